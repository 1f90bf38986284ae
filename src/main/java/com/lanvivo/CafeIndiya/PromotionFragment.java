/*
 * Shows the list of loyalty promotion titles, backed by a local SQLite table named loyalty_two.
 * Online, JSONSalongroup posts the device id to the server, stores the "about" recommendation text
 * in shared preferences and replaces the table's rows with one row per card of each level. It then
 * reads the table back on the UI thread. Offline, onCreateView reads the same table directly. Both
 * readers keep the first row seen for each title, fill five parallel lists passed to
 * PromotionAdapter, and append two fixed entries before attaching the adapter.
 */
package com.lanvivo.CafeIndiya;

import android.annotation.TargetApi;
import com.lanvivo.skeleton.CommonURL;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.lanvivo.CafeIndiya.adapter.PromotionAdapter;
import com.lanvivo.skeleton.ParseOpenHelper;
import com.lanvivo.skeleton.Promotion_detail;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PromotionFragment extends Fragment {

	ListView lv;
	PromotionAdapter promotion_adapter;
	/**
	 * These lists are passed to the adapter's constructor in onCreateView and only filled
	 * afterwards, in place, before setAdapter is called.
	 */
	ArrayList<String> title_heading, message;
	ArrayList<String> title_id;
	ArrayList<String> s_secret;
	ArrayList<String> complete;
	/**
	 * Static, and replaced with a new empty list on every onCreateView.
	 */
	public static ArrayList<Promotion_detail> secret;
	Cursor cursor;
	SQLiteDatabase database;
	String get_id, get_secret, get_title;
	ParseOpenHelper po_helper;
	TelephonyManager telephonyManager;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	ProgressDialog progress;
	boolean database_data = false;
	boolean server_data = false;
	String deviceId;
	
	public PromotionFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.promotion_fragment, container, false);
		lv = (ListView) v.findViewById(R.id.listView);
		progress = new ProgressDialog(getActivity());
        progress.setCanceledOnTouchOutside(false);
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor = preferences.edit();
		title_heading = new ArrayList<String>();
		title_id = new ArrayList<String>();
		s_secret = new ArrayList<String>();
		complete = new ArrayList<String>();
		message = new ArrayList<String>();
		secret = new ArrayList<Promotion_detail>();

		// These static flags in other fragments and MenuNew's header views are reset on every
		// creation of this view, before any network check.
		LoyaltyCardNew_Fragment.reset_done = false;
		YourProfileFragment.register_click = false;
		YourProfileFragment.login_click = false;
		SocialMediaFragment.facebook_click = false;
		YourProfileFragment.update_click = false;
		SocialMediaFragment.twitter_click = false;
		SocialMediaFragment.instagram_click = false;
		SocialMediaFragment.googleplus_click = false;
		SocialMediaFragment.pinterest_click = false;
		SocialMediaFragment.you_tube_click = false;

		// One writable database is opened per view, and every branch below closes it: right away
		// for a suspended account, or once the list has been read.
		database = new ParseOpenHelper(getActivity()).getWritableDatabase();
		MenuNew.imageViewBack.setVisibility(View.INVISIBLE);
		MenuNew.imageViewMenu.setVisibility(View.VISIBLE);
		MenuNew.textViewHeader.setText("Promotions");
		promotion_adapter = new PromotionAdapter(getActivity().getBaseContext(), 
				 getActivity().getSupportFragmentManager(), title_heading, title_id, s_secret,complete, message);

		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();  
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();  
        if (isConnected){
        	
        	if(preferences.getString("suspended", "").equalsIgnoreCase("1")){
				Toast.makeText(getActivity(),"Account Suspended",Toast.LENGTH_LONG).show();
				database.close();
			}else{
				title_id.clear();
				title_heading.clear();
				s_secret.clear();
				complete.clear();
				message.clear();
				new JSONSalongroup().execute();
			}
        }else{
        	if(preferences.getString("suspended", "").equalsIgnoreCase("1")){
				Toast.makeText(getActivity(),"Account Suspended",Toast.LENGTH_LONG).show();
				database.close();
			}else{
				title_id.clear();
				title_heading.clear();
				s_secret.clear();
				complete.clear();
				message.clear();
				// The offline path shows whatever the last download stored; with an empty table
				// only the two fixed entries appear.
				Cursor cursor = database.query("loyalty_two", null, null, null,
						null, null, null);
				// one entry per distinct title from the cached levels
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {

					String title = cursor.getString(cursor.getColumnIndex("title"));

					// A level with several cards has several rows with the same title, so only the
					// first row per title fills the lists, supplying its id, secret, completion
					// and message. Rows titled A, A, B give two entries, A then B.
					if (!title_heading.contains(title)) {
						title_heading.add(title);
						title_id.add(cursor.getString(cursor.getColumnIndex("id")));
						s_secret.add(cursor.getString(cursor.getColumnIndex("secret")));
						complete.add(cursor.getString(cursor.getColumnIndex("sqcomplete")));
						message.add(cursor.getString(cursor.getColumnIndex("message")));
					}
				}

				cursor.close();
				database.close();
				// Only title_id and title_heading receive these two fixed entries, so they end two
				// entries longer than s_secret, complete and message.
				title_id.add("0000");
				title_heading.add("Customer Referral");
				title_id.add("000");
				title_heading.add("Special Offers");


				lv.setAdapter(promotion_adapter);
				Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
			}
        }
		

		return v;
	}

	/**
	 * Downloads and stores in the background, then rebuilds the list in onPostExecute from the
	 * table rather than from the returned object.
	 */
	public class JSONSalongroup extends AsyncTask<String, String, JSONObject> {

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			progress.setMessage("Loading");
            progress.show();


		}

		@Override
		protected JSONObject doInBackground(String... args) {
			InputStream is = null;
			String json = "";
			JSONObject jObj = null;
			try{
				// If the telephony lookup throws, deviceId keeps its earlier value; on a first run
				// that is null, which the concatenation below turns into the text "null".
				telephonyManager = (TelephonyManager) getActivity().getSystemService(
	                    Context.TELEPHONY_SERVICE);

	            deviceId = telephonyManager.getDeviceId();	
			}catch(Exception e){}
			
			// Making HTTP request
			try {
				DefaultHttpClient httpClient = new DefaultHttpClient();

				String paramString = "?deviceid="+deviceId; 
				HttpPost httpPost = new HttpPost(CommonURL.APP_URL_ALL+
						paramString);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();

			} catch (Exception e) {
				// writing exception to log
				e.printStackTrace();
				return null;
			}

			// Reading from buffered reader string
			try {
				// Decodes the body as ISO-8859-1 with an 8-character buffer; readLine drops line
				// endings, so each line is re-joined with a newline.
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						is, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;

				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				json = sb.toString();
				// strip a UTF-8 byte order mark decoded as Latin-1
				json = json.replace("\u00ef\u00bb\u00bf", "");
				Log.e("All RESPONSEEEE",json);
			} catch (Exception e) {
				// writing exception to log
				e.printStackTrace();
				return null;
			}

			// Parsing the string to JSON object
			try {
				jObj = new JSONObject(json.replace("\uFEFF", ""));

				// The recommendation is saved before the levels are read, so a reply missing
				// "about" or "recomend" throws here, leaves the table untouched and still returns
				// the parsed object.
				String recomend = jObj.getJSONObject("about").getString("recomend");
				editor.putString("recmnd_top", recomend);
				editor.commit();
				
				JSONArray json_data_array = jObj.getJSONArray("levels");

				// Deleting all rows first means the table holds only this reply's levels; if a
				// later level fails to parse, the levels before it stay inserted and the rest are
				// lost.
				database.delete("loyalty_two", null, null);

				for (int i = 0; i < json_data_array.length(); i++) {

					JSONObject json_data = json_data_array.getJSONObject(i);
					String id = json_data.getString("id");
					String secret = json_data.getString("secret");
					String title = json_data.getString("title");
					Log.e("CHECK TITLE",title);
					String complete = json_data.getString("complete");
					String exit_message = json_data.getString("exit_message");

					JSONArray json_data_array1 = json_data
							.getJSONArray("cards");
					// One ContentValues is reused for all cards of a level; each card overwrites
					// the same keys, so every row gets that card's fields plus the level's id,
					// secret, title, completion and exit message.
					ContentValues values = new ContentValues();

					for (int j = 0; j < json_data_array1.length(); j++) {

						JSONObject json_data1 = json_data_array1
								.getJSONObject(j);
						
						values.put("card", json_data1.getString("card"));
						values.put("typetext", json_data1.getString("type"));
						values.put("visit", json_data1.getInt("visit") + "");
						values.put("detail", json_data1.getString("detail"));
						values.put("status", json_data1.getString("status"));
						values.put("title", title);
						values.put("id", id);
						values.put("secret", secret);
						values.put("sqcomplete", complete);
						values.put("message", exit_message);

						long i1 = database.insert("loyalty_two", null, values);
						Log.i("Tag", "inserted rows" + i1);
					}
					// a level without cards is still stored, with id -1
					if (json_data_array1.length() == 0) {
						// Here values was never given card fields, so only the five level columns
						// are set.
						values.put("title", title);
						values.put("id", "-1");
						values.put("secret", secret);
						values.put("sqcomplete", complete);
						values.put("message", exit_message);

						long i1 = database.insert("loyalty_two", null, values);
						Log.i("Tag", "inserted rows" + i1);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return jObj;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Runs even when doInBackground returned null; because the lists come from the table,
			// a failed request shows the rows cached before.
			Cursor cursor = database.query("loyalty_two", null, null, null, null,
					null, null);
			
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				String title = cursor.getString(cursor
						.getColumnIndex("title"));
				
				  // Same first-row-per-title rule as the offline path, appended to lists that
				  // onCreateView emptied before starting the task.
				  if(!title_heading.contains(title)) { 
					title_heading.add(title);
					title_id.add(cursor.getString(cursor.getColumnIndex("id")));
					s_secret.add(cursor.getString(cursor
							.getColumnIndex("secret")));
					complete.add(cursor.getString(cursor
							.getColumnIndex("sqcomplete")));
					message.add(cursor.getString(cursor
							.getColumnIndex("message")));
				}
			}

			cursor.close();
			database.close();
			title_id.add("0000");
			title_heading.add("Customer Referral");
			title_id.add("000");
			title_heading.add("Special Offers");


			lv.setAdapter(promotion_adapter);

			progress.dismiss();
		}
	}
}
