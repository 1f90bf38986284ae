/*
 * Loads the address that url() returns, by default MenuNew.website, into a WebView, but only after
 * it finds a connected active network. Without one it shows a "No internet connection" toast and
 * leaves the WebView unloaded. Unlike the social screens, it leaves the MenuNew header untouched,
 * and it resets the three PromotionAdapter static flags each time the view is created.
 */
package com.lanvivo.CafeIndiya.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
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
import com.lanvivo.CafeIndiya.adapter.PromotionAdapter;

public class VisitwebsiteFragment extends Fragment {

    WebView wv;
    private ProgressBar progressBar;

    AppCompatActivity x;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Clears the host container before inflating; because attachToRoot is false, the inflated
        // view is returned without being attached.
        container.removeAllViews();
        View view = inflater.inflate(R.layout.fragment_visitwebsite, container, false);
        PromotionAdapter.share_click = false;
        PromotionAdapter.recommend_click = false;
        PromotionAdapter.loyalty_click = false;

        progressBar=(ProgressBar) view.findViewById(R.id.progressBar);

        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        // Both conditions are needed: a null NetworkInfo means no network is active, and a
        // non-null one may still be disconnected.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            wv=(WebView)view. findViewById(R.id.webView1);
            wv.getSettings().setJavaScriptEnabled(true);

            final Activity activity = getActivity();
            wv.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {
                  // Scales page progress from 0 to 100 up to the 0 to 10000 range of
                  // Activity.setProgress, so 100 becomes 10000.
                  activity.setProgress(progress * 100);
                }
            });
            wv.setWebViewClient(new WebViewClient() {
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Toast.makeText(activity, "Something went wrong ! " + description, Toast.LENGTH_SHORT).show();
                }


                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // The bar stays visible from page start until onPageFinished hides it, so a
                    // page that never finishes leaves it showing.
                    progressBar.setVisibility(View.VISIBLE);
                    super.onPageStarted(view, url, favicon);
                }

                public void onPageFinished(WebView view, String url) {
                    progressBar.setVisibility(View.GONE);
                    super.onPageFinished(view, url);
                }
            });

            wv.loadUrl(url());
        } else {
            Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
        }
    return view;}

    // The custom menus' screens differ only in their link.
    String url() {
        // Read each time the view is created, so a change to MenuNew.website takes effect the next
        // time this screen opens.
        return MenuNew.website;
    }
}
