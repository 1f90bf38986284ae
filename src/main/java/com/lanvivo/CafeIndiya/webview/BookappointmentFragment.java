/*
 * Shows the booking page in a WebView when the device is online, and a toast when it is not.
 * Before that, it resets every click flag that the promotion, profile and social media screens
 * keep in static fields.
 */
package com.lanvivo.CafeIndiya.webview;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lanvivo.CafeIndiya.MenuNew;
import com.lanvivo.CafeIndiya.R;
import com.lanvivo.CafeIndiya.SocialMediaFragment;
import com.lanvivo.CafeIndiya.YourProfileFragment;
import com.lanvivo.CafeIndiya.adapter.PromotionAdapter;

public class BookappointmentFragment extends Fragment {
	WebView wv;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Empties the container first. The view is still inflated with attachToRoot false and
		// returned, so the fragment manager adds it.
		container.removeAllViews();
		View v = inflater.inflate(R.layout.fragment_booking, container, false);
		PromotionAdapter.share_click = false ;
		PromotionAdapter.recommend_click = false ;
		PromotionAdapter.loyalty_click = false ;

		YourProfileFragment.register_click = false ;
			YourProfileFragment.update_click = false ;
			YourProfileFragment.login_click = false ;

		SocialMediaFragment.facebook_click = false ;
		SocialMediaFragment.twitter_click = false ;
		SocialMediaFragment.instagram_click = false ;
		SocialMediaFragment.googleplus_click = false ;
		SocialMediaFragment.pinterest_click = false ;
		SocialMediaFragment.you_tube_click = false ;

		// Does the same check as ConnectionDetector: there must be an active network and it must
		// be connected.
		ConnectivityManager connec = (ConnectivityManager) getActivity()
				.getSystemService(getActivity().CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {

		wv=(WebView)v.findViewById(R.id.webView1);
		wv.getSettings().setJavaScriptEnabled(true);
		 wv.loadUrl(MenuNew.book);
		
		// Keeps link taps inside this WebView instead of handing them to another app.
		wv.setWebViewClient(new WebViewClient() {     
		     @Override
		     public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	
		        view.loadUrl(url);  
		        return false;
		     }  
		});  
		}
		else {
			// When offline, the returned layout has no page loaded and its WebView is never
			// configured.
			Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
		}
		return v;
	}
}
