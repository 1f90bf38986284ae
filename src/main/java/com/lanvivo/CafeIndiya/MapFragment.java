/*
 * Shows the cafe's locations as pins on a Google map. onCreateView inflates the layout, resets
 * static click flags and menu arrows in other screens, and initializes the Maps library.
 * onActivityCreated then checks connectivity and the stored "suspended" flag, adds a
 * SupportMapFragment into map_container and starts JSONParse. JSONParse fetches the location list
 * on a worker thread, then on the main thread adds one marker per entry and aims the camera at the
 * first. The progress dialog created in onCreateView is shared by both steps and is dismissed on
 * success or on any failure.
 */
package com.lanvivo.CafeIndiya;

import android.app.ProgressDialog;
import com.lanvivo.skeleton.CommonURL;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.CafeIndiya.adapter.PromotionAdapter;
import com.lanvivo.CafeIndiya.utility.JSONParser;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapFragment extends Fragment {
	JSONObject json;
	SupportMapFragment fragment;
	TextView title,address;
	View rootView;
	Context con;
	String name,adress;
	private static Double latitude;
	private static Double longitude;
	private static final String TAG_NAME="name",TAG_ADDRESS="address",TAG_LATI="lati",TAG_LONGI="longi";
	GoogleMap mMap;
	private Marker customMarker;
	private LatLng markerLatLng;
	LatLng cur_Latlng;
	String latText=null,lngText=null;
	ProgressDialog progress;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Removes whatever views the container already holds, so only this screen's layout is
		// shown in it.
		container.removeAllViews();
			 rootView = inflater.inflate(R.layout.fragment_map, container, false);
		con = this.getActivity();
		// Created here and reused by JSONParse; touches outside the dialog do not dismiss it,
		// though the back key still can.
		progress = new ProgressDialog(getActivity());
		progress.setCanceledOnTouchOutside(false);	

		preferences= PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor =preferences.edit();
		// Each of these static click flags is set to false every time this screen is built, so
		// none set on another screen is still true once the map is shown.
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
		MenuNew.imageViewBack.setVisibility(View.INVISIBLE);
		MenuNew.imageViewMenu.setVisibility(View.VISIBLE);

		// Prepares the Maps classes, such as BitmapDescriptorFactory, before JSONParse builds any
		// marker icon.
		MapsInitializer.initialize(con);

		return rootView;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getActiveNetworkInfo returns null when no network is active, hence the null check before
		// isConnected.
		NetworkInfo networkInfo = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			// A stored "suspended" value of "1" (case ignored; a missing key reads as "") blocks
			// the map. The same check repeats offline, so a suspended account sees that message
			// rather than the connection one.
			if (preferences.getString("suspended","").equalsIgnoreCase("1")) {
				Toast.makeText(getActivity(), "Account Suspended", Toast.LENGTH_LONG).show();
			} else {
				FragmentManager fmanager = getChildFragmentManager();
				fragment = (SupportMapFragment) fmanager.findFragmentById(R.id.map_container);
				// The map fragment is created and the download started only when the child manager
				// holds no fragment in map_container; if one is already there, neither step runs.
				if (fragment == null) {
					fragment = SupportMapFragment.newInstance();
					// commit() schedules the transaction rather than running it at once; the map
					// itself is not read until onPostExecute, after the request returns.
					fmanager.beginTransaction().replace(R.id.map_container, fragment).commit();
					Log.e("MAIN MAPP", "MAIN MAPP");
					new JSONParse().execute();
				}
			}
		}else{
			if (preferences.getString("suspended","").equalsIgnoreCase("1")) {
				Toast.makeText(getActivity(), "Account Suspended", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this.getActivity(), "No internet connection", Toast.LENGTH_LONG)
						.show();
			}
		}



	}

	public class JSONParse extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The shared dialog is shown before the request and dismissed in both the success and
			// catch paths of onPostExecute.
			progress.setMessage("Loading");
			progress.show();
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			// Runs on a worker thread; the parsed response is stored in the outer json field as
			// well as returned to onPostExecute.
			JSONParser jParser = new JSONParser();

			// Getting JSON from URL
			json = jParser.getJSONFromUrl(CommonURL.APP_URL_LOCATION);
			return json;
		}

		@SuppressWarnings("unused")
		@Override
		protected void onPostExecute(JSONObject json) {
			// The catch below handles a null result, a missing "message" or "list" key, and any
			// latitude or longitude that Float.parseFloat rejects. It dismisses the dialog and
			// reports no connection; markers already added stay on the map.
			try {
				// The expected shape is a "message" of "success" and a "list" array whose objects
				// hold name, address, lati and longi strings.
				if(json.getString("message").equalsIgnoreCase("success")) {
					JSONArray jsonArray = json.getJSONArray("list");
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						// name, adress, latText and lngText are overwritten for each entry, so
						// after the loop they hold the last entry's values, which are logged
						// below.
						name = jsonObject.getString(TAG_NAME);
						adress = jsonObject.getString(TAG_ADDRESS);
						latText = jsonObject.getString(TAG_LATI);
						lngText = jsonObject.getString(TAG_LONGI);
						mMap = fragment.getMap();
						Log.e("setupFIRST","setupFIRST");

						// Coordinates arrive as strings and are parsed as float; "51.5" becomes
						// 51.5f, which LatLng widens to double.
						float lat=Float.parseFloat(latText);
						float  lng=Float.parseFloat(lngText);
						float zoom;
						cur_Latlng=new LatLng(lat, lng);

						Log.e("setuppppp","setuppp");

						customMarker = mMap.addMarker(new MarkerOptions()
								.position(cur_Latlng).title(jsonObject.getString("name"))
								.snippet(jsonObject.getString("address"))
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_new))
						);
						// The camera and map controls are set up once, from the first entry only.
						if (i == 0) {
							// Several locations get zoom 8 to show a wider area, and a single
							// location gets zoom 15 for a closer view. For a list of three
							// entries, the camera centres on the first at zoom 8 with a 30 degree
							// tilt.
							if(jsonArray.length()>1) {
								zoom=8f;
							}else{
								zoom=15f;
							}
							CameraPosition cameraPosition = new CameraPosition.Builder()
									.target(cur_Latlng)			// Sets the center of the map to the first location
									.zoom(zoom)                   // Sets the zoom
									.tilt(30)                   // Sets the tilt of the camera to 30 degrees
									.build();                   // Creates a CameraPosition from the builder
							mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
							MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f);
							UiSettings ui = mMap.getUiSettings();
							ui.setCompassEnabled(true);
							// Only the coarse location permission is checked. Without it the
							// my-location layer stays off, and no permission is requested here.
							if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
								//Location Permission already granted
								mMap.setMyLocationEnabled(true);
								mMap.getUiSettings().setMyLocationButtonEnabled(true);
							}

						}
					}

		}

				// Returning false keeps the map's default marker behaviour, which centres the
				// marker and opens its info window with the name and address snippet.
				mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						return false;
					}
				});
				progress.dismiss();
				Log.e("NAME",name);
				Log.e("ADDRESS",adress);
				Log.e("LATI",latText);
				Log.e("LONGI",lngText);

			} catch (Exception e) {
				progress.dismiss();
				// Any failure, including a JSON or number format error, is reported to the user as
				// a lost connection.
				Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	}

}
