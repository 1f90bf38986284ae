/*
 * Collects the user's and a friend's name, email and telephone, and posts them with a timestamp to
 * the referral endpoint. The send handler first requires an active network, then marks the first
 * empty or malformed field with the redout background and stops there. Only when all six fields
 * pass are their backgrounds reset and RecmndFriendAsync started. That task keeps the parsed reply
 * in its json field, and onPostExecute clears the form on a "success" message, or otherwise shows
 * the server message or a retry prompt. When PromotionAdapter.recommend_click is set, the shared
 * header back button returns to PromotionFragment.
 */
package com.lanvivo.CafeIndiya;

import android.annotation.SuppressLint;
import com.lanvivo.skeleton.CommonURL;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.CafeIndiya.adapter.PromotionAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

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

public class Recommendfriend_Fragment extends Fragment {

    EditText yourname, youremail, yourtelephone, friendsname, friendsemail, friendstelephone, friendsappointment;
    /**
     * Filled from the trimmed EditText contents on each send click, and read later by
     * RecmndFriendAsync on its background thread.
     */
    String yournametext, youremailtext, yourtelephonetext, friendsnametext, friendsemailtext, friendstelephonetext, friendsappointmenttext, emailPattern;
    ImageView sendbtn;
    SharedPreferences preferences;
    TextView recmnd_top;
    SharedPreferences.Editor editor;
    /**
     * Replaced on every valid send, so the posted time is the moment of the click, not the moment
     * the fragment was created.
     */
    private Date date;
    /**
     * Day/month/year with 24-hour hours and minutes, in the device's default locale and time zone.
     */
    private SimpleDateFormat dateFormat;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootview = inflater.inflate(R.layout.recommendfriend_fragment, container, false);
        MenuNew.textViewHeader.setText("Customer Referral");
        yourname = (EditText) rootview.findViewById(R.id.yourname);
        youremail = (EditText) rootview.findViewById(R.id.youremail);
        sendbtn = (ImageView) rootview.findViewById(R.id.sendbtn);
        yourtelephone = (EditText) rootview.findViewById(R.id.yourtelephone);
        friendsname = (EditText) rootview.findViewById(R.id.friendsname);
        friendsemail = (EditText) rootview.findViewById(R.id.friendsemail);
        friendstelephone = (EditText) rootview.findViewById(R.id.friendstelephone);
        recmnd_top=(TextView) rootview.findViewById(R.id.recmnd_top);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor=preferences.edit();
        // The heading text comes from the recmnd_top preference.
        recmnd_top.setText(preferences.getString("recmnd_top",null));

        dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        date = new Date();

        // Only in this case is the back arrow shown and the menu icon hidden. Otherwise the header
        // buttons keep whatever state the previous screen left.
        if(PromotionAdapter.recommend_click)
        {
            MenuNew.imageViewBack.setVisibility(View.VISIBLE);
            MenuNew.imageViewMenu.setVisibility(View.INVISIBLE);

            MenuNew.imageViewBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    PromotionFragment promotionFragment= new PromotionFragment();
                    FragmentTransaction transaction = getFragmentManager()
                            .beginTransaction();
                    // replace the FrameLayout with new Fragment
                    transaction.replace(R.id.frame_maincontainer,promotionFragment);
                    transaction.commit();

                }
            });
        }

        sendbtn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v)
            {
                yournametext = yourname.getText().toString().trim();
                youremailtext = youremail.getText().toString().trim();
                yourtelephonetext = yourtelephone.getText().toString().trim();
                friendsnametext = friendsname.getText().toString().trim();
                friendsemailtext = friendsemail.getText().toString().trim();
                friendstelephonetext = friendstelephone.getText().toString().trim();

                emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";

                ConnectivityManager connectivityManager
                        = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

                // getActiveNetworkInfo returns null when no network is active, so the null check
                // must come before isConnected.
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                    // Stops at the first failing field in the order shown. A field marked red
                    // earlier keeps its red background after it is corrected, until a fully valid
                    // send resets all six.
                    if (yournametext.length() == 0) {
                        yourname.setBackground(getResources().getDrawable(R.drawable.redout));
                    } else if (youremailtext.length() == 0) {
                        youremail.setBackground(getResources().getDrawable(R.drawable.redout));
                    } else if (!isValidEmail(youremailtext)) {
                        youremail.setBackground(getResources().getDrawable(R.drawable.redout));
                    } else if (yourtelephonetext.length() == 0) {
                        yourtelephone.setBackground(getResources().getDrawable(R.drawable.redout));
                    } else if (friendsnametext.length() == 0) {
                        friendsname.setBackground(getResources().getDrawable(R.drawable.redout));
                    } else if (friendsemailtext.length() == 0) {
                        friendsemail.setBackground(getResources().getDrawable(R.drawable.redout));
                    } else if (!isValidEmail(friendsemailtext)) {
                        friendsemail.setBackground(getResources().getDrawable(R.drawable.redout));
                    } else if (friendstelephonetext.length() == 0) {
                        friendstelephone.setBackground(getResources().getDrawable(R.drawable.redout));
                    } else {
                        // Clears any red markings left by earlier failed attempts before sending.
                        yourname.setBackground(getResources().getDrawable(R.drawable.text_field_friend));
                        youremail.setBackground(getResources().getDrawable(R.drawable.text_field_friend));
                        yourtelephone.setBackground(getResources().getDrawable(R.drawable.text_field_friend));
                        friendsname.setBackground(getResources().getDrawable(R.drawable.text_field_friend));
                        friendsemail.setBackground(getResources().getDrawable(R.drawable.text_field_friend));
                        friendstelephone.setBackground(getResources().getDrawable(R.drawable.text_field_friend));
                        date = new Date();
                        // The fields above were copied on the UI thread before execute, so the
                        // task sends exactly the values that passed validation.
                        new RecmndFriendAsync().execute();

                    }
                } else {
                    Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        return rootview;
    }

    /**
     * Sends the six form values plus the formatted time as multipart string parts. Any exception
     * is only logged, which leaves json null.
     */
    public class RecmndFriendAsync extends AsyncTask<Void, Void, Void>
    {
        HttpResponse httpResponse;
        JSONObject json;

        @Override
        protected Void doInBackground(Void... params)
        {
            //creating network entity
            String responseBody="";
            try {
                MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                HttpClient httpClient = new DefaultHttpClient();
                BasicHttpContext localContext = new BasicHttpContext();
                HttpPost httpPost = new HttpPost(CommonURL.APP_URL_FRIENDS);
                reqEntity.addPart("my_name", new StringBody(yournametext));
                reqEntity.addPart("my_telephone", new StringBody(yourtelephonetext));
                reqEntity.addPart("my_email", new StringBody(youremailtext));
                reqEntity.addPart("f_name", new StringBody(friendsnametext));
                reqEntity.addPart("f_telephone", new StringBody(friendstelephonetext));
                reqEntity.addPart("f_email", new StringBody(friendsemailtext));
                // Uses the date refreshed on the send click.
                reqEntity.addPart("time", new StringBody(dateFormat.format(date)));
                httpPost.setEntity(reqEntity);
                HttpResponse response = httpClient.execute(httpPost,localContext);
               //   fetching the response to json.
                HttpEntity resEntity = response.getEntity();
                if(response!=null)
                {
                    responseBody = EntityUtils.toString(resEntity);
                    // json stays null if reading or parsing the body fails, and onPostExecute
                    // treats that as a retry case.
                    json = new JSONObject(responseBody);
                }
                Log.e("response",responseBody);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Case-insensitive match on the reply's "message" field. On success all six inputs are
            // emptied.
            if (json != null && json.optString("message").equalsIgnoreCase("success")) {
                yourname.setText("");
                youremail.setText("");
                yourtelephone.setText("");
                friendsname.setText("");
                friendsemail.setText("");
                friendstelephone.setText("");
                Toast.makeText(sendbtn.getContext(), "Successfully Recommend", Toast.LENGTH_LONG).show();
            } else {
                // Shows the server's own message for a non-success reply. If that key is missing,
                // optString gives an empty string and the toast is blank.
                Toast.makeText(sendbtn.getContext(), json == null ? "Please try again" : json.optString("message"), Toast.LENGTH_LONG).show();
            }
        }
    }

    public final static boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;
        else
            return Patterns.EMAIL_ADDRESS.matcher(target)
                    .matches();
    }

}
