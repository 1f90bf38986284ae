/*
 * Fetches dated notifications from the server and shows them in an expandable list, with one group
 * per date and that date's items as children. onCreateView first clears static click flags on
 * several other screens, then starts getLastMinTime, but only if ConnectionDetector reports a
 * connection. The background task stores the parsed response in its own field, and onPostExecute
 * reads that field to build lastTimeHeaderList and lastTimeChildList before setAdapter binds them.
 * The fragment passes itself to LastMinAdapter, and onClickBook is public and swaps the main
 * container to FragmentBook.
 */
package com.lanvivo.CafeIndiya;

import android.app.ProgressDialog;
import com.lanvivo.skeleton.CommonURL;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.lanvivo.CafeIndiya.adapter.LastMinAdapter;
import com.lanvivo.CafeIndiya.adapter.PromotionAdapter;
import com.lanvivo.CafeIndiya.utility.ConnectionDetector;
import com.lanvivo.CafeIndiya.utility.JSONParser;
import com.lanvivo.skeleton.LastMinData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {
	/**
	 * Group dates in response order; the adapter receives this list together with the map below,
	 * whose keys are the same date strings.
	 */
	private ArrayList<String> lastTimeHeaderList;
	/**
	 * Keyed by group date, so if two groups share a date, the header list holds that date twice
	 * but the map keeps only the later group's children.
	 */
	private HashMap<String, ArrayList<LastMinData>> lastTimeChildList;
	private int lastExpandedPosition = -1;
	ProgressDialog mProgressDialog;
	ExpandableListView listViewLastMin;
	Context mContext;
	ConnectionDetector cd;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_notifications,
				container, false);
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor = preferences.edit();
		
		// initialize
		PromotionAdapter.share_click = false;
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

		listViewLastMin = (ExpandableListView) rootView
				.findViewById(R.id.listViewLastMin);
		listViewLastMin.setDivider(null);
		mContext = getActivity();
		cd = new ConnectionDetector(mContext);
		// When offline, only a toast appears and no adapter is ever set, so the list stays empty.
		if (cd.isConnectingToInternet()) {
			getLastMinTime();
		} else {
			Toast.makeText(getActivity(), "No internet connection",
					Toast.LENGTH_LONG).show();
		}

		return rootView;
	}

	private void getLastMinTime() {
		new AsyncTask<Void, Integer, String>() {
			// Written on the worker thread and read in onPostExecute, which checks this field
			// instead of the result string.
			public JSONObject jsonObject;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mProgressDialog = new ProgressDialog(getActivity());
				mProgressDialog.setMessage("Loading..");
				mProgressDialog.show();

			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					jsonObject = new JSONParser()
							.getJSONFromUrl(CommonURL.APP_URL_NOTIFICATION);
				} catch (Exception ex) {
					// A failed request is only logged and jsonObject stays null, so onPostExecute
					// shows "No internet connection".
					ex.printStackTrace();
				}

				// returns the all data received from the
				// url
				return jsonObject != null ? jsonObject.toString() : null;
			}

			@Override
			protected void onPostExecute(String result) {

				try {

					if (jsonObject == null) {
						Toast.makeText(getActivity(), "No internet connection",
								Toast.LENGTH_LONG).show();
					} else {
						// A missing "message", "notification" or child key throws JSONException,
						// which jumps to the catch at the end; that catch only logs, so the dialog
						// is not dismissed on that path.
						if (jsonObject.getString("message").equalsIgnoreCase(
								"success")) {
							JSONArray janotification = jsonObject
									.getJSONArray("notification");

							lastTimeHeaderList = new ArrayList<String>();
							lastTimeChildList = new HashMap<String, ArrayList<LastMinData>>();
							for (int i = 0; i < janotification.length(); i++) {
								JSONObject jasingle = (JSONObject) janotification
										.get(i);
								lastTimeHeaderList.add(jasingle
										.getString("date"));
								// Making Child list
								JSONArray jalist = jasingle.getJSONArray("list");
								ArrayList<LastMinData> childList = new ArrayList<LastMinData>();
								for (int j = 0; j < jalist.length(); j++) {
									JSONObject jaSingleList = (JSONObject) jalist
											.get(j);
									LastMinData childData = new LastMinData(
											jaSingleList.getString("date"),
											jaSingleList.getString("text"),
											jaSingleList.getString("start_time"),
											jaSingleList.getString("end_time"),
											jaSingleList.getString("sr"),
											jaSingleList.getString("cost"),
											jaSingleList.getString("name"),
											jaSingleList.getString("patch_test"));
									childList.add(childData);
								}
								// For example, a response with groups dated A and B, holding 2 and
								// 3 items, gives headers [A, B] and a map A→2 items, B→3 items.
								lastTimeChildList.put(
										jasingle.getString("date"), childList);
							}

							Log.e("Header size, ",
									lastTimeChildList.size() + "");

							// An empty "notification" array leaves the map empty and shows "List
							// is empty" instead of binding an adapter.
							if (lastTimeChildList.size() > 0) {
								setAdapter();
							}
							else {
							
								Toast.makeText(mContext,
										"List is empty", Toast.LENGTH_SHORT)
										.show();
							}

						} else {
							
							Toast.makeText(getActivity(),
									jsonObject.getString("message"),
									Toast.LENGTH_LONG).show();
						}
					}

					// Reached after the null, success and non-success branches alike, so the
					// dialog closes whenever no exception was thrown.
					mProgressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.execute();

	}

	private void setAdapter() {
		
		// The fragment itself is passed in so the adapter can call back into it.
		LastMinAdapter adapter = new LastMinAdapter(this, mContext,
				lastTimeHeaderList, lastTimeChildList);
		listViewLastMin.setAdapter(adapter);

	}
	
	public void onClickBook(){
		FragmentBook fragmentBook=new FragmentBook();
		FragmentTransaction fragmentTransaction=getFragmentManager().beginTransaction();
		// Replace removes whatever fragment is currently in frame_maincontainer.
		fragmentTransaction.replace(R.id.frame_maincontainer, fragmentBook);
		fragmentTransaction.commit();
	}
}
