/*
 * Loads opening hours from the server and lists them, one row per entry, with each entry's name,
 * extra text and seven weekday hours. onCreateView clears the container, resets static click flags
 * on other screens, and starts the JSONParse task only when ConnectivityManager reports an active,
 * connected network. The task fetches on a worker thread; onPostExecute turns the "data" array
 * into openingList, and setAdapter then hands that list to OpeningAdapter. The progress dialog is
 * shared between onPreExecute and onPostExecute through the prodialog field.
 */
package com.lanvivo.CafeIndiya;

import android.annotation.TargetApi;
import com.lanvivo.skeleton.CommonURL;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.lanvivo.CafeIndiya.adapter.OpeningAdapter;
import com.lanvivo.CafeIndiya.adapter.PromotionAdapter;
import com.lanvivo.CafeIndiya.utility.JSONParser;
import com.lanvivo.skeleton.OpeningData;
import com.lanvivo.skeleton.OpeningDataInner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class OpeninghoursFragment extends Fragment {

	// View
	View rootView;

	// UI
	Typeface type;
	ListView expListView;
	ProgressDialog prodialog;

	// json array list
	private ArrayList<OpeningData> openingList;

	/**
	 * Loaded in onCreateView but not read anywhere else in this class.
	 */
	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// remove view if it already present
		container.removeAllViews();
		// UI initialization
		rootView = inflater.inflate(R.layout.fragment_openinghours, container,
				false);

		// initialize
		PromotionAdapter.share_click = false;
		// Static fields on other classes, cleared on each visit so this screen always starts with
		// them false.
		PromotionAdapter.recommend_click = false;
		PromotionAdapter.loyalty_click = false;

		YourProfileFragment.register_click = false;
		YourProfileFragment.login_click = false;
		YourProfileFragment.update_click = false;

		SocialMediaFragment.facebook_click = false;
		SocialMediaFragment.twitter_click = false;
		SocialMediaFragment.instagram_click = false;
		SocialMediaFragment.googleplus_click = false;
		SocialMediaFragment.pinterest_click = false;
		SocialMediaFragment.you_tube_click = false;

		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor = preferences.edit();

		expListView = (ListView) rootView.findViewById(R.id.expListView);
		type = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/HelveticaNeueThn.ttf");
		ConnectivityManager connMgr = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, which is why it is
		// checked before isConnected.
		if (networkInfo != null && networkInfo.isConnected()) {
			new JSONParse().execute();
		} else {
			Toast.makeText(getActivity(), "No internet connection",
					Toast.LENGTH_LONG).show();
		}
		return rootView;
	}

	/**
	 * Called only after openingList has been fully rebuilt, so the adapter never sees a
	 * half-filled list.
	 */
	private void setAdapter() {
		OpeningAdapter adapter = new OpeningAdapter(getActivity(),
				openingList);
		expListView.setAdapter(adapter);
	}

	// json parsing class
	private class JSONParse extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			// A new dialog is created on every run and stored in the field, so onPostExecute
			// dismisses the one from the same run.
			prodialog = new ProgressDialog(getActivity());

			prodialog.setMessage("Loading..");
			prodialog.show();
		}

		/**
		 * Runs off the UI thread and hands the parser's result straight to onPostExecute without a
		 * try/catch.
		 */
		@Override
		protected JSONObject doInBackground(String... params) {

			// creating JSONParser Object
			JSONParser jsonParser = new JSONParser();

			// getting data from the url
			JSONObject json = jsonParser.getJSONFromUrl(
					CommonURL.APP_URL_OPENING);

			// returns the all data received from the url
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			try {
				// A null result falls to the else branch, where result.getString throws; the catch
				// then dismisses the dialog and shows "No internet connection".
				if (result != null
						&& result.getString("message").equalsIgnoreCase(
								"success")) {

					// Rebuilt from scratch on each success, so data from an earlier run is never
					// mixed in.
					openingList = new ArrayList<>();
					JSONArray jaList = result.getJSONArray("data");
					for (int i = 0; i < jaList.length(); i++) {

						ArrayList<OpeningDataInner> list = new ArrayList<>();
						// Each entry must hold all seven day keys plus "name" and "extra"; one
						// missing key throws and drops the whole list into the catch. Rows always
						// come out Monday to Sunday, whatever the key order in the JSON.
						OpeningDataInner dataInner = new OpeningDataInner(
								"Monday",
								jaList.getJSONObject(i).getString("Monday"));
						list.add(dataInner);

						dataInner = new OpeningDataInner("Tuesday", jaList
								.getJSONObject(i).getString("Tuesday"));
						list.add(dataInner);

						dataInner = new OpeningDataInner("Wednesday", jaList
								.getJSONObject(i).getString("Wednesday"));
						list.add(dataInner);

						dataInner = new OpeningDataInner("Thursday", jaList
								.getJSONObject(i).getString("Thursday"));
						list.add(dataInner);

						dataInner = new OpeningDataInner("Friday", jaList
								.getJSONObject(i).getString("Friday"));
						list.add(dataInner);

						dataInner = new OpeningDataInner("Saturday", jaList
								.getJSONObject(i).getString("Saturday"));
						list.add(dataInner);

						dataInner = new OpeningDataInner("Sunday", jaList
								.getJSONObject(i).getString("Sunday"));
						list.add(dataInner);

						// Example: {"name":"Lunch","extra":"","Monday":"12-3",…,"Sunday":"closed"}
						// yields OpeningData("Lunch", "", seven rows from Monday "12-3" to Sunday
						// "closed").
						OpeningData openingData = new OpeningData(jaList
								.getJSONObject(i).getString("name"), jaList
								.getJSONObject(i).getString("extra"), list);
						openingList.add(openingData);
					}
					setAdapter();
				} else {
					Toast.makeText(getActivity(),
							result.getString("message"), Toast.LENGTH_SHORT)
							.show();
				}

				// Also reached when the server message is not "success", so the dialog closes
				// after that toast too.
				prodialog.dismiss();
			} catch (Exception e) {
				prodialog.dismiss();
				Toast.makeText(getActivity(), "No internet connection",
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}

	}
}
