/*
 * Shows an editable profile form, fills it from SharedPreferences, checks the input when the
 * update button is tapped, and posts it as a multipart form to CommonURL.APP_URL_USERS. Which
 * stored keys fill the form depends on the login flags, and a successful update sets update_login
 * so the next view is filled from the prefupdate_ keys. Each tap also starts Google Cloud
 * Messaging registration in the background, which fills regId for the device_token part. The
 * static preferences and editTextDOB fields let the static DatePickerFragment read the stored date
 * of birth and write the chosen date back into the form. After every check passes,
 * profile_UpdateParse posts the data and MenuNew is started at once, without waiting for the
 * server's reply, which is handled later in onPostExecute.
 */
package com.lanvivo.CafeIndiya;

import android.app.AlertDialog;
import com.lanvivo.skeleton.CommonURL;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ProfileUpdateFragment extends Fragment {
	/**
	 * Static so that DatePickerFragment, a static nested class, can read pref_dob. It is assigned
	 * in onCreateView, so the date picker only works after a view has been created.
	 */
	public static SharedPreferences preferences;
	/**
	 * One editor shared by the click handler and onPostExecute. Its puts are only written when one
	 * of the commit calls in onPostExecute runs.
	 */
	SharedPreferences.Editor editor;
	String emailPattern;
	private ProgressDialog progress;
	/**
	 * Static because DatePickerFragment.onDateSet writes the chosen date here. It holds the view
	 * from the most recent onCreateView.
	 */
	private static TextView editTextDOB;
	private View rootView;
	
	String get_confrm_passwrd;
	RelativeLayout rl_customspinner;
	/**
	 * Filled from preferences or by the picker dialog. Its text is sent as the gender part when
	 * the update is posted.
	 */
	private static TextView Gender;

	EditText firstname_text, emailaddress_text, editpassword, editlastname,
			confrm_password;
	Button profile_updatebutton;

	Context con;
	/**
	 * Captured from the fields on each tap and read later by profile_UpdateParse on its worker
	 * thread, so the request carries the values from the latest tap.
	 */
	String name = "", last = "", email = "", password = "";
	/**
	 * The same key that onCreateView checks first when choosing which stored values fill the form.
	 */
	String login_key = "update_login";
	/**
	 * Display width in pixels, taken once per view creation. It is used as the width of every
	 * validation dialog.
	 */
	int width;

	 private Pattern pattern;
	 private Matcher matcher;
	 // password must contain at least one digit
	 private static final String PASSWORD_PATTERN = ".*\\d+.*";
	
	 	GoogleCloudMessaging gcmObj;
	 	/**
	 	 * regId is set by registerInBackground and deviceId by profile_UpdateParse. Each is sent
	 	 * as an empty string while it is still null.
	 	 */
	 	String regId, deviceId;
	 	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	 	TelephonyManager telephonyManager;


	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.update_fragment, container, false);

		firstname_text = (EditText) rootView.findViewById(R.id.editfirstname);
		emailaddress_text = (EditText) rootView
				.findViewById(R.id.editemailaddress);
		editpassword = (EditText) rootView.findViewById(R.id.editpassword);
		editTextDOB = (TextView) rootView.findViewById(R.id.editTextDOB);
		Gender = (TextView) rootView.findViewById(R.id.gender);
		profile_updatebutton = (Button) rootView
				.findViewById(R.id.profile_updatebutton);
		editlastname = (EditText) rootView.findViewById(R.id.editlastname);
		confrm_password = (EditText) rootView.findViewById(R.id.confrm_password);
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor = preferences.edit();
		// MenuNew keeps its header views in static fields, so this changes the host activity's
		// title bar directly.
		MenuNew.textViewHeader.setText("Update Profile");
		con = getActivity();
		progress = new ProgressDialog(getActivity());
		progress.setCanceledOnTouchOutside(false);
		progress.setMessage("Loading");

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels;
		width = metrics.widthPixels;

		editTextDOB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The picker starts from the stored pref_dob, and its result goes into editTextDOB
				// through onDateSet.
				DialogFragment dFragment = new DatePickerFragment();
				dFragment.show(getFragmentManager(), "datePicker");
			}
		});
		Gender.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle("Please select your gender");
				// The picker chooses an index from 0 to 1 in the gender array. For example, a
				// value of 1 shows "Female".
				final NumberPicker np = new NumberPicker(getActivity());
				builder.setView(np);
				final String gender[] = new String[] { "Male", "Female" };
				np.setMinValue(0);
				np.setMaxValue(gender.length - 1);
				// With wrapping off, the two entries do not cycle endlessly.
				np.setWrapSelectorWheel(false);
				np.setDisplayedValues(gender);
				// Blocking descendant focus keeps the picker's inner text field from taking focus,
				// so a value can only be chosen by scrolling.
				np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								int val = np.getValue();
								Gender.setText(gender[val]);
							}
						});
				// Cancel leaves the current gender text as it was.
				builder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

							}
						});

				builder.show();
			}
		});

		// When the form was opened from the profile screen, the menu icon is swapped for a back
		// arrow. The arrow replaces the main container with a new YourProfileFragment.
		if (YourProfileFragment.update_click == true) {
			MenuNew.imageViewBack.setVisibility(View.VISIBLE);
			MenuNew.imageViewMenu.setVisibility(View.INVISIBLE);
			MenuNew.imageViewBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					YourProfileFragment profileFragment = new YourProfileFragment();
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.frame_maincontainer, profileFragment);
					ft.commit();
				}
			});
		}

		// Fields are only filled when logged in. Sources are checked in order: update_login
		// selects the prefupdate_ keys, login_login selects the registration keys (with
		// Register_password in both password fields), and otherwise the pref_ keys are used. All
		// three read pref_dob. A missing key yields null, which shows as an empty field.
		if (preferences.getBoolean("login", false) == true) {

			String pref_n,pref_e,pref_l,pref_g;
			if (preferences.getBoolean("update_login", false) == true) {

				pref_n = preferences.getString("prefupdate_name", null);
				pref_e = preferences.getString("prefupdate_email", null);
				String pref_pw = preferences.getString("prefupdate_password",
						null);
				firstname_text.setText(pref_n);
				emailaddress_text.setText(pref_e);
				editpassword.setText(pref_pw);
				editlastname.setText(preferences.getString(
						"prefupdate_lastname", null));
				Gender.setText(preferences.getString("prefupdate_gender", null));
				editTextDOB.setText(preferences.getString("pref_dob", null));
				confrm_password.setText(preferences.getString(
						"prefupdate_confirm_password", null));

			} else if (preferences.getBoolean("login_login", false) == true) {

				firstname_text.setText(preferences.getString("username", null));
				emailaddress_text.setText(preferences.getString("Register_email", null));
				editpassword.setText(preferences.getString("Register_password", null));
				editlastname.setText(preferences.getString("lastname", null));
				Gender.setText(preferences.getString("gender", null));
				editTextDOB.setText(preferences.getString("pref_dob", null));
				confrm_password.setText(preferences.getString("Register_password", null));

			}
			else {
				pref_n = preferences.getString("pref_name", null);
				pref_e = preferences.getString("pref_email", null);
				pref_l = preferences.getString("pref_lastname", null);
				pref_g=preferences.getString("pref_gender", null);
				String pref_pw = preferences.getString("pref_password",
					null);

				firstname_text.setText(pref_n);
				emailaddress_text.setText(pref_e);
				editpassword.setText(pref_pw);
				editlastname.setText(pref_l);
				Gender.setText(pref_g);
				editTextDOB.setText(preferences.getString("pref_dob", null));
				confrm_password.setText(preferences.getString("pref_confirm_password", null));
			
			}
		}
		profile_updatebutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Trimming means a field holding only spaces counts as blank in the checks below.
				name = firstname_text.getText().toString().trim();
				last = editlastname.getText().toString().trim();
				email = emailaddress_text.getText().toString().trim();
				password = editpassword.getText().toString().trim();

				get_confrm_passwrd = confrm_password.getText().toString()
						.trim();

				// These puts are only staged in the shared editor. They reach storage when a later
				// commit in onPostExecute runs.
				editor.putString("prefupdate_password", password);
				editor.putString("prefupdate_confirm_password",
						get_confrm_passwrd);

				emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";

				// matches() needs the whole string to fit the pattern, so it passes only when the
				// password contains a digit. For example, "abc1de" passes and "abcdef" fails.
				pattern = Pattern.compile(PASSWORD_PATTERN);
				matcher = pattern.matcher(password);
				
					// Registration runs on a background thread and assigns regId there. The value
					// logged below, and the one posted, is whatever the latest finished
					// registration set, or null.
					if (checkPlayServices()) {
						registerInBackground();
					} else {
						Log.d("TAG", "No valid Google Play Services APK found.");
					}
					Log.v("GCM ID", "GCM ID is " + regId);

				ConnectivityManager cm = (ConnectivityManager) getActivity()
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				// Without an active connection, only a toast is shown and none of the checks run.
				if (activeNetwork != null && activeNetwork.isConnected()) { 

				// Checks run in a fixed order: first name, last name, gender, empty email, email
				// format, password rule, confirmation match. Only the first failure is reported.
				if (name.length() == 0) {
					
					// Each message dialog is pinned to the top with a y offset and made
					// screen-wide. Touching outside it does nothing. The Handler is created on the
					// UI thread inside onClick, so the posted Runnable closes the dialog there
					// 4000 ms later.
					final Dialog dialog2 = new Dialog(getActivity());
					dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
					WindowManager.LayoutParams wmlp = dialog2.getWindow()
							.getAttributes();
					wmlp.gravity = Gravity.TOP;
					wmlp.y = 95;
					dialog2.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.parseColor("#10000000")));
					dialog2.show();
					dialog2.setCanceledOnTouchOutside(false);
					dialog2.getWindow().setLayout(width, 180);
					Context context = getActivity();
					LayoutInflater inflateractual = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflateractual.inflate(
							R.layout.custom_dialog_checkpassword, null, false);

					dialog2.setContentView(layout);
					TextView check_text = (TextView) dialog2
							.findViewById(R.id.text);
					check_text.setText("Field is blank");
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							dialog2.cancel();
							dialog2.dismiss();
						}
					}, 4000);
				}

				else if (last.length() == 0) {
					
					final Dialog dialog2 = new Dialog(getActivity());
					dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
					WindowManager.LayoutParams wmlp = dialog2.getWindow()
							.getAttributes();
					wmlp.gravity = Gravity.TOP;
					wmlp.y = 95;
					dialog2.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.parseColor("#10000000")));
					dialog2.show();
					dialog2.setCanceledOnTouchOutside(false);
					dialog2.getWindow().setLayout(width, 180);
					Context context = getActivity();
					LayoutInflater inflateractual = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflateractual.inflate(
							R.layout.custom_dialog_checkpassword, null, false);

					dialog2.setContentView(layout);
					TextView check_text = (TextView) dialog2
							.findViewById(R.id.text);
					check_text.setText("Field is blank");
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							dialog2.cancel();
							dialog2.dismiss();
						}
					}, 4000);
				}
				else if(Gender.getText().toString().equalsIgnoreCase("")){
					
					final Dialog dialog2 = new Dialog(getActivity());
					dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
					WindowManager.LayoutParams wmlp = dialog2.getWindow()
							.getAttributes();
					wmlp.gravity = Gravity.TOP;
					wmlp.y = 95;
					dialog2.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.parseColor("#10000000")));
					dialog2.show();
					dialog2.setCanceledOnTouchOutside(false);
					dialog2.getWindow().setLayout(width, 180);
					Context context = getActivity();
					LayoutInflater inflateractual = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflateractual.inflate(
							R.layout.custom_dialog_checkpassword, null, false);

					dialog2.setContentView(layout);
					TextView check_text = (TextView) dialog2
							.findViewById(R.id.text);
					check_text.setText("Please select gender");
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							dialog2.cancel();
							dialog2.dismiss();
						}
					}, 4000);
				}
				else if (email.length() == 0) {
					
					final Dialog dialog2 = new Dialog(getActivity());
					dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
					WindowManager.LayoutParams wmlp = dialog2.getWindow()
							.getAttributes();
					wmlp.gravity = Gravity.TOP;
					wmlp.y = 95;
					dialog2.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.parseColor("#10000000")));
					dialog2.show();
					dialog2.setCanceledOnTouchOutside(false);
					dialog2.getWindow().setLayout(width, 180);
					Context context = getActivity();
					LayoutInflater inflateractual = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflateractual.inflate(
							R.layout.custom_dialog_checkpassword, null, false);

					dialog2.setContentView(layout);
					TextView check_text = (TextView) dialog2
							.findViewById(R.id.text);
					check_text.setText("Field is blank");
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							dialog2.cancel();
							dialog2.dismiss();
						}
					}, 4000);
				}
				
				else if (Patterns.EMAIL_ADDRESS.matcher(email).matches() == false) {
	
					final Dialog dialog2 = new Dialog(getActivity());
					dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
					WindowManager.LayoutParams wmlp = dialog2.getWindow()
							.getAttributes();
					wmlp.gravity = Gravity.TOP;
					wmlp.y = 95;
					dialog2.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.parseColor("#10000000")));
					dialog2.show();
					dialog2.setCanceledOnTouchOutside(false);
					dialog2.getWindow().setLayout(width, 180);
					Context context = getActivity();
					LayoutInflater inflateractual = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflateractual.inflate(
							R.layout.custom_dialog_checkpassword, null, false);

					dialog2.setContentView(layout);
					TextView check_text = (TextView) dialog2
							.findViewById(R.id.text);
					check_text.setText("Invalid email.");
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							dialog2.cancel();
							dialog2.dismiss();
						}
					}, 4000);
				}
				
				else if (matcher.matches()==false || password.length() < 6) {
					
					if (password.length() < 6) {
		
						editpassword.setText("");
						editpassword.setHintTextColor(Color.parseColor("#e90102"));
	
						final Dialog dialog2 = new Dialog(getActivity());
						dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
						WindowManager.LayoutParams wmlp = dialog2.getWindow()
								.getAttributes();
						wmlp.gravity = Gravity.TOP;
						wmlp.y = 95;
						dialog2.getWindow().setBackgroundDrawable(
								new ColorDrawable(Color
										.parseColor("#10000000")));
						dialog2.show();
						dialog2.setCanceledOnTouchOutside(false);
						dialog2.getWindow().setLayout(width, 180);
						Context context = getActivity();
						LayoutInflater inflateractual = (LayoutInflater) context
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View layout = inflateractual.inflate(
								R.layout.custom_dialog_checkpassword, null, false);
	
						dialog2.setContentView(layout);
						TextView check_text = (TextView) dialog2
								.findViewById(R.id.text);
						check_text
								.setText("Password must be 6 characters long. Password must contain at least 1 number.");
						new Handler().postDelayed(new Runnable() {
	
							@Override
							public void run() {
								dialog2.cancel();
								dialog2.dismiss();
							}
						}, 4000);
					} 
					else {
						
						editpassword.setText("");
						editpassword.setHintTextColor(Color.parseColor("#e90102"));
	
						final Dialog dialog2 = new Dialog(getActivity());
						dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
						WindowManager.LayoutParams wmlp = dialog2.getWindow()
								.getAttributes();
						wmlp.gravity = Gravity.TOP;
						wmlp.y = 95;
						dialog2.getWindow().setBackgroundDrawable(
								new ColorDrawable(Color
										.parseColor("#10000000")));
						dialog2.show();
						dialog2.setCanceledOnTouchOutside(false);
						dialog2.getWindow().setLayout(width, 180);
						Context context = getActivity();
						LayoutInflater inflateractual = (LayoutInflater) context
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View layout = inflateractual.inflate(
								R.layout.custom_dialog_checkpassword, null, false);
	
						dialog2.setContentView(layout);
						TextView check_text = (TextView) dialog2
								.findViewById(R.id.text);
						check_text
								.setText("Password must be 6 characters long. Password must contain at least 1 number.");
						new Handler().postDelayed(new Runnable() {
	
							@Override
							public void run() {
								dialog2.cancel();
								dialog2.dismiss();
							}
						}, 4000);
					}
				}

				else if (password.equals(get_confrm_passwrd) == false) {
					
					editpassword.setText("");
					editpassword.setHintTextColor(Color.parseColor("#e90102"));
					confrm_password.setText("");
					confrm_password
							.setHintTextColor(Color.parseColor("#e90102"));
					
					final Dialog dialog2 = new Dialog(getActivity());
					dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
					WindowManager.LayoutParams wmlp = dialog2.getWindow()
							.getAttributes();
					wmlp.gravity = Gravity.TOP;
					wmlp.y = 95;
					dialog2.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.parseColor("#10000000")));
					dialog2.show();
					dialog2.setCanceledOnTouchOutside(false);
					dialog2.getWindow().setLayout(width, 180);
					Context context = getActivity();
					LayoutInflater inflateractual = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflateractual.inflate(
							R.layout.custom_dialog_checkpassword, null, false);

					dialog2.setContentView(layout);
					TextView check_text = (TextView) dialog2
							.findViewById(R.id.text);
					check_text.setText("Password not matching");
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							dialog2.cancel();
							dialog2.dismiss();
						}
					}, 4000);
				}
				else {
				// The task runs asynchronously while MenuNew starts right away. The response is
				// handled afterwards in onPostExecute, using the context saved in con.
				new profile_UpdateParse().execute();
				
				Intent i = new Intent(getActivity(), MenuNew.class);
				startActivity(i);
				}
				} else { 
					
					Toast.makeText(getActivity(),"No internet connection", Toast.LENGTH_LONG).show();
				}

			}
			
		});
		return rootView;
	}

	/**
	 * doInBackground posts the form and returns the parsed JSON reply, or null after any
	 * exception. onPostExecute saves fields from that reply into preferences.
	 */
	public class profile_UpdateParse extends AsyncTask<String, Void, JSONObject> {

		HttpResponse httpResponse;

		@Override
		protected JSONObject doInBackground(String... params) {
			// The device id is read on the worker thread just before the request is built.
			telephonyManager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = telephonyManager.getDeviceId();
			Log.e("IDEVICE IDDD", "" + deviceId);
			try {
				// BROWSER_COMPATIBLE multipart sends each StringBody as a plain text form part.
				MultipartEntity mpEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext ctx = new BasicHttpContext();
				HttpPost post = new HttpPost(
						CommonURL.APP_URL_USERS);
				
				// The app version comes from string resources, not from the package information.
				mpEntity.addPart("app_version", new StringBody(getString(R.string.APP_VERSION)));
				mpEntity.addPart("first", new StringBody(name));
				mpEntity.addPart("last", new StringBody(last));
				mpEntity.addPart("gender", new StringBody(Gender.getText().toString()));
				mpEntity.addPart("email", new StringBody(email));
				mpEntity.addPart("password", new StringBody(password));
				mpEntity.addPart("dob", new StringBody(editTextDOB.getText().toString()));
				// A null registration id or device id is sent as an empty part rather than being
				// left out.
				mpEntity.addPart("device_token", new StringBody(regId == null ? "" : regId));
				mpEntity.addPart("deviceid", new StringBody(deviceId == null ? "" : deviceId));

				post.setEntity(mpEntity);

				final HttpResponse response = httpClient.execute(post, ctx);

				// The whole body is read as a string. A reply that is not a JSON object throws
				// here, is caught below, and the method returns null.
				String responseBody = EntityUtils.toString(response.getEntity());
				final JSONObject json = new JSONObject(responseBody);
				// the response carries the password, so its body is not logged
				Log.e("Update Response", "Response received");
				return json;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			try {

				// A null result from a failed request makes this call throw. That exception is
				// caught below and shows "Please try again".
				String message = result.getString("message");
				if (message.equalsIgnoreCase("success")) {
					String update_f = result.getString("first");
					String update_e = result.getString("email");
					// The value is thrown away, but getString still throws JSONException when the
					// key is missing, which sends the flow to the catch block.
					result.getString("password");
					// The values are written to both the prefupdate_ and pref_ keys, so either
					// fill branch in onCreateView shows them. The password is saved from the local
					// field, not from the reply.
					editor.putString("prefupdate_name", update_f);
					editor.putString("prefupdate_email", update_e);
					editor.putString("pref_dob", result.getString("dob"));
					editor.putString("prefupdate_lastname",result.getString("last"));
					editor.putString("prefupdate_gender",
							result.getString("gender"));
					
					editor.putString("pref_name", update_f);
					editor.putString("pref_email", update_e);
					editor.putString("pref_lastname", result.getString("last"));
					editor.putString("pref_gender", result.getString("gender"));
					editor.putString("pref_password", password);
					editor.putString("pref_confirm_password", get_confrm_passwrd);
					editor.putString("ulogin_id", result.getString("uid"));
					// Setting both flags makes the next onCreateView fill the form from the
					// prefupdate_ keys.
					editor.putBoolean("login", true);
					editor.putBoolean(login_key,true);
					// commit writes synchronously and also flushes the password puts staged by the
					// click handler.
					editor.commit();

					Toast.makeText(con, "Successfully updated ", Toast.LENGTH_LONG).show();
				} else 

				{
					// Any message other than success is handled here. The first name, email and
					// password from the reply are stored in the pref_ keys, and login_n is set.
					String reg_f = result.getString("first");
					String reg_e = result.getString("email");
					String reg_p = result.getString("password");
					editor.putString("pref_name", reg_f);
					editor.putString("pref_email", reg_e);
					editor.putString("pref_password", reg_p);
					editor.putBoolean("login_n", true);
					editor.commit();

					Toast.makeText(con, "Already Register", Toast.LENGTH_LONG).show();

				}
				// This log runs after both branches, but only if no key was missing.
				Log.e("regis msgggg", message);

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(con, "Please try again", Toast.LENGTH_LONG).show();
			}
		}

	}
	/**
	 * Depends on ProfileUpdateFragment.preferences being set and writes to the static editTextDOB,
	 * so it must be shown from a live ProfileUpdateFragment.
	 */
	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// If pref_dob does not parse as dd/MM/yyyy, ParseException is caught and cal keeps the
			// current date. Parsing is lenient, so "31/02/2000" rolls over to 2 March 2000.
			Calendar cal = Calendar.getInstance();
															
			Locale locale = Locale.US;
			// Locale.US keeps parsing independent of the device language.
			DateFormat df = new SimpleDateFormat("dd/MM/yyyy", locale);
			 
			try {
				Date currentDate = df.parse(preferences.getString("pref_dob", ""));
				cal = Calendar.getInstance();
				cal.setTime(currentDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Start at the stored date of birth, or today if none is stored
			final int year = cal.get(Calendar.YEAR);
			// Calendar months count from 0. DatePickerDialog also counts from 0, so the value is
			// passed through unchanged.
			final int month = cal.get(Calendar.MONTH);
			final int day = cal.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT,
					this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int yearp, int monthp, int dayp) {

			// Format the chosen date as dd/MM/yyyy
			String day;
			// Day values from 1 to 9 get a leading zero. For example, 5 becomes "05".
			if (dayp < 10) {
				day = "0" + dayp;
			} else {
				day = "" + dayp;
			}
			String month;
			// monthp counts from 0, so the test below 9 pads months 1 to 9. For example, monthp 8
			// gives "09" and monthp 9 gives "10".
			if (monthp < 9) {
				month = "0" + (monthp + 1);
			} else {
				month = "" + (monthp + 1);
			}
			String year = "" + yearp;
			// For example, 7 January 2000 gives "07/01/2000", the same format onCreateDialog
			// parses. The date is only stored as pref_dob when a later update reply supplies dob.
			editTextDOB.setText(day + "/" + month + "/" + year);
		}
	}

		/**
		 * Runs the registration in an anonymous AsyncTask. The GoogleCloudMessaging instance is
		 * created once and reused. register uses the project id from resources and stores the
		 * result in regId. Exceptions are turned into the returned message and are not thrown.
		 */
		private void registerInBackground() {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					String msg = "";
					try {
						if (gcmObj == null) {
							gcmObj = GoogleCloudMessaging
									.getInstance(getActivity());
						}
						regId = gcmObj
								.register(getResources()
										.getString(R.string.google_project_id));
						msg = "Registration ID :" + regId;
						Log.e("Registration id", regId);

					} catch (Exception ex) {
						msg = "Error :" + ex.getMessage();
					}
					return msg;
				}

				@Override
				protected void onPostExecute(String msg) {
					TextUtils.isEmpty(regId);
				}
			}.execute(null, null, null);
		}
		
		/**
		 * Returns true only when availability is SUCCESS. A recoverable error shows the Play
		 * Services resolution dialog with the request code, and any other error is only logged. A
		 * false result skips registration, but the update still goes ahead.
		 */
		private boolean checkPlayServices() {
			int resultCode = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(getActivity());
			if (resultCode != ConnectionResult.SUCCESS) {
				if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
					GooglePlayServicesUtil.getErrorDialog(resultCode,
							getActivity(), PLAY_SERVICES_RESOLUTION_REQUEST)
							.show();
				} else {
					Log.d("TAG", "This device is not supported - Google Play Services.");
				}
				return false;
			}
			return true;
		}


}
