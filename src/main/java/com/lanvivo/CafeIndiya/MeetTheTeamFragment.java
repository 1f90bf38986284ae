/*
 * Loads the team list from the server and shows it in an expandable list, each group a member's
 * name with a description and image URL as its child data. onCreateView checks connectivity and
 * the "suspended" preference, then starts StylistParse. StylistParse posts an empty multipart
 * request on a worker thread. On success it stores the "list" array in dataArray and calls
 * setData, which rebuilds three parallel lists and attaches a MeetTheTeamAdapter.
 */
package com.lanvivo.CafeIndiya;

import android.app.ProgressDialog;
import com.lanvivo.skeleton.CommonURL;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.lanvivo.CafeIndiya.adapter.MeetTheTeamAdapter;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetTheTeamFragment extends Fragment {
	ProgressDialog progress;
	JSONObject jsonobj;
	private ExpandableListView list;
	/**
	 * These three lists are parallel: index i of each belongs to the same entry of dataArray, so
	 * they are cleared and filled together.
	 */
	private ArrayList<String> parentItems = new ArrayList<>();
	private ArrayList<String> childDescription = new ArrayList<>();
	private ArrayList<String> childImageUrl = new ArrayList<>();
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	JSONArray dataArray;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Drops views already in the container so only this layout is shown.
		container.removeAllViews();

		View view = inflater.inflate(R.layout.fragment_meet_the_team, container, false);

		preferences= PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor =preferences.edit();

		progress=new ProgressDialog(getActivity());
		progress.setCanceledOnTouchOutside(false);
		list = (ExpandableListView) view.findViewById(R.id.meetTheTeamListView);

		NetworkInfo networkInfo = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			if (preferences.getString("suspended","").equalsIgnoreCase("1")) {
				Toast.makeText(getActivity(), "Account Suspended", Toast.LENGTH_LONG).show();
			} else {
				// The request starts before the view is returned; list is already bound above, so
				// setData can attach the adapter whenever the result arrives.
				new StylistParse().execute();
			}
		}else{
			if (preferences.getString("suspended","").equalsIgnoreCase("1")) {
				Toast.makeText(getActivity(), "Account Suspended", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getActivity(), "Connect to the internet for the team page.", Toast.LENGTH_LONG).show();
			}
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Does nothing while dataArray is null. Each entry needs name, description and image_url
	 * strings; a missing key throws JSONException, which is logged and leaves the list without a
	 * new adapter.
	 */
	public void setData() {
		try {
			if (dataArray != null) {
				// Clearing first lets setData run again without duplicating entries.
				parentItems.clear();
				childDescription.clear();
				childImageUrl.clear();

				for (int i = 0; i < dataArray.length(); i++) {
					parentItems.add(dataArray.getJSONObject(i).getString("name"));
					childDescription.add(dataArray.getJSONObject(i).getString("description"));
					childImageUrl.add(dataArray.getJSONObject(i).getString("image_url"));
				}

				MeetTheTeamAdapter adapter = new
						MeetTheTeamAdapter(getContext(), parentItems, childDescription, childImageUrl);

				// Besides the context, the adapter receives an inflater taken from the activity's
				// system service.
				adapter.setInflater((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));

				list.setAdapter(adapter);
			}
		}catch(JSONException e){
			Log.e("MYAPP", "unexpected JSON exception", e);
		}
	}


	public class StylistParse extends AsyncTask<String, Void, JSONObject> {
		HttpResponse httpResponse;

		@Override
		protected void onPreExecute() {
			progress.setMessage("Loading");
			progress.show();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			try {
				// The multipart body has no parts, so the POST sends no parameters to
				// APP_URL_GET_STYLIST.
				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				HttpClient client = new DefaultHttpClient();
				BasicHttpContext context = new BasicHttpContext();
				HttpPost post = new HttpPost(CommonURL.APP_URL_GET_STYLIST);
				post.setEntity(entity);
				httpResponse = client.execute(post, context);
				// Strip a UTF-8 byte order mark from the response
				String jsonstrings = (EntityUtils.toString(httpResponse.getEntity()).replace("ï»¿",""));
				// A U+FEFF character is also removed before parsing, so the JSONObject constructor
				// sees the opening brace first.
				jsonobj = new JSONObject(jsonstrings.replace("\uFEFF", ""));

				return jsonobj;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any network or parse error returns null here, which onPostExecute reports as a
			// connection problem.
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			String responcee = null;
			try {
				// A null result throws here and is caught below.
				responcee = result.getString("message");
				// Only a "success" message (case ignored) fills the list; any other message shows
				// the no-team toast and leaves the list as it was.
				if (responcee.equalsIgnoreCase("success")) {
					dataArray = result.getJSONArray("list");
					setData();
				}else{
					Toast.makeText(getActivity(), "No team page available.", Toast.LENGTH_LONG).show();
				}
				// Dismissed after setData, so the dialog stays up while the adapter is built.
				progress.dismiss();
			} catch (Exception e) {
				progress.dismiss();
				Toast.makeText(getActivity(), "Connect to the internet for the team page.", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

		}

	}
}
