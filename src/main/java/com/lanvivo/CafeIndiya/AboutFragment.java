/*
 * Shows the about page text. On view creation it fills four text views from cached default shared
 * preferences, then, if a network connection is active, starts a background fetch of the about
 * JSON whose result overwrites both the cache and the views. Cached values are shown first in both
 * branches, so an offline or failed load still shows the last saved text, or empty strings before
 * the first successful load. Each time the view is built it also resets the static click flags
 * held by PromotionAdapter, YourProfileFragment and SocialMediaFragment.
 */
package com.lanvivo.CafeIndiya;

import android.annotation.TargetApi;
import com.lanvivo.skeleton.CommonURL;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.CafeIndiya.adapter.PromotionAdapter;
import com.lanvivo.CafeIndiya.utility.JSONParser;

import org.json.JSONObject;

// This class is use set of About Page
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AboutFragment extends Fragment {

	TextView abouttext, abouttextheading, contact_text, App_infor_text;
	SharedPreferences preferences;
	ProgressDialog progress;
	View rootView;
	SharedPreferences.Editor editor;
	/**
	 * Last fetched heading and about text, assigned only in onPostExecute.
	 */
	String heading, about ;
	Typeface type;
	/**
	 * JSON keys for heading and about; the "Top" and "Powered" keys are used as literals in
	 * onPostExecute.
	 */
	private static final String TAG_HEADING = "heading";
	private static final String TAG_ABOUT = "about";

	public AboutFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_about, container, false);
		contact_text = (TextView) rootView.findViewById(R.id.contact_text);
		App_infor_text = (TextView) rootView.findViewById(R.id.App_infor_text);
		abouttextheading = (TextView) rootView
				.findViewById(R.id.abouttextheading);
		abouttext = (TextView) rootView.findViewById(R.id.abouttext);
		type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Helvetica-Light.ttf");

		// Built once per view creation and shown by the task's onPreExecute; since an outside
		// touch cannot cancel it, it closes only when onPostExecute dismisses it.
		progress = new ProgressDialog(getActivity());
		progress.setCanceledOnTouchOutside(false);

		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor = preferences.edit();

		// Clearing these static flags here drops any click state left by other screens whenever
		// this page's view is created.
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

		ConnectivityManager connec = (ConnectivityManager) getActivity()
				.getSystemService(Activity.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {

			// The task runs asynchronously, so the preference reads below run before it finishes
			// and show cached text until onPostExecute replaces it.
			new JSONParse().execute();

			abouttextheading.setText(preferences.getString("s_heading", ""));
			abouttext.setText(preferences.getString("s_about", ""));
			contact_text.setText(preferences.getString("s_top", ""));
			App_infor_text.setText(preferences.getString("s_powered", ""));
		} else {
			abouttextheading.setText(preferences.getString("s_heading", ""));
			abouttext.setText(preferences.getString("s_about", ""));
			contact_text.setText(preferences.getString("s_top", ""));
			App_infor_text.setText(preferences.getString("s_powered", ""));
			Toast.makeText(getActivity(), "No internet connection",
					Toast.LENGTH_LONG).show();
		}

		return rootView;
	}

	private class JSONParse extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {

			progress.setMessage("Loading");
			progress.show();
		}

		@Override
		protected JSONObject doInBackground(String... args) {

			JSONParser jParser = new JSONParser();

			JSONObject json = jParser
					.getJSONFromUrl(CommonURL.APP_URL_ABOUT);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {

			try {
				// A null json from a failed fetch, or any missing key, throws here; the catch
				// dismisses the dialog and shows the no-connection toast, leaving the cached text
				// in place. Values are cached under the "s_" names that onCreateView reads.
				heading = json.getString(TAG_HEADING);
				about = json.getString(TAG_ABOUT);

				editor.putString("s_heading", heading);
				editor.putString("s_about", about);
				editor.putString("s_top", json.getString("Top"));
				editor.putString("s_powered", json.getString("Powered"));
				// commit writes synchronously, so the next onCreateView reads these new values
				// even when offline.
				editor.commit();

				abouttextheading.setText(heading);
				abouttext.setText(about);
				contact_text.setText(json.getString("Top"));
				App_infor_text.setText(json.getString("Powered"));

				Log.e("HEADING", heading);
				Log.e("ABOUT", about);

				progress.dismiss();
			} catch (Exception e) {
				progress.dismiss();
				Toast.makeText(getActivity(), "No internet connection",
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

		}
	}
}
