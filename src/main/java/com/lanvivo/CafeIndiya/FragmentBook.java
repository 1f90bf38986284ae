/*
 * Shows one last-minute appointment slot and books it for the logged-in user. onCreateView fills
 * the labels from the static lastMinData, pre-fills name and e-mail from default
 * SharedPreferences, and wires the submit button. Submit checks the phone field, connectivity and
 * the "login" flag in that order, then bookNow posts a multipart request on an AsyncTask and, on
 * "success", swaps the main container to NotificationFragment. Users who are not logged in get a
 * dialog that leads to login, registration or a password reset. The reset flow stores the typed
 * e-mail in reset_email before starting Resetpassword, which reads it on its background thread.
 */
package com.lanvivo.CafeIndiya;

import android.app.Dialog;
import com.lanvivo.skeleton.CommonURL;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.CafeIndiya.adapter.PromotionAdapter;
import com.lanvivo.CafeIndiya.utility.ConnectionDetector;
import com.lanvivo.CafeIndiya.utility.JSONParser;
import com.lanvivo.skeleton.LastMinData;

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

public class FragmentBook extends Fragment
{
    private TextView txt_service;
    private TextView txt_cost;
    /**
     * Slot shown and booked by this fragment; it is read in onCreateView and again in bookNow's
     * background thread. When it is null the labels keep their layout text, and a booking throws
     * at getSr() inside the try, so jsonobj stays null and the user sees "Please try again".
     */
    public static LastMinData lastMinData;
    private TextView txt_stylist;
    private TextView txt_date_of_visit;
    /**
     * Declared as TextView although named like edit fields; the code only calls getText and
     * setText on them.
     */
    private TextView edit_text_last_name, edit_text_name, edit_text_email;
    private EditText edit_text_phone;
    private Button btnSubmit;
    /**
     * A new dialog is created in each booking's onPreExecute and dismissed in the matching
     * onPostExecute.
     */
    ProgressDialog mProgressDialog;
    private SharedPreferences preferences;
    /**
     * Assigned inside displayRegisterAlert and read by the login button's listener. Click
     * listeners run on the UI thread only after displayRegisterAlert has returned, so by then this
     * field has been set.
     */
    private ImageView btnRegister;
    /**
     * Hands the reset e-mail from the dialog's click handler to Resetpassword.doInBackground; it
     * must be set before that task executes.
     */
    private String reset_email;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_book, container, false);
        // The same preferences also hold the "login" flag and the "ulogin_id" sent with a booking.
        preferences =
                PreferenceManager.getDefaultSharedPreferences(getActivity());
        txt_date_of_visit = (TextView) view.findViewById(R.id.txt_date_of_visit);
        txt_stylist = (TextView) view.findViewById(R.id.txt_stylist);
        txt_service = (TextView) view.findViewById(R.id.txt_service);
        txt_cost = (TextView) view.findViewById(R.id.txt_cost);
        edit_text_last_name = (TextView) view.findViewById(R.id.edit_text_last_name);
        edit_text_name = (TextView) view.findViewById(R.id.edit_text_name);
        edit_text_email = (TextView) view.findViewById(R.id.edit_text_email);
        edit_text_phone = (EditText) view.findViewById(R.id.edit_text_phone);
        // Missing keys fall back to "", so a user who has never saved a profile sees empty fields.
        edit_text_name.setText(preferences.getString("pref_name", ""));
        edit_text_last_name.setText(preferences.getString("pref_lastname", ""));
        edit_text_email.setText(preferences.getString("pref_email", ""));
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);

        // Prompts right away on open; the submit handler checks the flag again, so the user is
        // still stopped if this dialog was dismissed with the cross.
        if (!preferences.getBoolean("login", false))
        {
            displayRegisterAlert();
        }

        if (lastMinData != null)
        {
            setText();
        }

        // Registered after every view field is bound, because the listener reads them when it is
        // clicked.
        onClickSubmit();
        return view;
    }

    private void onClickSubmit()
    {
        btnSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the phone is required here. The check is against the exact empty string, so
                // "  " passes but reaches the server as "" after the trim.
                if (edit_text_phone.getText().toString().equalsIgnoreCase(""))
                {
                    edit_text_phone.setError("Field is blank");
                }

                else if (new ConnectionDetector(getActivity()).isConnectingToInternet())
                {
                    // The login check runs after connectivity, so an offline user who is not
                    // logged in sees the toast rather than the dialog.
                    if (!preferences.getBoolean("login", false))
                    {
                        displayRegisterAlert();

                    }

                    else
                    {
                        bookNow(edit_text_name.getText().toString().trim(), edit_text_last_name.getText().toString().trim(), edit_text_email.getText().toString().trim(), edit_text_phone.getText().toString().trim());
                    }
                }

                else
                {
                    Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the booking for lastMinData's slot with the given contact details and reacts to the
     * server's "message" field. It must run on the UI thread, because onPreExecute builds a dialog
     * from getActivity().
     */
    private void bookNow(final String name, final String last, final String email, final String phone)
    {
        new AsyncTask<Void, Integer, String>()
        {
            // Remains null if any step of doInBackground throws, including a body that is not
            // JSON. onPostExecute tests this field rather than its result argument.
            public JSONObject jsonobj;

            protected void onPreExecute()
            {
                super.onPreExecute();
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setMessage("Loading..");
                mProgressDialog.show();
            }

            @Override
            protected String doInBackground(Void... params)
            {
                try
                {
                    // getDeviceId can return null, and that case is sent as "" below.
                    TelephonyManager telephonyManager = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE));
                    String device_id = telephonyManager.getDeviceId();
                    MultipartEntity entity = new MultipartEntity(
                            HttpMultipartMode.BROWSER_COMPATIBLE);
                    HttpClient client = new DefaultHttpClient();
                    HttpContext localContext = new BasicHttpContext();
                    HttpPost post = new HttpPost(
                            CommonURL.APP_URL_BOOK_TIME);
                    // The part names form the request the server endpoint expects. "uid" falls
                    // back to "" when no login id is stored.
                    entity.addPart("sr", new StringBody(lastMinData.getSr()));
                    entity.addPart("uid", new StringBody(preferences.getString("ulogin_id", "")));
                    entity.addPart("first", new StringBody(name));
                    entity.addPart("last", new StringBody(last));
                    entity.addPart("email", new StringBody(email));
                    entity.addPart("telephone", new StringBody(phone));
                    entity.addPart("device", new StringBody(device_id == null ? "" : device_id));
                    post.setEntity(entity);
                    // Blocking network call, allowed here because doInBackground runs off the UI
                    // thread.
                    HttpResponse response = client.execute(post, localContext);
                    String res = EntityUtils.toString(response.getEntity());
                    jsonobj = new JSONObject(res);
                    Log.e("responseregister",res.toString());
                    return jsonobj.toString();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result)
            {
                mProgressDialog.dismiss();

                try
                {
                    if (jsonobj == null)
                    {
                        Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_LONG).show();
                    }

                    else
                    {
                        // A response without a "message" key throws JSONException, which the catch
                        // at the end only logs, so no toast appears.
                        if (jsonobj.getString("message")
                                .equalsIgnoreCase("success"))
                        {
                            Toast.makeText(getActivity(), jsonobj.getString("alert"), Toast.LENGTH_LONG).show();

                            // The shared header is updated before the swap so that it matches
                            // NotificationFragment.
                            MenuNew.textViewHeader.setText("Last Minute Times");
                            NotificationFragment notificationFragment = new NotificationFragment();
                            FragmentManager fm = getFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            // No addToBackStack call, so Back does not return to this booking form
                            // after a success.
                            ft.replace(R.id.frame_maincontainer, notificationFragment);
                            ft.commit();
                        }

                        else if (jsonobj.getString("message").equalsIgnoreCase("fail"))
                        {
                            Toast.makeText(getActivity(), jsonobj.getString("alert"), Toast.LENGTH_LONG).show();
                        }

                        else
                        {
                            // Any message other than success or fail is shown to the user word for
                            // word.
                            Toast.makeText(getActivity(), jsonobj.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    }
                }

                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Fills the slot labels from lastMinData. getCost() works as a code: "1" hides the cost label,
     * "2" shows "Free", and any other value is prefixed, for example "12.50" becomes "Cost
     * £12.50".
     */
    private void setText()
    {
        txt_date_of_visit.setText(lastMinData.getDate());
        txt_stylist.setText(lastMinData.getName());
        txt_service.setText(lastMinData.getText());

        if (lastMinData.getCost().equals("1"))
        {
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            txt_cost.setVisibility(View.INVISIBLE);
        }

        else if (lastMinData.getCost().equals("2"))
        {
            txt_cost.setText("Free");
        }

        else
        {
            txt_cost.setText("Cost £" + lastMinData.getCost());
        }
    }

    /**
     * Builds a full-screen dialog with three actions: the cross closes it, while login and
     * register each replace the main container with the matching profile fragment. The reset link
     * closes it and opens a second dialog for the e-mail address.
     */
    private void displayRegisterAlert()
    {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#10000000")));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The screen size read here is applied to the dialog window after show(), so the dialog
        // covers the whole display.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The window is anchored to the top, offset by lp.y.
        lp.gravity = Gravity.TOP;
        lp.y = 95;
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setLayout(width, height);
        dialog.setContentView(((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_dialog, null, false));
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText("To book an appointment, please create an account or login");
        TextView reset_password = (TextView) dialog.findViewById(R.id.reset_password);

        // The first dialog is dismissed before the password dialog opens, so the two never show at
        // the same time.
        reset_password.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                final Dialog dialogg = new Dialog(getActivity());
                dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogg.setCanceledOnTouchOutside(false);
                dialogg.setContentView(((LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.custom_dialog_password, null, false));
                dialogg.show();
                final EditText reset_pwd = (EditText) dialogg.findViewById(R.id.reset_pwd);
                ImageView reset_pwd_submit = (ImageView) dialogg.findViewById(R.id.submit);

                reset_pwd_submit.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        reset_email = reset_pwd.getText().toString();

                        // Only emptiness is checked; any non-empty text, even spaces, is sent.
                        if (reset_email.length() == 0)
                        {
                            Toast.makeText(getActivity(), "Email field is blank", Toast.LENGTH_LONG).show();
                        }

                        else
                        {
                            ConnectivityManager cm =
                                    (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

                            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

                            // A null active network counts as offline.
                            boolean isConnected = activeNetwork != null &&
                                    activeNetwork.isConnected();

                            if (isConnected)
                            {
                                // The field is cleared, but reset_email already holds the text, so
                                // the task still sends it.
                                reset_pwd.setText("");
                                dialogg.dismiss();
                                new Resetpassword().execute();
                            }

                            else
                            {
                                Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

                ImageView reset_password_cross = (ImageView) dialogg.findViewById(R.id.reset_password_cross);

                reset_password_cross.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialogg.dismiss();
                    }
                });
            }
        });

        ImageView btnCross = (ImageView) dialog.findViewById(R.id.pop_cross);
        btnCross.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        final ImageView btnLogin = (ImageView) dialog.findViewById(R.id.pop_login);
        btnLogin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Swaps the button images as a pressed state and clears the static
                // PromotionAdapter.loyalty_click flag before navigating.
                btnLogin.setImageResource(R.drawable.login_hover);
                btnRegister.setImageResource(R.drawable.pop_register_btn);
                PromotionAdapter.loyalty_click = false;
                ProfileLoginFragment loginFragment = new ProfileLoginFragment();
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.frame_maincontainer, loginFragment);
                ft.commit();
                dialog.dismiss();
            }
        });

        // Bound last, so both this button and btnLogin exist before either listener can run.
        btnRegister = (ImageView) dialog.findViewById(R.id.pop_register);
        btnRegister.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                btnRegister.setImageResource(R.drawable.register_hover);
                btnLogin.setImageResource(R.drawable.pop_login_btn);
                PromotionAdapter.loyalty_click = false;
                ProfileRegisterFragment registerFragment = new ProfileRegisterFragment();
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.frame_maincontainer, registerFragment);
                ft.commit();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Requests a password reset for reset_email through JSONParser and reports the outcome in a
     * toast. It is an inner class because it reads the fragment's reset_email and getActivity().
     */
    public class Resetpassword extends AsyncTask<String, String, JSONObject>
    {
        private JSONObject json;

        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected JSONObject doInBackground(String... args)
        {
            JSONParser jParser = new JSONParser();
            // the e-mail is encoded so that characters like '+' or '&' reach the server unchanged
            String url = CommonURL.APP_URL_FORGET + "&email=" + Uri.encode(reset_email);
            json = jParser.getJSONFromUrl(url);
            Log.e("Resetpwd_Response", "" + json);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result)
        {
            try
            {
                // A null result (for example, no response) throws here and falls into the catch,
                // so the user sees "Please try again".
                if (result.getString("message").equalsIgnoreCase("success"))
                {
                    Toast.makeText(getActivity(), "Successfully send to mail", Toast.LENGTH_LONG).show();
                }

                else
                {
                    Toast.makeText(getActivity(), "Sorry, that is incorrect", Toast.LENGTH_LONG).show();
                }
            }

            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }
}
