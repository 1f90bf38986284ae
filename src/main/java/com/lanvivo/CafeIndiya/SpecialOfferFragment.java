/*
 * Shows the list of special offers, either fetched from the server or, with no network, rebuilt
 * from the copy last saved in shared preferences. onCreateView sets MenuNew's shared header and
 * back button, then chooses between the two paths unless the stored "suspended" flag is "1".
 * SpecialOfferParse posts to the offers URL in the background. It parses the JSON, fills the Title
 * and Detail lists, and saves them to preferences for offline use. Both paths end in
 * setListAdapter, which binds the two lists to the ListView by position.
 */
package com.lanvivo.CafeIndiya;

import android.app.ProgressDialog;
import com.lanvivo.skeleton.CommonURL;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialOfferFragment extends Fragment {
	ListView lv;
	private ArrayList<String> Title,Detail;
	ProgressDialog progress;
	JSONObject json,jsonobj;
	SharedPreferences.Editor editor;
	SharedPreferences preferences;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstancestate) {
		container.removeAllViews();
		View v=inflater.inflate(R.layout.fragment_special_offers, container, false);
		MenuNew.textViewHeader.setText("Special Offers");
		lv=(ListView)v.findViewById(R.id.listView);
		preferences=PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor=preferences.edit();
		MenuNew.imageViewBack.setVisibility(View.VISIBLE);
		MenuNew.imageViewMenu.setVisibility(View.INVISIBLE);
		MenuNew.imageViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment s=new PromotionFragment();
				FragmentTransaction fr=getFragmentManager().beginTransaction();
				fr.replace(R.id.frame_maincontainer,s);
				fr.commit();
			}
		});
		progress=new ProgressDialog(getActivity());
		progress.setCanceledOnTouchOutside(false);
		// getActiveNetworkInfo returns null when no network is active, so the null check must come
		// before isConnected.
		ConnectivityManager conn=(ConnectivityManager)getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
		NetworkInfo network=conn.getActiveNetworkInfo();
		if(network!=null && network.isConnected()){
			// The suspended check is repeated in both branches, so a suspended account gets
			// neither a network request nor the cached offers.
			if(preferences.getString("suspended", "").equalsIgnoreCase("1")){
				Toast.makeText(getActivity(), "Account Suspended", Toast.LENGTH_LONG).show();
			}else{
				new SpecialOfferParse().execute();
			}
		}else{
			if(preferences.getString("suspended", "").equalsIgnoreCase("1")){
				Toast.makeText(getActivity(), "Account Suspended", Toast.LENGTH_LONG).show();
			}else{
				// offline: show the offers cached from the last successful load
				Title=new ArrayList<String>();
				Detail=new ArrayList<String>();
				// The saved counts default to 0, so with no cache both lists stay empty and
				// setListAdapter shows its empty-list message.
				for (int i=0; i<preferences.getInt("offer_text_size", 0); i++) {
					Title.add(preferences.getString("Offer_text" + i,""));
				}
				for (int i = 0; i < preferences.getInt("offer_time_size", 0); i++) {
					Detail.add(preferences.getString("Offer_time" + i,""));
				}
				Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
				setListAdapter();
			}
		}
		return v;
	}
	public class SpecialOfferParse extends AsyncTask<String,Void,JSONObject>{
		HttpResponse httpResponse;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress.setMessage("Loading");
			progress.show();
		}
		@Override
		protected JSONObject doInBackground(String... params) {
			try{
				// The multipart entity has no parts added, so the POST sends no fields. The server
				// replies with JSON containing "message" and, on success, an "offers" array.
				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		          HttpClient httpClient = new DefaultHttpClient();
		          HttpContext localContext = new BasicHttpContext();
		          HttpPost httpPost = new HttpPost(CommonURL.APP_URL_SPECIAL_OFFER);
		          httpPost.setEntity(entity);
		          HttpResponse response = httpClient.execute(httpPost,localContext);
		          HttpEntity responseEntity = response.getEntity();
		          String jsonresult=EntityUtils.toString(responseEntity);
		          // strip UTF-8 byte order marks before parsing
		          jsonresult=jsonresult.replace("ï»¿", "");
		          String res=jsonresult.replace("\ufeff","");
		          jsonobj=new JSONObject(res);
		          Log.e("Offers",jsonresult);
		          return jsonobj;
				}catch(Exception e){
				   e.printStackTrace();
				   return null;
			}
			}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			try{
				// A null result throws here and is handled by the catch below, as is a missing
				// "message" or "offers" key. The lists are recreated on every response, so earlier
				// results never mix with new ones.
				String msg_json=result.getString("message");
				Title=new ArrayList<String>();
			    Detail=new ArrayList<String>();
				if(msg_json.equalsIgnoreCase("success")){
					// Both counts are set to zero and committed before the loop. An empty "offers"
					// array therefore leaves a zero-length cache, and the next offline load shows
					// nothing.
					editor.putInt("offer_text_size", 0).putInt("offer_time_size", 0).commit();
					JSONArray offerArray=result.getJSONArray("offers");
					for(int i=0;i<offerArray.length();i++){
						JSONObject object=offerArray.getJSONObject(i);
						String title=object.getString("title");
						String detail=object.getString("detail");
						Title.add(title);
						Detail.add(detail);
						// Cache layout: offer_text_size/offer_time_size hold the counts, and
						// Offer_text<i>/Offer_time<i> hold entry i. Entries past a smaller new
						// count stay stored but are never read back.
						editor.putInt("offer_text_size", Title.size());
						editor.putInt("offer_time_size", Detail.size());
						// Each iteration rewrites every entry gathered so far and commits. With 3
						// offers, the last pass stores counts of 3 and keys Offer_text0..2 and
						// Offer_time0..2.
						for (int j = 0; j < Title.size(); j++) {
							editor.putString("Offer_text"+ j, Title.get(j));
						}
						for (int j = 0; j < Detail.size(); j++) {
							editor.putString("Offer_time"+ j, Detail.get(j));
						}
						editor.commit();
					}
					setListAdapter();
				}else{
					// With any message other than "success", the cache and the list are left
					// unchanged.
					Toast.makeText(getActivity(), "No Current Offers", Toast.LENGTH_LONG).show();
				}
				// The dialog is dismissed here, or in the catch when anything above threw.
				progress.dismiss();
				}catch(Exception e){
					progress.dismiss();
					Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
		}
	}
	private void setListAdapter() {
		// Both the live path and the offline path can reach this with an empty Title list, for
		// example after an empty offers array.
		if(Title.size()==0){
			Toast.makeText(getActivity(), "No Current Notifications", Toast.LENGTH_LONG).show();
		}else{
		lv.setAdapter(new BaseAdapter() {
			class ViewHolder {
				TextView title,belowtext;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				View view;
				if (convertView == null) {
					holder = new ViewHolder();
					view = View.inflate(getActivity(), R.layout.listviewspecialoffers, null);
					holder.title = (TextView) view.findViewById(R.id.title);
					holder.belowtext = (TextView) view.findViewById(R.id.details);
					view.setTag(holder);
				} else {
					view = convertView;
					holder = (ViewHolder) view.getTag();
				}
				// The row count comes from Title, and each row reads Detail at the same position,
				// so the two lists are expected to have equal length.
				holder.title.setText(Title.get(position));
				holder.belowtext.setText(Detail.get(position));
				return view;
			}
			@Override
			public long getItemId(int position) {
				return 0;
			}
			@Override
			public Object getItem(int position) {
				return Title.get(position);
			}
			@Override
			public int getCount() {
				return Title.size();
			}
		});
		}
	}
}
