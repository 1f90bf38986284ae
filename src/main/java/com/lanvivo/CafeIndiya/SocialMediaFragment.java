/*
 * Lists the social networks whose links are stored in the default shared preferences, and opens
 * the matching page fragment when a row is tapped. onCreateView reads six preference keys in a
 * fixed order (Facebook, Twitter, Instagram, Google+, Pinterest, YouTube) and adds a label and
 * icon only for keys that hold a non-empty value. It also clears the click flags that
 * PromotionAdapter and YourProfileFragment share as statics, and sets MenuNew's shared header and
 * buttons. A row tap sets exactly one of this class's six static click flags and swaps the
 * matching fragment into the main container.
 */
package com.lanvivo.CafeIndiya;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvivo.CafeIndiya.adapter.PromotionAdapter;
import com.lanvivo.CafeIndiya.adapter.SocialMedia_Adapter;
import com.lanvivo.CafeIndiya.webview.Facebook_Fragment;
import com.lanvivo.CafeIndiya.webview.GooglePlus_Fragment;
import com.lanvivo.CafeIndiya.webview.Instagram_Fragment;
import com.lanvivo.CafeIndiya.webview.Pinterest_Fragment;
import com.lanvivo.CafeIndiya.webview.Twitter_Fragment;
import com.lanvivo.CafeIndiya.webview.youtube_Fragment;

import java.util.ArrayList;

public class SocialMediaFragment extends Fragment {
	RelativeLayout fb_rl,twitter_rl,youtube_rl,googleplus_rl,pinterest_rl,Intagram_rl;
	WebView wv;
	ListView lv;
	SocialMedia_Adapter socialmedia_adapter;
	public static boolean facebook_click,twitter_click,instagram_click,googleplus_click,pinterest_click,you_tube_click;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	ArrayList<String> social_name;
	ArrayList<Integer> images;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstancestate) {
		// Any views already in the container are dropped first, and inflate is called with
		// attachToRoot false, so the fragment manager attaches only the returned view.
		container.removeAllViews();
		View v=inflater.inflate(R.layout.social_media_new, container,false);
		preferences=PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor=preferences.edit();
		// These static flags belong to other screens and are reset on every visit, so a flag set
		// there does not survive into this screen.
		PromotionAdapter.share_click=false;
		PromotionAdapter.recommend_click=false;
		PromotionAdapter.loyalty_click=false;
		YourProfileFragment.register_click=false;
		YourProfileFragment.login_click=false;
		lv=(ListView)v.findViewById(R.id.listView);
		social_name=new ArrayList<String>();
		images=new ArrayList<Integer>();
		facebook_click=false;
		twitter_click=false;
		instagram_click=false;
		googleplus_click=false;
		pinterest_click=false;
		you_tube_click=false;
		// The adapter holds the same two lists that the checks below fill. Rows added after
		// construction appear because the adapter is set again each time a row is added. If no key
		// has a value, setAdapter is never called and the list stays empty.
		socialmedia_adapter=new SocialMedia_Adapter(getActivity(),social_name,images);
		MenuNew.imageViewBack.setVisibility(View.INVISIBLE);
		MenuNew.imageViewMenu.setVisibility(View.VISIBLE);
		MenuNew.textViewHeader.setText("Social Media");
		// A missing key and an empty stored value both fall back to "", so either one leaves the
		// network out. For example, if only "twitter" and "youtube" are set, the list shows
		// Twitter then YouTube, in that order.
		if(!preferences.getString("s_facebook", "").equalsIgnoreCase("")){
			social_name.add("Facebook");
			images.add(R.drawable.facebook_icon);
			lv.setAdapter(socialmedia_adapter);
		}
		if(!preferences.getString("twitter", "").equalsIgnoreCase("")){
			social_name.add("Twitter");
			images.add(R.drawable.twitter_icon);
			lv.setAdapter(socialmedia_adapter);
		}
		if(!preferences.getString("instagram", "").equalsIgnoreCase("")){
			social_name.add("Instagram");
			images.add(R.drawable.instagram_icon);
			lv.setAdapter(socialmedia_adapter);
		}
		if(!preferences.getString("google", "").equalsIgnoreCase("")){
			social_name.add("Google+");
			images.add(R.drawable.google_plus_icon);
			lv.setAdapter(socialmedia_adapter);
		}
		if(!preferences.getString("pinterest", "").equalsIgnoreCase("")){
			social_name.add("Pinterest");
			images.add(R.drawable.pininterest_icon);
			lv.setAdapter(socialmedia_adapter);
		}
		if(!preferences.getString("youtube", "").equalsIgnoreCase("")){
			social_name.add("YouTube");
			images.add(R.drawable.you_tube_icon);
			lv.setAdapter(socialmedia_adapter);
		}
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The branch is chosen from the row's visible label and not from position, so each
				// label must match one added above exactly. The comparison is case-sensitive, so
				// "Google+" must be spelled the same in both places.
				TextView t=(TextView)view.findViewById(R.id.social_text);
				String social=t.getText().toString();
				Log.e("Social_name", social);
				// Each branch sets its own flag and clears the other five, so at most one flag is
				// true after a tap. It then replaces the content of frame_maincontainer without
				// adding to the back stack.
				if("Facebook".equals(social)){
					facebook_click=true;
					twitter_click=false;
					instagram_click=false;
					googleplus_click=false;
					pinterest_click=false;
					you_tube_click=false;
					Fragment fragment=new Facebook_Fragment();
					FragmentTransaction fr=getFragmentManager().beginTransaction();
					fr.replace(R.id.frame_maincontainer,fragment);
					fr.commit();
				}else if("Twitter".equals(social)){
					facebook_click=false;
					twitter_click=true;
					instagram_click=false;
					googleplus_click=false;
					pinterest_click=false;
					you_tube_click=false;
					Fragment fragment=new Twitter_Fragment();
					FragmentTransaction fr=getFragmentManager().beginTransaction();
					fr.replace(R.id.frame_maincontainer,fragment);
					fr.commit();
				}else if("Instagram".equals(social)){
					facebook_click=false;
					twitter_click=false;
					instagram_click=true;
					googleplus_click=false;
					pinterest_click=false;
					you_tube_click=false;
					Fragment fragment=new Instagram_Fragment();
					FragmentTransaction fr=getFragmentManager().beginTransaction();
					fr.replace(R.id.frame_maincontainer,fragment);
					fr.commit();
				}else if("Google+".equals(social)){
					facebook_click=false;
					twitter_click=false;
					instagram_click=false;
					googleplus_click=true;
					pinterest_click=false;
					you_tube_click=false;
					Fragment fragment=new GooglePlus_Fragment();
					FragmentTransaction fr=getFragmentManager().beginTransaction();
					fr.replace(R.id.frame_maincontainer,fragment);
					fr.commit();
				}else if("Pinterest".equals(social)){
					facebook_click=false;
					twitter_click=false;
					instagram_click=false;
					googleplus_click=false;
					pinterest_click=true;
					you_tube_click=false;
					Fragment fragment=new Pinterest_Fragment();
					FragmentTransaction fr=getFragmentManager().beginTransaction();
					fr.replace(R.id.frame_maincontainer,fragment);
					fr.commit();
				}else if("YouTube".equals(social)){
					facebook_click=false;
					twitter_click=false;
					instagram_click=false;
					googleplus_click=false;
					pinterest_click=false;
					you_tube_click=true;
					Fragment fragment=new youtube_Fragment();
					FragmentTransaction fr=getFragmentManager().beginTransaction();
					fr.replace(R.id.frame_maincontainer,fragment);
					fr.commit();
				}
			}
		});
		return v;
	}
		
}
