/*
 * Collects name, email, phone and message from a form and posts them to the contact endpoint.
 * Tapping send first checks for an active network, then validates the fields in order, stopping at
 * the first failure and showing a top-anchored message dialog that closes itself after four
 * seconds. When all checks pass, the trimmed values go to a background task that sends them as a
 * multipart POST and parses the reply as JSON. On a "success" message it shows a toast and starts
 * MenuNew; any other reply is shown as a toast.
 */
package com.lanvivo.CafeIndiya;

import android.app.Activity;
import com.lanvivo.skeleton.CommonURL;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ContactUsFragment extends Fragment
{
	private EditText editTextName, editTextEmail, editTextPhone, editTextMessage;
	private ImageView imageViewSend;

	private Typeface typeFace;
	/**
	 * Screen width in pixels, read once in onCreateView and used as the width of every validation
	 * dialog.
	 */
	private int width;
	private ProgressDialog progress;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View v=inflater.inflate(R.layout.contactusfragment, container,false);
		editTextName=(EditText)v.findViewById(R.id.editTextName);
		editTextEmail=(EditText)v.findViewById(R.id.editTextEmail);
		editTextPhone=(EditText)v.findViewById(R.id.editTextPhone);
		editTextMessage=(EditText)v.findViewById(R.id.editTextMessage);
		imageViewSend=(ImageView)v.findViewById(R.id.imageViewSend);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		width = mDisplayMetrics.widthPixels;
		
		progress=new ProgressDialog(getActivity());
		progress.setCanceledOnTouchOutside(false);
		
		imageViewSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				ConnectivityManager connec = (ConnectivityManager) getActivity()
						.getSystemService(Activity.CONNECTIVITY_SERVICE);

				NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
				// The network check runs before validation, so an offline tap shows only the toast
				// even when fields are blank.
				if (activeNetwork != null && activeNetwork.isConnected()) {
				
				// Checks run name, email, email format, phone, message; the length tests use the
				// untrimmed text, while the values sent are trimmed.
				if(editTextName.length()==0)
				{
					// Each failing check builds a new dialog without a title. Gravity TOP with a y
					// offset of 95 places it near the top of the screen, and the translucent
					// background color leaves the form visible behind it. After show, the window
					// is sized to the full screen width by 180 pixels, and the content comes from
					// the custom dialog layout whose text view receives the message.
					final Dialog ab = new Dialog(getActivity());
					ab.requestWindowFeature(Window.FEATURE_NO_TITLE);

					WindowManager.LayoutParams wmlp = ab
							.getWindow().getAttributes();

					wmlp.gravity = Gravity.TOP;
					wmlp.y = 95; // y position
					ab.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color
									.parseColor("#10000000")));
					ab.show();
					ab.setCanceledOnTouchOutside(false);
					ab.getWindow().setLayout(width, 180);
					ab.setContentView(LayoutInflater.from(getActivity())
							.inflate(
									R.layout.custom_dialog_checkpassword,
									null, false));
					TextView tv = (TextView) ab.findViewById(R.id.text);

					tv.setText("Field is blank");
					// The Handler posts to the thread that runs this click, and the runnable
					// closes the dialog 4000 ms later; an outside touch cannot close it sooner
					// because setCanceledOnTouchOutside is false.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

							ab.cancel();
							ab.dismiss();
						}
					}, 4000);
				
				}
				else if(editTextEmail.length()==0)
				{
					final Dialog ab = new Dialog(getActivity());
					ab.requestWindowFeature(Window.FEATURE_NO_TITLE);

					WindowManager.LayoutParams wmlp = ab
							.getWindow().getAttributes();

					wmlp.gravity = Gravity.TOP;
					wmlp.y = 95; // y position
					ab.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color
									.parseColor("#10000000")));
					ab.show();
					ab.setCanceledOnTouchOutside(false);
					ab.getWindow().setLayout(width, 180);
					ab.setContentView(LayoutInflater.from(getActivity())
							.inflate(
									R.layout.custom_dialog_checkpassword,
									null, false));
					TextView tv = (TextView) ab.findViewById(R.id.text);

					tv.setText("Field is blank");
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

							ab.cancel();
							ab.dismiss();
						}
					}, 4000);
				
				}
				else if (!Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText().toString().trim()).matches())
				{
					// Reached when the trimmed email fails the platform email pattern, so spaces
					// around an otherwise valid address do not trigger it.
					final Dialog ab = new Dialog(getActivity());
					ab.requestWindowFeature(Window.FEATURE_NO_TITLE);

					WindowManager.LayoutParams wmlp = ab
							.getWindow().getAttributes();

					wmlp.gravity = Gravity.TOP;
					wmlp.y = 95; // y position
					ab.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color
									.parseColor("#10000000")));
					ab.show();
					ab.setCanceledOnTouchOutside(false);
					ab.getWindow().setLayout(width, 180);
					ab.setContentView(LayoutInflater.from(getActivity())
							.inflate(
									R.layout.custom_dialog_checkpassword,
									null, false));
					TextView tv = (TextView) ab.findViewById(R.id.text);

					tv.setText("Invalid email.");
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

							ab.cancel();
							ab.dismiss();
						}
					}, 4000);
				
				}
				else if(editTextPhone.length()==0)
				{
					final Dialog ab = new Dialog(getActivity());
					ab.requestWindowFeature(Window.FEATURE_NO_TITLE);

					WindowManager.LayoutParams wmlp = ab
							.getWindow().getAttributes();

					wmlp.gravity = Gravity.TOP;
					wmlp.y = 95; // y position
					ab.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color
									.parseColor("#10000000")));
					ab.show();
					ab.setCanceledOnTouchOutside(false);
					ab.getWindow().setLayout(width, 180);
					ab.setContentView(LayoutInflater.from(getActivity())
							.inflate(
									R.layout.custom_dialog_checkpassword,
									null, false));
					TextView tv = (TextView) ab.findViewById(R.id.text);

					tv.setText("Field is blank");
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

							ab.cancel();
							ab.dismiss();
						}
					}, 4000);
				
				}
				else if(editTextMessage.length()==0){
					
					final Dialog ab = new Dialog(getActivity());
					ab.requestWindowFeature(Window.FEATURE_NO_TITLE);

					WindowManager.LayoutParams wmlp = ab
							.getWindow().getAttributes();

					wmlp.gravity = Gravity.TOP;
					wmlp.y = 95; // y position
					ab.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color
									.parseColor("#10000000")));
					ab.show();
					ab.setCanceledOnTouchOutside(false);
					ab.getWindow().setLayout(width, 180);
					ab.setContentView(LayoutInflater.from(getActivity())
							.inflate(
									R.layout.custom_dialog_checkpassword,
									null, false));
					TextView tv = (TextView) ab.findViewById(R.id.text);

					tv.setText("Field is blank");
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

							ab.cancel();
							ab.dismiss();
						}
					}, 4000);					
				}
				
				else{
					// Arguments are passed as name, email, phone, message, and doInBackground
					// reads them by index 0 to 3 in that order.
					new JSONParse().execute(editTextName.getText().toString().trim(), editTextEmail.getText().toString().trim(),
							editTextPhone.getText().toString().trim(), editTextMessage.getText().toString().trim());
				}
				}
				else {
					Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();	
				}
			}
		});
		return v;
	}
	public class JSONParse extends AsyncTask<String, Void, JSONObject> 
	{
		/**
		 * Holds the parsed reply; httpResponse keeps the last raw response from the POST.
		 */
		private JSONObject jsonobj;
		HttpResponse httpResponse;

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
		}

		@Override
		protected JSONObject doInBackground(String... arg0) 
		{
			
			try 
			{
				// Uses the BROWSER_COMPATIBLE multipart mode, and each form value is added as a
				// text part under the field name the endpoint receives.
				MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				HttpClient httpclient = new DefaultHttpClient();
				BasicHttpContext localContext = new BasicHttpContext();
				
				HttpPost httpPost = new HttpPost(CommonURL.APP_URL_CONTACT_US);
				mpEntity.addPart("name", new StringBody(arg0[0]));
				mpEntity.addPart("email", new StringBody(arg0[1]));
				mpEntity.addPart("phone", new StringBody(arg0[2]));
				mpEntity.addPart("message", new StringBody(arg0[3]));
				httpPost.setEntity(mpEntity);
				
				httpResponse = httpclient.execute(httpPost, localContext);
				// The whole response body is read as a string and must parse as a JSON object; a
				// network error or a non-JSON body is caught below, and the task returns null.
				String resp = EntityUtils.toString(httpResponse.getEntity());
				jsonobj = new JSONObject(resp);
				Log.e("responseregister", resp.toString());
				return jsonobj;
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(final JSONObject json) 
		{
			super.onPostExecute(json);
			try 
			{
				// A null result becomes "Please try again", which does not equal "success" and is
				// shown as the toast; a reply without a "message" key throws and is only printed.
				String message=json == null ? "Please try again" : json.getString("message");
				if(message.equalsIgnoreCase("success"))
				{

					Toast.makeText(getActivity(), "Successfully sent", Toast.LENGTH_LONG).show();
					// On success a new MenuNew activity is started from this fragment's activity.
					Intent intent=new Intent(getActivity(),MenuNew.class);
					startActivity(intent);
				
				}
				else
				{
					Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
				}
				
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
	}
}
