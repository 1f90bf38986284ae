/*
 * Shows a price list grouped by service level in an expandable list. Online, when the stored
 * "suspended" flag is not "1", PricesParse posts to the price endpoint off the UI thread. It then
 * caches the returned "level" and "price" arrays as text in default shared preferences and builds
 * the list. Offline, it rebuilds the same list from that cached text. Both paths store the arrays
 * in serviceArray and priceArray and then call setGroupParents, which fills the group names and
 * hands over to setChildData to pair each group with its items and prices.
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

import com.lanvivo.CafeIndiya.adapter.PriceAdapter;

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
import org.json.JSONException;
import org.json.JSONObject;

public class PricesFragment extends Fragment {
	private ExpandableListView list;
	JSONObject jsonobj;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	ProgressDialog progress;

	/**
	 * Parallel lists for PriceAdapter: entry i of childItems and childPrice holds the item names
	 * and prices for the group named at entry i of parentItems.
	 */
	private ArrayList<String> parentItems = new ArrayList<String>();
	private ArrayList<Object> childItems = new ArrayList<Object>();
	private ArrayList<Object> childPrice = new ArrayList<Object>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Empties the container of any views it already holds before this fragment's layout is
		// inflated.
		container.removeAllViews();
		View rootView = inflater.inflate(R.layout.fragment_prices, container,
				false);
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();
        progress = new ProgressDialog(getActivity());
        progress.setCanceledOnTouchOutside(false);
		list = (ExpandableListView) rootView.findViewById(R.id.PriceListView);
		PricesParse parse;
		ConnectivityManager conMgr = (ConnectivityManager)getActivity().getSystemService (Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
            // No active network counts as offline; on either branch a suspended account gets only
            // a toast, and the list stays empty.
            if (networkInfo == null || networkInfo.isConnected() == false) {
            	if (preferences.getString("suspended", "").equalsIgnoreCase("1")) {
            		Toast.makeText(getActivity(), "Account Suspended", Toast.LENGTH_LONG).show();
            	} else {
                Toast.makeText(getActivity(), "Connect to the internet for latest price list", Toast.LENGTH_LONG).show();
                String serviceArray = preferences.getString("serviceArray", "");
        		String priceArray = preferences.getString("priceArray", "");
        		try {
        			// If the cached text does not parse, the catch leaves the fields as they were
        			// (null on a first view), and setGroupParents then builds nothing.
        			this.serviceArray = new JSONArray(serviceArray);
        			this.priceArray = new JSONArray(priceArray);
        			} catch (JSONException e) {
        			Log.e("MYAPP", "unexpected JSON exception", e);
        			}
        		setGroupParents();
            	}
            }else{
            	if (preferences.getString("suspended", "").equalsIgnoreCase("1")) {
            		Toast.makeText(getActivity(), "Account Suspended", Toast.LENGTH_LONG).show();
            	} else {
		parse = new PricesParse();
		parse.execute();
            	}
            }
		return rootView;
		
	}
	public class PricesParse extends AsyncTask<String,Void,JSONObject>{
		HttpResponse httpResponse;

		@Override
		protected void onPreExecute() {
			progress.setMessage("Loading");
            progress.show();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			try{
				// Posts an empty multipart body and reads the whole reply into one string; any
				// failure in sending, reading or parsing makes the task return null.
				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				HttpClient httpClient = new DefaultHttpClient();  
				HttpContext localContext = new BasicHttpContext(); 
	            HttpPost httpPost = new HttpPost(CommonURL.APP_URL_PRICES);
	            httpPost.setEntity(entity);
				
				HttpEntity httpEntity = httpClient.execute(httpPost, localContext).getEntity();
				String response = EntityUtils.toString(httpEntity);
				// strip a UTF-8 byte order mark, whether decoded as Latin-1 or as UTF-8
				response = response.replace("\u00ef\u00bb\u00bf", "");
				
				jsonobj = new JSONObject(response.replace("\uFEFF", ""));
				return jsonobj;
			
		
				}catch(Exception e){
					e.printStackTrace();
				}
			return null;
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			try{
				// A null result from a failed request throws here and lands in the catch, so a
				// failed download and a malformed reply both end with the connectivity toast and a
				// dismissed dialog.
				if (result.getString("message").equalsIgnoreCase("success")) {
					serviceArray = result.getJSONArray("level");
					priceArray = result.getJSONArray("price");
					
					// Caching the arrays as their JSON text lets the offline branch of
					// onCreateView rebuild the same list later.
					editor.putString("serviceArray", serviceArray.toString());
						editor.putString("priceArray", priceArray.toString());
						editor.commit();
					setGroupParents();
				}else{
					Toast.makeText(getActivity(), "No Price List", Toast.LENGTH_LONG).show();
				}
				progress.dismiss();

			}catch(Exception e){
				progress.dismiss();
				Toast.makeText(getActivity(), "Connect to the internet for latest price list", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	/**
	 * Shared by both loading paths and by setGroupParents and setChildData; they stay null until a
	 * download or the cache supplies them.
	 */
	JSONArray serviceArray;
	JSONArray priceArray;

	/**
	 * Group names are taken from each level's "name" in array order, and setChildData must follow
	 * because it walks serviceArray in that same order.
	 */
	public void setGroupParents() {
		try {

			if (serviceArray != null) {
				parentItems.clear();
				for (int i = 0; i < serviceArray.length(); i++) {
					String name = serviceArray.getJSONObject(i).getString("name");
					parentItems.add(name);
				}
				setChildData();
			}

		} catch (JSONException e) {
			Log.e("MYAPP", "unexpected JSON exception", e);
		}
	}

	/**
	 * Groups price entries under their service level by matching each price's "level" to the
	 * level's "id", scanning the whole price array once per level. With level ids "1" and "2" and
	 * prices at levels "1", "2", "1", group 0 gets two items and group 1 gets one. A level with no
	 * match still gets empty lists, so indexes stay aligned with parentItems. serviceArray is read
	 * without a null check, so this relies on being called from setGroupParents.
	 */
	public void setChildData() {
		try {
			if (priceArray != null) {
				childItems.clear();
				childPrice.clear();
				for (int i = 0; i < serviceArray.length(); i++) {
					String id = serviceArray.getJSONObject(i).getString("id");
					ArrayList<String> child = new ArrayList<String>();
					ArrayList<String> price = new ArrayList<String>();
					
					// collect the items belonging to this service level
					for (int j = 0; j < priceArray.length(); j++) {
						if (id.equals(priceArray.getJSONObject(j).getString("level"))) {
							String sub_name = priceArray
									.getJSONObject(j).getString("name");
							child.add(sub_name);
							String sub_price = priceArray
									.getJSONObject(j).getString("price");
							price.add(sub_price);

						}
					}
					childItems.add(child);
					childPrice.add(price);
				}
				// A new adapter is built on every call and replaces the previous one on the list.
				PriceAdapter adapter = new PriceAdapter(parentItems,
						childItems,childPrice);
				adapter.setInflater((LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
				list.setAdapter(adapter);

			}
		} catch (JSONException e) {
			Log.e("MYAPP", "Unexpected JSON Exception", e);
		}
	}
}
