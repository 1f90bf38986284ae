/*
 * Shows a Twitter page in a WebView. The page address comes from the default SharedPreferences
 * under the key that linkKey() returns, and the header title comes from title(). onCreateView
 * clears the host container, resets three PromotionAdapter static flags and sets the shared
 * MenuNew header. When clicked() is true, it also wires the header back arrow to return to
 * SocialMediaFragment. The page loads only when a connected active network exists; otherwise a
 * toast is shown and the WebView stays empty.
 */
package com.lanvivo.CafeIndiya.webview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanvivo.CafeIndiya.MenuNew;
import com.lanvivo.CafeIndiya.R;
import com.lanvivo.CafeIndiya.SocialMediaFragment;
import com.lanvivo.CafeIndiya.adapter.PromotionAdapter;

public class Twitter_Fragment extends Fragment {

    WebView wv;
    private ProgressBar progressBar;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Removes every view the container still holds before this fragment's layout is inflated;
        // attachToRoot is false, so the returned view is not added to the container here.
        container.removeAllViews();
        final View view = inflater.inflate(R.layout.twitter_fragment, container, false);
        preferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();
        PromotionAdapter.share_click = false;
        PromotionAdapter.recommend_click = false;
        PromotionAdapter.loyalty_click = false;
        // The header TextView is a static field on MenuNew, so it must already be set before this
        // fragment is created.
        MenuNew.textViewHeader.setText(title());
        progressBar = (ProgressBar)  view.findViewById(R.id.progressBar);
        // When clicked() is false, the back and menu icons keep whatever visibility and listener
        // the previous screen gave them.
        if (clicked()) {
            MenuNew.imageViewBack.setVisibility(View.VISIBLE);
            MenuNew.imageViewMenu.setVisibility(View.INVISIBLE);

            // back button on header click

            MenuNew.imageViewBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    // A new SocialMediaFragment replaces this one in frame_maincontainer, and
                    // nothing is added to the back stack.
                    SocialMediaFragment fragment2 = new SocialMediaFragment();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.frame_maincontainer,
                            fragment2);
                    ft.commit();
                }
            });
        }


        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // before isConnected.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            wv=(WebView) view.findViewById(R.id.webView1);
            wv.getSettings().setJavaScriptEnabled(true);

            final Activity activity = getActivity();
            wv.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {
                    // WebChromeClient reports progress from 0 to 100, while Activity.setProgress
                    // takes 0 to 10000, so a page at 45 percent is passed as 4500.
                    activity.setProgress(progress * 100);
                }
            });
            wv.setWebViewClient(new WebViewClient() {
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Toast.makeText(activity, "Something went wrong ! " + description, Toast.LENGTH_SHORT).show();
                }


                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // The bar stays visible from page start until onPageFinished hides it.
                    progressBar.setVisibility(View.VISIBLE);
                    super.onPageStarted(view, url, favicon);
                }

                public void onPageFinished(WebView view, String url) {
                    progressBar.setVisibility(View.GONE);
                    super.onPageFinished(view, url);
                }
            });

            // If the key is absent, the empty string is passed as the URL.
            wv.loadUrl(preferences.getString(linkKey(),""));
        } else {
            Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
        }
        return view;
    }

    // The other networks' screens differ only in these three.
    String title() {
        // Used as the header text in onCreateView.
        return "Twitter";
    }

    boolean clicked() {
        // Read once per view creation; it decides whether the back arrow is shown and wired.
        return SocialMediaFragment.twitter_click;
    }

    String linkKey() {
        // The SharedPreferences key whose value is loaded as the page URL.
        return "twitter";
    }
}
