/*
 * Runs the login screen inside the host menu activity. It checks the entered email and password
 * and sends them to the users endpoint on a worker thread. onCreateView wires every listener: the
 * back arrow, a reset-password dialog that runs Resetpassword, and the login button. That button
 * validates input, starts a GCM registration and, when the input passes, runs JSONParse. On
 * success JSONParse writes the profile returned by the server through the shared preferences
 * editor, starts NewCountCheck to fetch a visit count, and opens MenuNew. Listeners and tasks
 * share state through fields: email, password and reset_email are set on the UI thread before a
 * task reads them, and the single editor holds edits until some commit call writes them.
 */
package com.lanvivo.CafeIndiya;

import android.app.Dialog;
import com.lanvivo.skeleton.CommonURL;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.CafeIndiya.utility.JSONParser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ProfileLoginFragment extends Fragment {
	View rootView;
	RelativeLayout rootLayout, rllogin;
	Typeface type;
	EditText emailaddress_text, editpassword;
	Context con;
	SharedPreferences preferences;
	Button browseimage, profilelogin;
	SharedPreferences.Editor editor;
	private static int RESULT_LOAD_IMAGE = 1;
	Bitmap bitmap;
	TextView userregis, savingloyaltycard, textViewHeader, reset_password;
	String imagefile;
	String reset_email;
	TelephonyManager telephonyManager;
	/**
	 * Shared by all three tasks; each doInBackground overwrites it with its own response, so it
	 * only holds the latest reply.
	 */
	JSONObject json;
	InputStream is;
	int width;
	String jsonitem = "";
	String name = "", email = "", password = "", emailPattern, picturePath;
	String emaill;
	/**
	 * Matches any string with at least one digit anywhere, because of the leading and trailing
	 * ".*". For example "abcde1" matches and "abcdef" does not.
	 */
	private static final String PASSWORD_PATTERN = ".*\\d+.*";
	private Pattern pattern;
	private Matcher matcher;
	/**
	 * Request code handed to the Play services error dialog in checkPlayServices.
	 */
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	String deviceId;
	GoogleCloudMessaging gcmObj;
	/**
	 * Written by the worker thread in registerInBackground and read on the UI thread in the login
	 * click handler.
	 */
	String regId;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Clears whatever views the container already holds before this layout is inflated into
		// it. The inflate call passes false, so the container itself is left for the fragment
		// manager to fill.
		container.removeAllViews();
		rootView = inflater.inflate(R.layout.fragment_profileleft, container,
				false);
		// MenuNew exposes its header text and toolbar icons as static fields; this screen shows
		// the back arrow and hides the menu icon.
		MenuNew.textViewHeader.setText("Login");
		rootLayout = (RelativeLayout) rootView.findViewById(R.id.rlgirl);
		rllogin = (RelativeLayout) rootView.findViewById(R.id.rllogin);

		textViewHeader = (TextView) rootView.findViewById(R.id.textViewHeader);
		userregis = (TextView) rootView.findViewById(R.id.userregis);
		savingloyaltycard = (TextView) rootView
				.findViewById(R.id.savingloyaltycard);
		emailaddress_text = (EditText) rootView
				.findViewById(R.id.editemailaddress);
		editpassword = (EditText) rootView.findViewById(R.id.editpassword);
		reset_password=(TextView)rootView.findViewById(R.id.reset_password);
		profilelogin = (Button) rootView.findViewById(R.id.profilelogin);
		editpassword.setTypeface(Typeface.DEFAULT); 
		// Masks the typed password characters.
		editpassword.setTransformationMethod(new PasswordTransformationMethod());
	
		con = getActivity();
		preferences = PreferenceManager.getDefaultSharedPreferences(con);
		editor = preferences.edit();
		type = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/HelveticaNeueThn.ttf");
		userregis.setTypeface(type);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		MenuNew.imageViewBack.setVisibility(View.VISIBLE);
		MenuNew.imageViewMenu.setVisibility(View.INVISIBLE);
		// Replaces the main container with YourProfileFragment. No back-stack entry is added, so
		// the system back key does not return to this screen through this transaction.
		MenuNew.imageViewBack.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Fragment fragment2 = new YourProfileFragment();

				FragmentTransaction fragTransaction = getFragmentManager()
						.beginTransaction();
				fragTransaction.replace(R.id.frame_maincontainer, fragment2);
				fragTransaction.commit();
			}
		});

       // Opens a transparent, untitled dialog that asks for an email and sends a reset request.
       // The same dialog code is attached again when password validation fails.
       reset_password.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {   final Dialog dialogg = new Dialog(
						getActivity());

				dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
				ColorDrawable colorDrawable = new ColorDrawable(
						android.graphics.Color.TRANSPARENT);
				dialogg.getWindow().setBackgroundDrawable(colorDrawable);
				// The dialog closes only through the cross image or a submit that finds a network
				// connection.
				dialogg.setCanceledOnTouchOutside(false);
				LayoutInflater mInflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				dialogg.setContentView(mInflater.inflate(
						R.layout.custom_dialog_password, null, false));
				dialogg.show();
				
				final EditText reset_pwd=(EditText)dialogg.findViewById(R.id.reset_pwd);
				ImageView submit=(ImageView)dialogg.findViewById(R.id.submit);
				
				submit.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// reset_email is a field because Resetpassword.doInBackground reads it, so
						// it must be set before execute is called.
						reset_email=reset_pwd.getText().toString();
						// Only an empty string is rejected here; the address format is not checked
						// before the request.
						if(reset_email.length() == 0){
							Toast.makeText(getActivity(), "Email field is blank", Toast.LENGTH_LONG).show();
							}
							else {

								ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService (Context.CONNECTIVITY_SERVICE);
								NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
								// getActiveNetworkInfo returns null when no network is active, so
								// the null test must come before isConnected.
								if (activeNetwork != null && activeNetwork.isConnected()) {
								
									// The input is cleared and the dialog dismissed before the
									// request starts; the outcome is reported later by a toast in
									// Resetpassword.onPostExecute.
									reset_pwd.setText("");
									dialogg.dismiss();
									new Resetpassword().execute();
								}
								else{
									Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();   	
								}
							}
					}
				});
				
				ImageView cancel=(ImageView)dialogg.findViewById(R.id.reset_password_cross);
				cancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialogg.dismiss();
					}
				});
			}
		});
		
		// Restores a saved login. Each branch reads a different pair of preference keys, fills
		// both fields and locks them. When "login" is false or missing, the fields stay empty and
		// editable.
		if (preferences.getBoolean("login", false) == true) {
			// In this branch the register links and the login button stay visible; the two
			// branches below hide all three.
			if (preferences.getBoolean("update_login", false) == true) {
				String email = preferences.getString("prefupdate_email", null);
				String password = preferences.getString("prefupdate_password",
						null);
				emailaddress_text.setText(email);
				editpassword.setText(password);
				emailaddress_text.setEnabled(false);
				editpassword.setEnabled(false);

			} else {

				if (preferences.getBoolean("register_login", false) == true) {
					
					String email = preferences.getString("pref_email", null);
					String password = preferences.getString("pref_password",
							null);

					emailaddress_text.setText(email);
					editpassword.setText(password);
					emailaddress_text.setEnabled(false);
					editpassword.setEnabled(false);
					userregis.setVisibility(View.INVISIBLE);
					savingloyaltycard.setVisibility(View.INVISIBLE);
					profilelogin.setVisibility(View.INVISIBLE);

				} else {

					// Used when "login" is true but neither update_login nor register_login is
					// set.
					String email = preferences.getString("Register_email", null);
					String password = preferences.getString(
							"Register_password", null);

					emailaddress_text.setText(email);
					editpassword.setText(password);

					emailaddress_text.setEnabled(false);
					editpassword.setEnabled(false);
					userregis.setVisibility(View.INVISIBLE);
					savingloyaltycard.setVisibility(View.INVISIBLE);
					profilelogin.setVisibility(View.INVISIBLE);
				}
			}

		}

		// Order on click: read and trim the inputs, hide the keyboard, start GCM registration,
		// check the network, then validate. Each validation failure shows a timed dialog, and only
		// a fully passing input reaches JSONParse.
		profilelogin.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				 email = emailaddress_text.getText().toString().trim();
				 password = editpassword.getText().toString().trim();
				 // Staged in the shared editor but not written yet. It is stored only when a later
				 // commit runs, in JSONParse or NewCountCheck.
				 editor.putString("Register_password", password);
				emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
				pattern = Pattern.compile(PASSWORD_PATTERN);
				matcher = pattern.matcher(password);
				// Hides the soft keyboard so the message dialogs below are not covered.
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editpassword.getWindowToken(), 0);
				// for GCM ID

				if (checkPlayServices()) {
					registerInBackground();
				} else {
					Log.d("TAG", "No valid Google Play Services APK found.");
				}
				// Logs regId as it stands now, which is null until some earlier registration has
				// finished.
				Log.v("GCM ID", "GCM ID is " + regId);
				ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService (Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				// All validation messages appear only when a network is active; with no connection
				// just the toast in the last else is shown.
				if (activeNetwork != null && activeNetwork.isConnected()) {
					// Checks run in this order: empty email, email format, empty password, then
					// the digit rule on the password.
					if (email.length() == 0) {
						// Every message dialog uses this setup: untitled, pinned to the top with a
						// 95-pixel offset, screen width by 180 pixels, and closed by a Handler
						// after 2000 ms.
						final Dialog dialog = new Dialog(getActivity());
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						WindowManager.LayoutParams params = dialog.getWindow()
								.getAttributes();
						params.gravity = Gravity.TOP;
						params.y = 95;
						dialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(Color
										.parseColor("#10000000")));
						dialog.show();
						dialog.setCanceledOnTouchOutside(false);
						dialog.getWindow().setLayout(width, 180);
						LayoutInflater mInflater1 = (LayoutInflater) getActivity()
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						dialog.setContentView(mInflater1.inflate(
								R.layout.custom_dialog_checkpassword, null,
								false));
						TextView dialogText = (TextView) dialog
								.findViewById(R.id.text);
						dialogText.setText("Field is blank");

						// The Handler is created on the UI thread, so the dismiss runs there 2000
						// ms later without a tap from the user.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {

							public void run() {
								dialog.cancel();
								dialog.dismiss();

							}
						}, 2000);
					} else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
						final Dialog dialog = new Dialog(getActivity());
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						WindowManager.LayoutParams params = dialog.getWindow()
								.getAttributes();
						params.gravity = Gravity.TOP;
						params.y = 95;
						dialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(Color
										.parseColor("#10000000")));
						dialog.show();
						dialog.setCanceledOnTouchOutside(false);
						dialog.getWindow().setLayout(width, 180);
						LayoutInflater mInflater1 = (LayoutInflater) getActivity()
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						dialog.setContentView(mInflater1.inflate(
								R.layout.custom_dialog_checkpassword, null,
								false));
						TextView dialogText = (TextView) dialog
								.findViewById(R.id.text);
						dialogText.setText("Invalid email");

						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {

							public void run() {
								dialog.cancel();
								dialog.dismiss();

							}
						}, 2000);

					} else {
						// The password was trimmed, so a password of spaces alone counts as blank
						// here.
						if (password.length() == 0) {
							final Dialog dialog = new Dialog(getActivity());
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							WindowManager.LayoutParams params = dialog
									.getWindow().getAttributes();
							params.gravity = Gravity.TOP;
							params.y = 95;
							dialog.getWindow().setBackgroundDrawable(
									new ColorDrawable(Color
											.parseColor("#10000000")));
							dialog.show();
							dialog.setCanceledOnTouchOutside(false);
							dialog.getWindow().setLayout(width, 180);
							LayoutInflater mInflater1 = (LayoutInflater) getActivity()
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							dialog.setContentView(mInflater1.inflate(
									R.layout.custom_dialog_checkpassword, null,
									false));
							TextView dialogText = (TextView) dialog
									.findViewById(R.id.text);
							dialogText.setText("Field is blank");

							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {

								public void run() {
									dialog.cancel();
									dialog.dismiss();

								}
							}, 2000);
						}

						else {
							// Only a password without a digit is rejected, and both of its length
							// branches show the same message. A password with a digit goes
							// straight to the server at any length: "ab1" passes, while "abcdefg"
							// fails.
							if (!matcher.matches()) {

								if(password.length() < 6){
									
									// Clears the password and recolors its hint so the empty field
									// is marked.
									editpassword.setText("");
									editpassword.setHintTextColor(Color.parseColor("#e90102"));
									final Dialog dialog = new Dialog(getActivity());
									dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									WindowManager.LayoutParams params = dialog
											.getWindow().getAttributes();
									params.gravity = Gravity.TOP;
									params.y = 95;
									dialog.getWindow().setBackgroundDrawable(
											new ColorDrawable(Color
													.parseColor("#10000000")));
									dialog.show();
									dialog.setCanceledOnTouchOutside(false);
									dialog.getWindow().setLayout(width, 180);
									LayoutInflater mInflater1 = (LayoutInflater) getActivity()
											.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
									dialog.setContentView(mInflater1.inflate(
											R.layout.custom_dialog_checkpassword, null,
											false));
									TextView dialogText = (TextView) dialog
											.findViewById(R.id.text);
									dialogText.setText("Password must be 6 characters long. Password must contain at least 1 number.");

									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {

										public void run() {
											dialog.cancel();
											dialog.dismiss();

										}
									}, 2000);	
									// Shows the reset link and replaces its listener with one that
									// opens the same reset dialog as in onCreateView.
									reset_password.setVisibility(View.VISIBLE);
									reset_password.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											final Dialog dialogg = new Dialog(
													getActivity());

											dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
											ColorDrawable colorDrawable = new ColorDrawable(
													android.graphics.Color.TRANSPARENT);
											dialogg.getWindow().setBackgroundDrawable(colorDrawable);
											dialogg.setCanceledOnTouchOutside(false);
											LayoutInflater mInflater = (LayoutInflater) getActivity()
													.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
											dialogg.setContentView(mInflater.inflate(
													R.layout.custom_dialog_password, null, false));
											dialogg.show();
											
											final EditText reset_pwd=(EditText)dialogg.findViewById(R.id.reset_pwd);
											ImageView submit=(ImageView)dialogg.findViewById(R.id.submit);
											
											submit.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													reset_email=reset_pwd.getText().toString();
													if(reset_email.length() == 0){
														Toast.makeText(getActivity(), "Email field is blank", Toast.LENGTH_LONG).show();
														}
														else {

															ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService (Context.CONNECTIVITY_SERVICE);
															NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
															if (activeNetwork != null && activeNetwork.isConnected()) {
															
																reset_pwd.setText("");
																dialogg.dismiss();
																new Resetpassword().execute();
															}
															else{
																Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();   	
															}
														}
												}
											});
											
											ImageView cancel=(ImageView)dialogg.findViewById(R.id.reset_password_cross);
											cancel.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													dialogg.dismiss();
												}
											});
										}
									});
								}
								else{
									// Reached by a password of six or more characters with no
									// digit; the handling matches the shorter case above.
									editpassword.setText("");
									editpassword.setHintTextColor(Color.parseColor("#e90102"));
									final Dialog dialog = new Dialog(getActivity());
									dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									WindowManager.LayoutParams params = dialog
											.getWindow().getAttributes();
									params.gravity = Gravity.TOP;
									params.y = 95;
									dialog.getWindow().setBackgroundDrawable(
											new ColorDrawable(Color
													.parseColor("#10000000")));
									dialog.show();
									dialog.setCanceledOnTouchOutside(false);
									dialog.getWindow().setLayout(width, 180);
									LayoutInflater mInflater1 = (LayoutInflater) getActivity()
											.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
									dialog.setContentView(mInflater1.inflate(
											R.layout.custom_dialog_checkpassword, null,
											false));
									TextView dialogText = (TextView) dialog
											.findViewById(R.id.text);
									dialogText.setText("Password must be 6 characters long. Password must contain at least 1 number.");

									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {

										public void run() {
											dialog.cancel();
											dialog.dismiss();

										}
									}, 2000);	
									reset_password.setVisibility(View.VISIBLE);
									reset_password.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											final Dialog dialogg = new Dialog(
													getActivity());

											dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
											ColorDrawable colorDrawable = new ColorDrawable(
													android.graphics.Color.TRANSPARENT);
											dialogg.getWindow().setBackgroundDrawable(colorDrawable);
											dialogg.setCanceledOnTouchOutside(false);
											LayoutInflater mInflater = (LayoutInflater) getActivity()
													.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
											dialogg.setContentView(mInflater.inflate(
													R.layout.custom_dialog_password, null, false));
											dialogg.show();
											
											final EditText reset_pwd=(EditText)dialogg.findViewById(R.id.reset_pwd);
											ImageView submit=(ImageView)dialogg.findViewById(R.id.submit);
											
											submit.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													reset_email=reset_pwd.getText().toString();
													if(reset_email.length() == 0){
														Toast.makeText(getActivity(), "Email field is blank", Toast.LENGTH_LONG).show();
														}
														else {

															ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService (Context.CONNECTIVITY_SERVICE);
															NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
															if (activeNetwork != null && activeNetwork.isConnected()) {
															
																reset_pwd.setText("");
																dialogg.dismiss();
																new Resetpassword().execute();
															}
															else{
																Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();   	
															}
														}
												}
											});
											
											ImageView cancel=(ImageView)dialogg.findViewById(R.id.reset_password_cross);
											cancel.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													dialogg.dismiss();
												}
											});
										}
									});
								}
								

							} else {
								

								// JSONParse reads the email and password fields set at the top of
								// this click handler.
								new JSONParse().execute();
							}
						}
					}
				} else{
					Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();   	
				}
			}
		});
		return rootView;
	}

	/**
	 * Sends the forgotten-password request for reset_email and reports the server's "message"
	 * field in a toast.
	 */
	public class Resetpassword extends AsyncTask<String, String, JSONObject> {

	
		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			JSONParser jParser = new JSONParser();

			// Getting JSON from URL
			String url=CommonURL.APP_URL_FORGET + "&email="+Uri.encode(reset_email);
			
			// The email is URL-encoded with Uri.encode and added to the forget URL as a query
			// parameter.
			json = jParser.getJSONFromUrl(url);
			Log.e("Resetpwd_Response", "" + json);

			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			
			 try {
				 // If json is null, getString throws and the catch shows "Please try again"; a
				 // missing "message" key also lands there. A "success" message is compared
				 // ignoring case.
				 String res=json.getString("message");
				 if(res.equalsIgnoreCase("success")){
					 
					 Toast.makeText(getActivity(), "Successfully send to mail", Toast.LENGTH_LONG).show();
				 }
				 else{
					 Toast.makeText(getActivity(), "Sorry, that is incorrect", Toast.LENGTH_LONG).show();  
				 }
				 
			 } catch (Exception e) {
				 e.printStackTrace();
				 Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_LONG).show();
			 }	
		}
	}
	/**
	 * Fetches a visit count for this device and stores it under "Count".
	 */
	public class NewCountCheck extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			
			// Uses the Context saved in onCreateView and reads the device ID through
			// TelephonyManager on the worker thread.
			telephonyManager = (TelephonyManager) con
					.getSystemService(Context.TELEPHONY_SERVICE);
		     deviceId  =   telephonyManager.getDeviceId();
		     Log.e("IDEVICE IDDD", "" + deviceId);

			JSONParser jParser = new JSONParser();
			String EmailAddress=   preferences.getString("Register_email",
				       "");
			// Getting JSON from URL
			String url=CommonURL.APP_URL_VISIT + "?tab=visit_count&deviceid="+deviceId;
			
			// The query string carries only the device ID in tab=visit_count.
			json = jParser.getJSONFromUrl(url);
			Log.e("Response", "" + json);

			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {

			try {
				String result = json.getString("count");
				// A non-numeric count throws NumberFormatException and a null response throws on
				// getString; both are caught and only logged, leaving "Count" unchanged.
				int count=Integer.parseInt(result);
				 // This commit also writes any other edits still pending in the shared editor.
				 editor.putInt("Count", count);
					editor.commit();
					Log.e("LOgin Count", result);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	/**
	 * Sends the login request and, on a "success" message, saves the user's profile and opens
	 * MenuNew.
	 */
	public class JSONParse extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
				try {
					// Email and password are URL-encoded; the app version comes from a string
					// resource. Calling getString needs the fragment to be attached.
					String url = CommonURL.APP_URL_USERS + "tab=login&email="+Uri.encode(email)+"&password="+Uri.encode(password)+"&app_version="+getString(R.string.APP_VERSION);

					JSONParser jParser = new JSONParser();

					// Getting JSON from URL
					json = jParser.getJSONFromUrl(url);

					return json;
				} catch (Exception e) {
					e.printStackTrace();
					// On an exception this returns the shared json field as it stands at that
					// moment.
					return json;
				}
			
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			try {
				
				// A null or malformed response makes getString throw, which ends in the "Please
				// try again" toast. Every key read below must be present, or the whole save is
				// skipped, because commit is never reached.
				String response = json.getString("message");
				if (response.equalsIgnoreCase("success")) {
					
					emaill = json.getString("email");
					String password = json.getString("password");
					String name = json.getString("first");
					String s_stylist = json.getString("stylist_name");
					editor.putString("pref_stylist", s_stylist);
					
					// "Register_email" takes the address the server returned, while "pref_email"
					// below takes the address typed on this screen.
					editor.putString("Register_email", emaill);

					String dob = json.getString("dob");
					editor.putString("pref_dob", dob);
					editor.putString("username", name);
					String last = json.getString("last");
					editor.putString("lastname", last);
					editor.putString("pref_name", name);
					editor.putString("pref_email", email);
					editor.putString("pref_lastname", last);
					String gender = json.getString("gender");
					editor.putString("gender", gender);
					String uid = json.getString("uid");

					editor.putString("ulogin_id", uid);
					// These flags select the restore branch in onCreateView the next time it runs;
					// one commit writes them together with the profile keys and any staged
					// password.
					editor.putBoolean("login", true);
					editor.putBoolean("login_login", true);

					editor.commit();

					Toast.makeText(con, "Login Successfully",
							Toast.LENGTH_LONG).show();

					// Started before MenuNew is launched and runs on its own, so the count may be
					// stored after the new screen appears.
					new NewCountCheck().execute();
					Log.e("ADDRESS", emaill);
					Intent intent = new Intent(getActivity(),
							MenuNew.class);
					startActivity(intent);

				} else {
					// A non-success reply shows two toasts and clears the "login" flag. That
					// commit also writes the password staged in the click handler.
					Toast.makeText(con,
							"Sorry, that is incorrect", Toast.LENGTH_LONG)
							.show();
					editor.putBoolean("login", false);
					editor.commit();
					Toast.makeText(con, "Please Register First.",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(con, "Please try again", Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Returns true only when Play services reports SUCCESS. For a user-recoverable error it also
	 * shows the system dialog with request code 9000, and in every other case it returns false.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getActivity());
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(),
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.d("TAG", "This device is not supported - Google Play Services.");
				
			}
			return false;
		}
		return true;
	}
	/**
	 * Registers with GCM on a worker thread using the project ID from resources and stores the
	 * result in regId.
	 */
	private void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					// The GoogleCloudMessaging instance is created once and reused on later
					// clicks.
					if (gcmObj == null) {
						gcmObj = GoogleCloudMessaging
								.getInstance(getActivity());
					}
					regId = gcmObj
							.register(getResources().getString(R.string.google_project_id));
					msg = "Registration ID :" + regId;
					Log.e("Registration id", regId);

				} catch (Exception ex) {
					// On failure regId keeps its previous value and only msg records the error;
					// the returned msg is not shown anywhere.
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				if (!TextUtils.isEmpty(regId)) {
				} else {
				}
			}
		}.execute(null, null, null);
	}

}
