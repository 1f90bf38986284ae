/*
 * Scans a QR code with the camera, compares its text with the secret saved under "s_get_secret" in
 * the default shared preferences, and on a match posts the device id, card number and the
 * "s_get_id" level to the visit endpoint. onQRCodeRead acts only on the first decode it receives,
 * because the singleread flag is never cleared. A mismatch returns straight to
 * LoyaltyCardNew_Fragment. JSONParsee turns the JSON reply into a stamp or completion message,
 * records "s_complete", inserts the card into the database that is opened in onResume and closed
 * in onPause, and schedules a broadcast to MyAlarm thirty minutes later. On creation the fragment
 * also requests a GCM registration id in the background when Google Play Services are usable.
 */
package com.lanvivo.CafeIndiya;

import android.app.AlarmManager;
import com.lanvivo.skeleton.CommonURL;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanvivo.CafeIndiya.alarm.MyAlarm;
import com.lanvivo.skeleton.ParseOpenHelper;
import com.lanvivo.skeleton.Promotion_detail;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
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

public class QRCodeScanFragment extends Fragment implements QRCodeReaderView.OnQRCodeReadListener {
    View rootView;
    QRCodeReaderView mydecoderview;
    SQLiteDatabase database;
    ArrayList<Promotion_detail> sec;
    JSONObject json,jsonobj;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Set on the first decoded code, whether it matches or not, so later frames from the
     * still-running preview are ignored; onCreateView and onResume do not reset it.
     */
    boolean singleread = false;
    public static boolean qr_complete;
    /**
     * Holds the "complete" string from the latest visit reply, and is shared statically across
     * instances.
     */
    public static String qrcodelevel_complete;
    boolean not_match=false;
    TelephonyManager telephonyManager;
    String deviceId,newcard;
    GoogleCloudMessaging gcmObj;
    /**
     * Assigned on the GCM background thread, and stays null until register returns.
     */
    String regId;
    /**
     * Built in JSONParsee.onPostExecute and read by setNotification, so setNotification must run
     * after the message is built.
     */
    private String message;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_qrcodescan, container, false);
        mydecoderview = (QRCodeReaderView) rootView.findViewById(R.id.qrdecoderview);
        mydecoderview.setOnQRCodeReadListener(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor=preferences.edit();
       not_match=false;
        // MenuNew.imageViewBack is a shared static view, so this listener replaces whatever
        // listener the previous screen set on it.
        MenuNew.imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoyaltyCardNew_Fragment loyaltyFragment= new LoyaltyCardNew_Fragment();
                FragmentTransaction transaction = getFragmentManager()
                        .beginTransaction();

                transaction.replace(R.id.frame_maincontainer,loyaltyFragment);

                transaction.commit();
            }
        });

        // register with GCM when Google Play Services are available
        if (checkPlayServices()) {
            registerInBackground();
        } else {
            Log.d("TAG", "No valid Google Play Services APK found.");
        }

            // registerInBackground only starts an AsyncTask, so this may log null if that task has
            // not finished yet.
            Log.v("GCM ID", "GCM ID is "+regId);

        return rootView;
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        Log.e("Code Reader","code read");
        if(!singleread)
        {
            sec=PromotionFragment.secret;

            Log.e("read", "read");
            Log.e("clicked_secret",preferences.getString("s_get_secret", ""));
            {
                // Case-insensitive comparison against the secret saved under s_get_secret.
                if(text.equalsIgnoreCase(preferences.getString("s_get_secret", "")))
                {
                    // The request runs off the UI thread. singleread is set straight after
                    // execute, so frames decoded while the request is pending cannot start a
                    // second one.
                    new JSONParsee().execute();
                    singleread=true;
                    Log.e("code matchh","codeee match");
                }
                else
                {
                    Log.e("Not matchh", "Not matchh");
                    // A mismatch leaves the scanner at once and shows a toast instead of letting
                    // the user retry on this screen.
                    LoyaltyCardNew_Fragment loyaltyFragment= new LoyaltyCardNew_Fragment();
                    FragmentTransaction transaction = getFragmentManager()
                            .beginTransaction();
                    // replace the FrameLayout with new Fragment
                    transaction.replace(R.id.frame_maincontainer,loyaltyFragment);
                    transaction.commit();
                    singleread=true;
                    Toast.makeText(getActivity(),"QR code not matching",Toast.LENGTH_LONG).show();
                }
            }

        }

    }

    @Override
    public void cameraNotFound() {
        Log.e("Camera Not found" , "cameranotfoundddd");

    }


    @Override
    public void QRCodeNotFoundOnCamImage() {
        Log.e("QRCode Not found", "QRCodenotfoundddd");
    }
    /**
     * Posts the visit and turns the reply into the user message. doInBackground returns null on
     * any exception, including a body that is not JSON.
     */
    public class JSONParsee extends AsyncTask<String, Void,JSONObject >
    {
        HttpResponse httpResponse;

        @Override
        protected JSONObject doInBackground(String... params) {

           // getting  device id
            telephonyManager =  (TelephonyManager)getActivity().getSystemService(getActivity().TELEPHONY_SERVICE);
             deviceId = telephonyManager.getDeviceId();
            newcard=preferences.getString("cardno", null);
            Log.e("CARD NO.....",""+newcard);
            Log.e("DEVICE IDD",""+deviceId);
            String responseqr="";
            try
            {
                MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                HttpClient httpClient = new DefaultHttpClient();
                BasicHttpContext localContext = new BasicHttpContext();
                HttpPost httpPost = new HttpPost(CommonURL.APP_URL_VISIT_QR);
                // Concatenating with "" sends the text "null" when getDeviceId returns null.
                reqEntity.addPart("deviceid", new StringBody(""+deviceId));
                reqEntity.addPart("card", new StringBody(newcard));
                // The scheme level comes from s_get_id, and is empty if that key is absent.
                reqEntity.addPart("level", new StringBody(preferences.getString("s_get_id", "")));
                httpPost.setEntity(reqEntity);
                HttpResponse response = httpClient.execute(httpPost,localContext);
                HttpEntity resEntity = response.getEntity();
                responseqr=EntityUtils.toString(resEntity);
                jsonobj=new JSONObject(responseqr);
                Log.e("responseqrcodeeeee", responseqr);
                return jsonobj;
            }
            catch(Exception e)
            {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {

            super.onPostExecute(result);
            try
            {

                // A null result or a missing "message", "complete" or "counting" key makes
                // getString throw, which lands in the catch and shows "Please try again".
                String msg=result.getString("message");
                qrcodelevel_complete= result.getString("complete");
                // Example: with complete "1", s_title "Coffee" and no s_message, the text becomes
                // "Congratulations! You have completed the Coffee loyalty scheme."
                if(qrcodelevel_complete.equalsIgnoreCase("1"))
                {

                    // commit writes synchronously, so s_complete is stored before the screen
                    // changes.
                    editor.putString("s_complete","1");
                    editor.commit();

                    if(preferences.getString("s_message", "").isEmpty()) {

                        message = "Congratulations! You have completed the " + preferences.getString("s_title", "") + " loyalty scheme.";
                    }
                    else {
                        message = preferences.getString("s_message", "") + ". Congratulations! The scheme is complete.";
                    }

                }
                else
                {

                    if(preferences.getString("s_message", "").isEmpty()) {
                        // Picks singular or plural by comparing the counting string with "1". For
                        // example, counting "3" and s_title "Coffee" give "You now have 3 stamps
                        // on the Coffee loyalty scheme."
                        if (result.getString("counting").equals("1")) {
                            message = "You now have " + result.getString("counting") + " stamp on the " + preferences.getString("s_title", "") + " loyalty scheme.";
                        } else {
                            message = "You now have " + result.getString("counting") + " stamps on the " + preferences.getString("s_title", "") + " loyalty scheme.";
                        }
                    }
                    else {

                        if(result.getString("counting").equals("1")){
                            message = preferences.getString("s_message", "") + ". You now have "+result.getString("counting")+" stamp.";
                        }else{
                            message = preferences.getString("s_message", "") + ". You now have "+result.getString("counting")+" stamps.";
                        }
                    }

                }
                // The message is built first, but only a "success" reply stores the card,
                // navigates and schedules the notification. Any other reply leaves the scanner
                // showing with singleread already true, so no further scan is handled.
                if(msg.equalsIgnoreCase("success"))
                {
                    // store the scanned card number
                    try
                    {
                        ContentValues values=new ContentValues();
                        values.put("cardNumber",newcard);
                        // Needs the database opened in onResume. A failed insert is only logged,
                        // so navigation and the notification still go ahead.
                        database.insertOrThrow("Saloon",null,values);
                      }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    LoyaltyCardNew_Fragment loyaltyFragment= new LoyaltyCardNew_Fragment();
                    FragmentTransaction transaction = getFragmentManager()
                            .beginTransaction();
                    // replace the FrameLayout with new Fragment
                    transaction.replace(R.id.frame_maincontainer,loyaltyFragment);
                    transaction.commit();
                    Toast.makeText(getActivity(),"QR code matches & scan successfully",Toast.LENGTH_LONG).show();
                    // Called after message is set above, because setNotification saves that text.
                    setNotification();
                }

            }
            catch(Exception e)
            {
                e.printStackTrace();
                Toast.makeText(getActivity(),"Please try again",Toast.LENGTH_LONG).show();
            }
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // restart the camera preview when the fragment becomes visible again
        mydecoderview.getCameraManager().startPreview();
        // Paired with the close in onPause, so the handle is open only while the fragment is
        // resumed.
        database= new ParseOpenHelper(getActivity()).getWritableDatabase();
        Log.e("On resume", "resummmmeeeeee");
    }

    @Override
    public void onPause() {
        super.onPause();
        // always call stopPreview so the camera does not stay started

        mydecoderview.getCameraManager().stopPreview();
        database.close();
        Log.e("On Pauseee","Pauseeeeeeeeee");
    }

    // AsyncTask to register Device in GCM Server

    private void registerInBackground() {
        // Runs the blocking GCM registration off the UI thread and creates the
        // GoogleCloudMessaging instance lazily on first use.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcmObj == null) {
                        gcmObj = GoogleCloudMessaging
                                .getInstance(getActivity());
                    }
                    // Registers with the sender id from the google_project_id string resource. An
                    // IOException leaves regId unchanged and puts the error text into msg.
                    regId = gcmObj
                            .register(getResources().getString(R.string.google_project_id));
                    msg = "Registration ID :" + regId;
                  Log.e("Registration id",regId);
                } catch (IOException ex) {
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
     * Returns true only when Play Services report SUCCESS. A user-recoverable error also shows the
     * platform dialog with PLAY_SERVICES_RESOLUTION_REQUEST as its request code, and every other
     * failure is only logged.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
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
     * Saves the built message under loyalty_message, then sets a one-shot RTC_WAKEUP alarm that
     * broadcasts to MyAlarm at 1000 * 60 * 30 = 1,800,000 ms (30 minutes) from now.
     */
    public void setNotification()
    {
        editor.putString("loyalty_message", message);
        editor.commit();

        Intent myInent = new Intent(getActivity().getApplicationContext(), MyAlarm.class);
        PendingIntent pending = PendingIntent.getBroadcast(getActivity(), MyAlarm.REQUEST_CODE, myInent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager myAlarm = (AlarmManager)getActivity().getSystemService(getActivity().ALARM_SERVICE);
        myAlarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 30,pending);

    }
}
