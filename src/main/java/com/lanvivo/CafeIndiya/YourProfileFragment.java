/*
 * Builds the profile screen, which shows one of two button groups depending on the "login" flag in
 * the default SharedPreferences: log in and register when it is false, or update details, reset
 * password and log out when it is true. The login, register and update buttons each set one of
 * three static click flags and replace the content of frame_maincontainer with the matching
 * fragment. Both reset-password buttons open the same dialog, which stores the typed email in
 * reset_email, checks for a live network and then starts the Resetpassword task. That task's
 * background step calls the forgot-password URL, and its result step shows a toast.
 */
package com.lanvivo.CafeIndiya;

import android.app.Dialog;
import com.lanvivo.skeleton.CommonURL;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanvivo.CafeIndiya.utility.JSONParser;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class YourProfileFragment extends Fragment {
	View rootView;
	RelativeLayout cust_login, create_acc, update_detail, logout;
	/**
	 * Static, so the values outlive this fragment after it is replaced; each of the login,
	 * register and update clicks sets its own flag true and the other two false.
	 */
	public static boolean register_click, login_click, update_click;
	RelativeLayout reset_pswd, reset_pswd_notlogin;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	String reset_email;
	private RelativeLayout lay_app_info, lay_app_info1;
	LinearLayout logout_reset_linear, login_reg_linear;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_yourprofile, container,
				false);
		
		// The one editor is kept in a field and reused by the logout handler.
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor = preferences.edit();
		cust_login = (RelativeLayout) rootView.findViewById(R.id.cust_login);
		create_acc = (RelativeLayout) rootView.findViewById(R.id.create_acc);
		update_detail = (RelativeLayout) rootView
				.findViewById(R.id.update_detail);
		logout = (RelativeLayout) rootView
				.findViewById(R.id.logout);
		reset_pswd = (RelativeLayout) rootView.findViewById(R.id.reset_pswd);
		reset_pswd_notlogin = (RelativeLayout) rootView
				.findViewById(R.id.reset_pswd_notlogin);
		lay_app_info = (RelativeLayout) rootView
				.findViewById(R.id.lay_app_info);
		lay_app_info1 = (RelativeLayout) rootView
				.findViewById(R.id.lay_app_info1);
		
		logout_reset_linear=(LinearLayout) rootView
				.findViewById(R.id.logout_reset_linear);
		login_reg_linear=(LinearLayout) rootView
				.findViewById(R.id.login_reg_linear);

		// All three flags start false whenever the view is rebuilt, so a choice made on an earlier
		// visit does not carry over.
		register_click = false;
		login_click = false;
		update_click = false;

		// MenuNew exposes its toolbar views as static fields; this screen hides the back arrow and
		// shows the menu icon.
		MenuNew.imageViewBack.setVisibility(View.INVISIBLE);
		MenuNew.imageViewMenu.setVisibility(View.VISIBLE);
		MenuNew.textViewHeader.setText("Your profile");
		
		// A missing "login" key reads as false, so a first run shows the login and register group.
		// Only the group that does not apply is hidden; the other keeps the visibility set in the
		// layout.
		if(preferences.getBoolean("login", false))
		{
			login_reg_linear.setVisibility(View.GONE);

		}
		else
		{
			logout_reset_linear.setVisibility(View.GONE);

		}

		cust_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				register_click = false;
				update_click = false;
				login_click = true;
				ProfileLoginFragment profilelogin = new ProfileLoginFragment();
				FragmentTransaction transaction1 = getFragmentManager()
						.beginTransaction();
				// Replacing without addToBackStack means the back button does not return to this
				// screen, unlike the lay_app_info buttons below.
				transaction1.replace(R.id.frame_maincontainer, profilelogin);
				transaction1.commit();
			}
		});

		create_acc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				register_click = true;
				update_click = false;
				login_click = false;
				ProfileRegisterFragment profileregister = new ProfileRegisterFragment();
				FragmentTransaction transaction1 = getFragmentManager()
						.beginTransaction();
				transaction1.replace(R.id.frame_maincontainer, profileregister);
				transaction1.commit();
			}
		});

		logout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(preferences.getBoolean("login", false))
				{
				// clear() wipes every key, including "login"; "first_launch" is then written back
				// as false so that one value survives logout. commit() writes synchronously before
				// the toast appears.
				editor.clear();
				editor.putBoolean("first_launch", false);
				editor.commit();
				Toast.makeText(getActivity(), "Successfully Logout", Toast.LENGTH_SHORT).show();
				// The groups are swapped in place, so the screen shows the login and register
				// buttons without being rebuilt.
				logout_reset_linear.setVisibility(View.GONE);
				login_reg_linear.setVisibility(View.VISIBLE);
				}
				else
				{
					Toast.makeText(getActivity(), "Please Login First", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		update_detail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				register_click = false;
				update_click = true;
				login_click = false;
				ProfileUpdateFragment profileupdate = new ProfileUpdateFragment();
				FragmentTransaction transaction1 = getFragmentManager()
						.beginTransaction();
				transaction1.replace(R.id.frame_maincontainer, profileupdate);
				transaction1.commit();
			}
		});

		reset_pswd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on every click, so each one starts with an empty field and
				// its own listeners.
				final Dialog dialogg = new Dialog(getActivity());
				dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogg.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				// Touches outside do not close the dialog; the cross image or a submit that passes
				// both checks does.
				dialogg.setCanceledOnTouchOutside(false);
				LayoutInflater inflatedd = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layoutt = inflatedd.inflate(
						R.layout.custom_dialog_password, null, false);
				dialogg.setContentView(layoutt);
				dialogg.show();
				final EditText reset_pwd = (EditText) dialogg
						.findViewById(R.id.reset_pwd);
				ImageView submit = (ImageView) dialogg.findViewById(R.id.submit);
				submit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The text is kept in the field rather than passed to execute(), because
						// Resetpassword reads reset_email.
						reset_email = reset_pwd.getText().toString();

						// Only an empty string is rejected; spaces or text that is not an email
						// address go through to the request.
						if (reset_email.length() == 0) {
							Toast.makeText(getActivity(),
									"Email field is blank",
									Toast.LENGTH_LONG).show();
						} else {
							ConnectivityManager connectivity = (ConnectivityManager) getActivity()
									.getSystemService(Context.CONNECTIVITY_SERVICE);

							NetworkInfo networkinfo = connectivity
									.getActiveNetworkInfo();

							// getActiveNetworkInfo returns null when no network is active, so the
							// null test must come first.
							if (networkinfo != null && networkinfo.isConnected()) {
								// The field is cleared and the dialog closed before the task
								// starts; reset_email already holds the text, so clearing the
								// field does not affect the request.
								reset_pwd.setText("");
								dialogg.dismiss();
								new Resetpassword().execute();

							} else {
								Toast.makeText(getActivity(),
										"No internet connection",
										Toast.LENGTH_LONG).show();
							}

						}

					}
				});
				ImageView cancel = (ImageView) dialogg
						.findViewById(R.id.reset_password_cross);
				cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogg.dismiss();

					}
				});
			}
		});

		// Builds the same dialog with the same checks as the reset_pswd handler above.
		reset_pswd_notlogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialogg = new Dialog(getActivity());
				dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogg.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialogg.setCanceledOnTouchOutside(false);
				LayoutInflater inflatedd = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layoutt = inflatedd.inflate(
						R.layout.custom_dialog_password, null, false);
				dialogg.setContentView(layoutt);
				dialogg.show();
				final EditText reset_pwd = (EditText) dialogg
						.findViewById(R.id.reset_pwd);
				ImageView submit = (ImageView) dialogg.findViewById(R.id.submit);
				submit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						reset_email = reset_pwd.getText().toString();

						if (reset_email.length() == 0) {
							Toast.makeText(getActivity(),
									"Email field is blank",
									Toast.LENGTH_LONG).show();
						} else {
							ConnectivityManager connectivity = (ConnectivityManager) getActivity()
									.getSystemService(Context.CONNECTIVITY_SERVICE);

							NetworkInfo networkinfo = connectivity
									.getActiveNetworkInfo();

							if (networkinfo != null && networkinfo.isConnected()) {
								reset_pwd.setText("");
								dialogg.dismiss();
								new Resetpassword().execute();

							} else {
								Toast.makeText(getActivity(),
										"No internet connection",
										Toast.LENGTH_LONG).show();
							}

						}

					}
				});
				ImageView cancel = (ImageView) dialogg
						.findViewById(R.id.reset_password_cross);
				cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogg.dismiss();

					}
				});

			}
		});

		lay_app_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				UpdateAppFragment updateapp = new UpdateAppFragment();

				// addToBackStack lets the back button return to this profile screen from
				// UpdateAppFragment.
				getFragmentManager().beginTransaction()
						.replace(R.id.frame_maincontainer, updateapp)
						.addToBackStack(null).commit();
			}
		});
		lay_app_info1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UpdateAppFragment updateapp = new UpdateAppFragment();

				getFragmentManager().beginTransaction()
						.replace(R.id.frame_maincontainer, updateapp)
						.addToBackStack(null).commit();
			}
		});
		return rootView;
	}

	/**
	 * Sends the forgot-password request for reset_email and shows the outcome as a toast.
	 */
	public class Resetpassword extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// the address goes into the query string, so it is encoded first
			String email;
			try {
				email = URLEncoder.encode(reset_email, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always supported by Java, so this raw fallback is not reached in
				// practice.
				email = reset_email;
			}
			JSONParser jParser = new JSONParser();
			JSONObject json = jParser
					.getJSONFromUrl(CommonURL.APP_URL_FORGET + "&email="
									+ email);
			// The empty-string prefix turns a null result into the text "null" instead of failing.
			Log.e("Resetpwd_Response", "" + json);
			return json;

		}

		@Override
		protected void onPostExecute(JSONObject json) {
			try {
				// Only a "message" equal to "success", in any letter case, counts as sent. Any
				// other value shows the failure toast. A failed request or a missing key falls into
				// the catch, which asks to try again.
				String message = json.getString("message");
				if (message.equalsIgnoreCase("success")) {
					Toast.makeText(getActivity(),
							"Successfully send to mail",
							Toast.LENGTH_LONG).show();

				} else {
					Toast.makeText(getActivity(),
							"Sorry, that is incorrect",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_LONG).show();
			}

		}
	}

}
