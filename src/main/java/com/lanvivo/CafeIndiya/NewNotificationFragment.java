/*
 * Shows a list of notifications, each a text with a time under it, fetched from the alert
 * endpoint. The results are cached in the default SharedPreferences for offline viewing.
 * onCreateView resets static click flags and menu arrows, then starts NotificationListParse when
 * online or rebuilds text and time_text from the cache when offline. NotificationListParse posts
 * an empty request on a worker thread; on success it refills both lists, rewrites the cache and
 * calls setListAdapter. setListAdapter binds the two parallel lists to a ListView through an
 * inline adapter, or shows a toast when there is nothing to show.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.CafeIndiya.adapter.PromotionAdapter;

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
import org.json.JSONObject;

public class NewNotificationFragment extends Fragment {
	ListView lv;
	/**
	 * text and time_text are parallel lists: entry i of each describes the same notification. Both
	 * stay null until one of the load paths assigns them.
	 */
	private ArrayList<String> text;
	private ArrayList<String> time_text;
	JSONObject json,jsonobj;
	ProgressDialog progress;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		container.removeAllViews();
		View v=inflater.inflate(R.layout.fragment_newnotification, container, false);
		lv = (ListView) v.findViewById(R.id.listView);
		// Each of these static click flags is set to false whenever this screen is built.
		PromotionAdapter.recommend_click=false;
		PromotionAdapter.share_click=false;
		PromotionAdapter.loyalty_click=false;
		YourProfileFragment.login_click=false;
		YourProfileFragment.register_click=false;
		YourProfileFragment.update_click=false;
		SocialMediaFragment.facebook_click=false;
		SocialMediaFragment.twitter_click=false;
		SocialMediaFragment.instagram_click=false;
		SocialMediaFragment.googleplus_click=false;
		SocialMediaFragment.pinterest_click=false;
		SocialMediaFragment.you_tube_click=false;
		preferences= PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor =preferences.edit();

		MenuNew.imageViewBack.setVisibility(View.INVISIBLE);
		MenuNew.imageViewMenu.setVisibility(View.VISIBLE);
		progress=new ProgressDialog(getActivity());
		progress.setCanceledOnTouchOutside(false);
		NetworkInfo networkInfo = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			if (preferences.getString("suspended","").equalsIgnoreCase("1")) {
				Toast.makeText(getActivity(), "Account Suspended", Toast.LENGTH_LONG).show();
			} else {
				new NotificationListParse().execute();
			}
		}else{
			if (preferences.getString("suspended","").equalsIgnoreCase("1")) {
				Toast.makeText(getActivity(), "Account Suspended", Toast.LENGTH_LONG).show();
			} else {
				// Offline: show the notifications cached by the last successful load
				text=new ArrayList<>();
				time_text=new ArrayList<>();
				// The cache stores a count under text_size and time_size, and each value under
				// Status_text or Status_time plus its index. With a text_size of 2, the keys
				// Status_text0 and Status_text1 are read; a missing count reads as 0 and a missing
				// entry as an empty string.
				for (int i=0;i<preferences.getInt("text_size",0);i++){
					text.add(preferences.getString("Status_text"+i,""));
				}
				for (int i=0;i<preferences.getInt("time_size",0);i++){
					time_text.add(preferences.getString("Status_time"+i,""));
				}
				Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
				// With an empty cache, setListAdapter shows its own no-notifications toast after
				// the connection one.
				setListAdapter();
			}
		}
		return v;
	}
	/**
	 * Needs text and time_text already assigned. An empty text list only shows a toast and leaves
	 * any earlier adapter on the ListView.
	 */
	private void setListAdapter() {
		if(text.size()==0){
			Toast.makeText(getActivity(), "No Current Notifications", Toast.LENGTH_LONG).show();
		}else {
			BaseAdapter baseAdapter = new BaseAdapter() {
				class ViewHolder {
					TextView title, belowtext;
				}

				@Override
				public int getCount() {
					// Reads the fragment's text field on each call, so the adapter sees whichever
					// list that field currently holds.
					return text.size();
				}

				@Override
				public Object getItem(int arg0) {
					return text.get(arg0);
				}

				@Override
				public long getItemId(int arg0) {
					return 0;
				}

				@Override
				public View getView(int position, View convertView,
									ViewGroup parent) {
					// A new row is inflated and its two TextViews cached in a ViewHolder tag only
					// when convertView is null; a recycled row just has its texts replaced.
					ViewHolder holder = null;
					if (convertView == null) {
						holder = new ViewHolder();
						convertView = View
								.inflate(getActivity(), R.layout.listviewdat, null);
						holder.title = (TextView) convertView
								.findViewById(R.id.titl);
						holder.belowtext = (TextView) convertView
								.findViewById(R.id.belowtext);
						convertView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}
					holder.title.setText(text.get(position));
					// time_text must hold at least as many entries as text, since getCount is
					// based on text alone.
					holder.belowtext.setText(time_text.get(position));
					return convertView;
				}

			};
			lv.setAdapter(baseAdapter);
		}
	}

	public class NotificationListParse extends AsyncTask<String, Void, JSONObject> {
		HttpResponse httpResponse;

		@Override
		protected void onPreExecute() {
			progress.setMessage("Loading");
			progress.show();
		}
		@Override
		protected JSONObject doInBackground(String... params) {
			try {
				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				HttpClient client = new DefaultHttpClient();
				BasicHttpContext context = new BasicHttpContext();
				// The multipart body has no parts, so the request sends no parameters to
				// APP_URL_ALERT.
				HttpPost post = new HttpPost(CommonURL.APP_URL_ALERT);
				post.setEntity(entity);
				httpResponse = client.execute(post, context);
				// Strip a UTF-8 byte order mark from the response
				String jsonstrings = (EntityUtils.toString(httpResponse.getEntity()).replace("ï»¿",""));
				jsonobj = new JSONObject(jsonstrings.replace("\uFEFF",""));
				Log.e("New noti",jsonstrings);
				return jsonobj;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any exception yields null, which onPostExecute reports as no connection.
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			String Responce = null;
			try {
				Responce = result.getString("message");
				// Both lists are replaced before the message is checked, so a non-success reply
				// leaves them empty.
				text = new ArrayList<>();
				time_text = new ArrayList<>();
				if (Responce.equalsIgnoreCase("success")) {
					// The cached counts are zeroed and committed first, so an empty alerts array
					// leaves an empty cache. Entries stored under higher indexes by an earlier
					// load remain, but they are never read past the new count.
					editor.putInt("text_size",0).putInt("time_size",0).commit();

					JSONArray jsonArray = result.getJSONArray("alerts");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject alertObject = jsonArray.getJSONObject(i);
						String notification_text = alertObject
								.getString("text");
						String  time = alertObject
								.getString("time");
						text.add(notification_text);
						time_text.add(time);
						// Cache the notifications for offline display
						editor.putInt("text_size",text.size());
						editor.putInt("time_size",time_text.size());
						for(int j=0;j<text.size();j++){
							editor.putString("Status_text"+j,text.get(j));
						}
						for(int j=0;j<time_text.size();j++){
							editor.putString("Status_time"+j,time_text.get(j));
						}
						editor.commit();
					}
					// Called once after the loop; with no alerts it shows the no-notifications
					// toast.
					setListAdapter();
				} else {
					Toast.makeText(getActivity(), "No Current Notifications", Toast.LENGTH_LONG).show();
				}
				progress.dismiss();
			} catch (Exception e) {
				progress.dismiss();
				// A null result, a missing key or any JSON error ends here; the lists may be
				// partly filled, and no adapter is set.
				Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

		}

	}

}
