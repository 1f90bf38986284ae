/*
 * Shows the app name and its bundled APP_VERSION string, and tells the user whether a newer
 * version exists. The newer version is known from the "app_version" preference, which the code
 * reads but does not write. Both the info text and the update dialog compare that stored value
 * with APP_VERSION. A difference shows the "about_version" text and offers to open the store
 * listing. MenuNew's shared back button returns to YourProfileFragment.
 */
package com.lanvivo.CafeIndiya;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class UpdateAppFragment extends Fragment {
	private TextView textViewId, appName,textUpdateInfo;
	private ImageView imageViewUpdate;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstaceState) {
		View V = inflater.inflate(R.layout.upadate_app_fragment, container,false);
		MenuNew.textViewHeader.setText("App Information");
		textViewId = (TextView) V.findViewById(R.id.textViewId);
		imageViewUpdate = (ImageView) V.findViewById(R.id.imageViewUpdate);
		appName = (TextView) V.findViewById(R.id.appName);
		textUpdateInfo=(TextView) V.findViewById(R.id.textUpdateInfo);
		appName.setText(getString(R.string.app_name));
		textViewId.setText("Version " + getString(R.string.APP_VERSION));
		preferences=PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor=preferences.edit();
		imageViewUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored value is read at click time rather than when the view is created, so
				// a value written while the screen is open is still used.
				checkUpdateVersion(preferences.getString("app_version", getString(R.string.APP_VERSION)));
			}
		});
		MenuNew.imageViewBack.setVisibility(View.VISIBLE);
		MenuNew.imageViewMenu.setVisibility(View.INVISIBLE);
		MenuNew.imageViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back stack is popped first, and then YourProfileFragment replaces whatever
				// is in the main container.
				getFragmentManager().popBackStack();
				Fragment f=new YourProfileFragment();
		    	FragmentTransaction fr=getFragmentManager().beginTransaction();
		    	fr.replace(R.id.frame_maincontainer,f);
				fr.commit();
			}
		});
		// A missing "app_version" defaults to the bundled version and so reads as latest. The test
		// is case-insensitive equality, not an ordering, so any stored value that differs counts
		// as an update.
		if(preferences.getString("app_version", getString(R.string.APP_VERSION)).equalsIgnoreCase(getString(R.string.APP_VERSION))){
			textUpdateInfo.setText("This is latest version");
		}else{
			textUpdateInfo.setText(preferences.getString("about_version",""));
		}
		return V;
	}
	private void checkUpdateVersion(String appVersion) {
		// Matching versions get a single-button information dialog. Otherwise OK tries the market:
		// URI first, and if no app handles it, ActivityNotFoundException falls back to the web
		// store page.
		if(appVersion.equalsIgnoreCase(getString(R.string.APP_VERSION))){
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(R.string.app_name);
		alert.setMessage("You already have a latest version")
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		alert.create();
		alert.show();
	}else{
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(R.string.app_name);
		alert.setMessage(preferences.getString("about_version",""))
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						final String appPackageName = getActivity().getPackageName();
						// open the Play Store app, falling back to the web page
						try {
						    startActivity(new Intent(Intent.ACTION_VIEW,
						            Uri.parse("market://details?id=" + appPackageName)));
						} catch (ActivityNotFoundException anfe) {
						    startActivity(new Intent(Intent.ACTION_VIEW,
						            Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
						}
					}
				}).setNegativeButton("Later", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		alert.create();
		alert.show();
	}
	}
}
