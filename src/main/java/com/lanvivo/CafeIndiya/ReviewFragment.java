/*
 * Runs the review screen, which lists salon reviews from the server, lets a logged-in user write
 * one with visit date, stylist, star rating, text and an optional photo, and uploads it as a
 * multipart POST. Three panels share one layout, and display picks which is visible. Photo capture
 * moves from the options sheet to the camera or gallery, through onActivityResult into
 * ImageCompressionAsyncTask, which loads the static bitmap and opens PhotoActivity, and then back
 * to onActivityResult to show it. Static fields carry state between the static DatePickerFragment,
 * the async tasks and later submissions. Stylist names must be fetched by getStylist before the
 * picker or the submission can use them.
 */
package com.lanvivo.CafeIndiya;

import android.Manifest;
import com.lanvivo.skeleton.CommonURL;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.CafeIndiya.adapter.ListAdapterReview;
import com.lanvivo.CafeIndiya.adapter.PromotionAdapter;
import com.lanvivo.CafeIndiya.utility.AndroidMultiPartEntity;
import com.lanvivo.CafeIndiya.utility.ConnectionDetector;
import com.lanvivo.CafeIndiya.utility.ImageCompressor;
import com.lanvivo.CafeIndiya.utility.JSONParser;
import com.lanvivo.skeleton.ReviewData;
import com.lanvivo.skeleton.StyleData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewFragment extends Fragment {
    /**
     * Written by ImageCompressionAsyncTask, shown after PhotoActivity returns, and Base64-encoded
     * by addReviewItem. Because it is static it outlives any one fragment instance, so
     * setDefaultValue clears it before each new review.
     */
    public static Bitmap bitmap;
    /**
     * Screen size in pixels, captured in setImageDialog and used only to size the photo options
     * sheet.
     */
    static int screenHeight;
    static int screenWidth;
    /**
     * Holds id and name pairs in the same order as mStylist. It is rebuilt only by getStylist and
     * searched by name in addReviewItem to turn the chosen name into the id sent to the server.
     */
    private static ArrayList<StyleData> mStyleArrayList;
    private static TextView Stylist;
    /**
     * Names shown in the stylist picker. Stays null until the first successful getStylist, which
     * onClickStylist checks before opening the picker.
     */
    private static String[] mStylist;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. RESULT_SAVE
     * is compared against the result code PhotoActivity returns, not against a request code.
     */
    protected static final int IMAGE_CAMERA_11 = 11;
    protected static final int IMAGE_GALLERY_22 = 22;
    protected static final int REQUEST_FOR_RESULT = 33;
    protected static final int RESULT_SAVE = 333;
    /**
     * Static so the static nested DatePickerFragment can write the chosen date into it directly.
     */
    private static TextView mButtonVisitDate;
    /**
     * Replaced with a new list on every successful load, then handed to a new adapter.
     */
    private static ArrayList<ReviewData> reviewList;
    private ImageView btnRegister;
    private View rootView;
    private Context mContext;
    private ListView mListViewReviews;
    private LinearLayout mLinearLayCamera;
    private LinearLayout mLinearLayWrite;
    private LinearLayout mLinearLayNoReview;
    private RelativeLayout mLinearLayDisplay;
    private EditText mEditTextSummary;
    private EditText mEditTextFull;
    private RatingBar mRatingBarStar;
    private CircleImageView mImageViewSelfie;
    private TextView mTextViewNoReview;
    private TextView mButtonLeaveReview;
    private TextView mButtonDisplayReviews;
    private TextView mButtonWriteReviews;
    private ProgressDialog progress;
    /**
     * Email typed into the reset dialog, stored here so Resetpassword can read it on its
     * background thread.
     */
    private String reset_email;
    private ConnectionDetector cd;
    /**
     * File Uri the camera is told to write to. The camera branch of onActivityResult compresses
     * this file instead of reading anything from the returned intent.
     */
    private Uri imageUri;
    private String filePath;
    /**
     * Bottom sheet with camera, gallery and cancel options. It is built once in setImageDialog and
     * reused on every camera tap.
     */
    private Dialog imageDialog;
    SharedPreferences preferences;

    /**
     * declare shared preferences editor
     */
    SharedPreferences.Editor editor;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_review, container, false);

        // The activity context is kept here and used later for toasts, dialogs and the connection
        // check.
        mContext = getActivity();
        cd = new ConnectionDetector(mContext);
        preferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();

        // One shared spinner is used by both getReviewList and getStylist. It must exist before
        // getReviewList runs below.
        progress = new ProgressDialog(getActivity());
        progress.setCanceledOnTouchOutside(false);
        progress.setMessage("Loading..");

        // init must run before everything after it, because the listeners and getReviewList all
        // use the views it looks up.
        init();
        setImageDialog();
        // The first load picks the list panel or the no-review panel from its result. If there is
        // no connection, no panel is switched here.
        if (cd.isConnectingToInternet()) {
            getReviewList();
        } else {
            Toast.makeText(mContext, "No internet connection",
                    Toast.LENGTH_LONG).show();
        }

        // All of these only attach listeners; none of them fetch data until the user taps.
        onClickWriteReview();

        onClickDisplayReview();

        onClickCamera();

        onClickDate();
        onClickStylist();
        onClickLeaveReview();
        editTextListener();


        return rootView;
    }

    private void editTextListener() {
        // Sets only the multi-line flags as the raw input type. Unlike setInputType, this leaves
        // the field's key listener and text transformation as they are.
        mEditTextFull.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
    }

    private void setImageDialog() {
        Display display = getActivity().getWindowManager()
                .getDefaultDisplay();
        // Uses the older Display getters, which give the usable width and height in pixels.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        imageDialog = new Dialog(mContext);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wlmp = imageDialog.getWindow().getAttributes();
        wlmp.gravity = Gravity.BOTTOM;
        // Clears the dim flag so the screen behind the sheet stays at full brightness.
        wlmp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        imageDialog.getWindow().setAttributes(wlmp);
        imageDialog.setContentView(R.layout.options);

        // A transparent window background means only the layout's own drawables show around the
        // sheet.
        imageDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        LinearLayout linear = (LinearLayout) imageDialog.findViewById(R.id.approx_lay);
        // The options container is the screen width minus 30 px and a third of the height minus 20
        // px. For example, a 1080x1920 screen gives 1050 by 620.
        android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                screenWidth - 30, screenHeight / 3 - 20);
        linear.setLayoutParams(params);

        TextView btnCamera = (TextView) imageDialog.findViewById(R.id.options_camera);
        btnCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The file name and location are fixed, so each capture writes over the previous
                // Pic.jpg.
                File photo = new File(Environment.getExternalStorageDirectory(), "Pic.jpg");
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                // Kept so onActivityResult knows which file the camera filled.
                imageUri = Uri.fromFile(photo);
                startActivityForResult(
                        cameraIntent, IMAGE_CAMERA_11);
                imageDialog.dismiss();

            }
        });

        TextView btnGallery = (TextView) imageDialog.findViewById(R.id.options_gallery);
        btnGallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens a picker limited to image types. The chosen content Uri comes back in the
                // result intent's data.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, IMAGE_GALLERY_22);

                imageDialog.dismiss();
            }
        });

        TextView btnCancel = (TextView) imageDialog.findViewById(R.id.options_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imageDialog.dismiss();
            }
        });

    }

    private void onClickLeaveReview() {
        mButtonLeaveReview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The login flag is read from default shared preferences, and a missing key counts
                // as logged out.
                if (!preferences.getBoolean("login", false)) {

                    displayRegisterAlert();
                    return;
                }
                if (cd.isConnectingToInternet()) {
                    // The checks run in order, and the first one that fails shows its toast and
                    // stops. Only date, stylist, rating and summary are required; the full review
                    // and photo may be empty.
                    if (mButtonVisitDate.getText().toString()
                            .equalsIgnoreCase("")) {
                        Toast.makeText(mContext, "Please select date",
                                Toast.LENGTH_SHORT).show();
                    } else if (Stylist.getText().toString()
                            .equalsIgnoreCase("")) {
                        Toast.makeText(mContext, "Please select stylist",
                                Toast.LENGTH_SHORT).show();
                    } else if (mRatingBarStar.getRating() == 0) {
                        Toast.makeText(mContext,
                                "Please do rating minimum one star",
                                Toast.LENGTH_SHORT).show();
                    } else if (mEditTextSummary.getText().toString()
                            .equalsIgnoreCase("")) {
                        Toast.makeText(mContext, "Please enter review",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        addReviewItem();
                    }
                } else {
                    Toast.makeText(mContext, "No internet connection",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void addReviewItem() {

        // The AsyncTask splits the work across threads: onPreExecute reads the form on the UI
        // thread, doInBackground builds and sends the multipart request, and onPostExecute parses
        // the reply and reloads the list on success.
        new AsyncTask<Void, Integer, String>() {
            public ProgressDialog mProgressDialog;
            public String mResponse,visit_date,stylish_id,review_summery,full_summery ,rating;
            long totalSize;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                mProgressDialog = new ProgressDialog(mContext);
                mProgressDialog.setMessage("Loading..");
                // The horizontal style lets onProgressUpdate show upload percentage instead of a
                // spinner.
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();

                // All form values are copied here on the UI thread because doInBackground must not
                // touch views.
                visit_date = mButtonVisitDate.getText().toString();

                if (mEditTextSummary.getText().toString().equalsIgnoreCase("")) {
                    review_summery = "";
                } else {
                    review_summery = mEditTextSummary.getText().toString();
                }
                if (mEditTextFull.getText().toString()
                        .equalsIgnoreCase("")) {
                    full_summery = "";
                } else {
                    full_summery = mEditTextFull.getText().toString();
                }

                // Concatenating the float gives text such as "3.0" for three stars or "2.5" for
                // two and a half.
                rating = "" + mRatingBarStar.getRating();

                // Matches the displayed name case-insensitively and takes the first hit. If two
                // stylists share a name, the earlier id wins. If nothing matches, stylish_id keeps
                // its previous value.
                for (StyleData data : mStyleArrayList) {

                    if (data.getText().equalsIgnoreCase(Stylist.getText().toString())) {
                        stylish_id = data.getId();
                        break;
                    }
                }

            }

            @Override
            protected void onProgressUpdate(Integer... progress) {
                super.onProgressUpdate(progress);
                // progress[0] is the whole-number percentage computed in the transfer listener.
                mProgressDialog.setProgress(progress[0]);
            }

            @Override
            protected String doInBackground(Void... arg0) {
                try {
                    AndroidMultiPartEntity multipartContent = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {
                        @Override
                        public void transferred(long num) {
                            // Casting to float avoids integer division, which would give 0 until
                            // the upload finished. For example, 5000 of 20000 gives 0.25 times
                            // 100, which is 25.
                            publishProgress((int) ((num / (float) totalSize) * 100));
                        }
                    });
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpContext httpContext = new BasicHttpContext();

                    String res = "";
                    // The photo is sent as a Base64 text field rather than a file part.
                    if (bitmap != null) {
                        res = encodeTobase64(bitmap);
                    }
                    HttpPost httpPost = new HttpPost(
                            CommonURL.APP_URL_ADD_REVIEW_ITEM);
                    // Uses the stored user id, or "0" if the preference is absent.
                    multipartContent.addPart("u_id", new StringBody(preferences.getString("ulogin_id", "0")));
                    multipartContent.addPart("visit_date", new StringBody(visit_date));
                    multipartContent.addPart("stylish_id", new StringBody(stylish_id));
                    multipartContent.addPart("review_summery", new StringBody(review_summery));
                    multipartContent.addPart("full_summery", new StringBody(full_summery));
                    multipartContent.addPart("rating", new StringBody(rating));
                    // The myfile field is sent in both cases; it is just empty when there is no
                    // photo.
                    if (bitmap == null) {
                        multipartContent.addPart("myfile", new StringBody(""));
                    } else {
                        multipartContent.addPart("myfile", new StringBody(res));
                    }
                    // Read only after every part is added, so the listener divides by the full
                    // body length.
                    totalSize = multipartContent.getContentLength();
                    httpPost.setEntity(multipartContent);
                    HttpResponse response = httpClient.execute(httpPost,
                            httpContext);
                    // Any exception above skips this and leaves mResponse null, which
                    // onPostExecute reports as "Please try again".
                    if (response != null) {
                        mResponse = EntityUtils.toString(response.getEntity());
                        Log.i("Insert Review", "Response string" + mResponse);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return mResponse;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                mProgressDialog.dismiss();


                // Reads the field rather than the result parameter; both hold the same value.
                if (mResponse == null) {
                    Toast.makeText(mContext, "Please try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject json = new JSONObject(mResponse);
                        String message = json.getString("message");
                        // Only the exact lowercase "success" counts. The server's alert text is
                        // shown, the keyboard is hidden, and the list reload switches back to the
                        // list or no-review panel.
                        if (message.equals("success")) {
                            Toast.makeText(mContext, json.getString("alert"), Toast.LENGTH_SHORT).show();
                            hidekeyboard();
                            getReviewList();
                        } else {
                            // On failure the server's message is shown as it is.
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "Please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute();
    }

    /**
     * A window token is needed to hide the soft keyboard, so nothing happens if no view holds
     * focus.
     */
    private void hidekeyboard() {
        // Check if no view has focus:
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Compresses to JPEG at quality 100 and Base64-encodes the bytes. Base64.DEFAULT breaks the
     * output into lines of at most 76 characters.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
        return imageEncoded;
    }

    public void onClickCamera() {
        mLinearLayCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Permissions are checked one at a time, camera first and then storage read. In
                // this method, a tap that sends a permission request does not open the sheet; the
                // sheet opens on a later tap once both are granted.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}
                            , 1127);
                } else if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}
                            , 1128);
                } else {

                    imageDialog.show();

                }


            }
        });
    }

    private void onClickDisplayReview() {
        mButtonDisplayReviews.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickDisplay();
            }
        });
    }

    /**
     * Highlights the display tab, shows the write tab as unselected, then reloads reviews so the
     * list reflects any new submission.
     */
    private void onClickDisplay() {
        mButtonDisplayReviews.setTextColor(Color.BLACK);
        mButtonDisplayReviews
                .setBackgroundResource(R.drawable.button_corner_select_left);
        mButtonWriteReviews.setTextColor(Color.WHITE);
        mButtonWriteReviews
                .setBackgroundResource(R.drawable.button_corner_unselect_right);
        if (cd.isConnectingToInternet()) {
            getReviewList();
        } else {
            Toast.makeText(mContext, "No internet connection", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * The write tab needs a login; without one the register or login prompt appears instead.
     */
    private void onClickWriteReview() {
        mButtonWriteReviews.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!preferences.getBoolean("login", false)) {

                    displayRegisterAlert();
                    return;
                }
                onClickReview();
            }
        });

    }

    /**
     * Builds a full-screen prompt with four actions: reset password, close, login and register.
     * Login and register swap the main container to the matching profile fragment.
     */
    private void displayRegisterAlert() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window gets a tinted background instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#10000000")));
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
        wlmp.gravity = Gravity.TOP;
        wlmp.y = 95;
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Sizes the dialog window to the full display width and height from the metrics read
        // above.
        dialog.getWindow().setLayout(width,height);
        LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View diallogView = layoutInflater.inflate(R.layout.custom_dialog, null, false);
        dialog.setContentView(diallogView);
        TextView mtitletext=(TextView)dialog.findViewById(R.id.title);
        TextView mbodytext=(TextView)dialog.findViewById(R.id.message);
        mbodytext.setText("To leave a review, please create an account or login");
        ((TextView) dialog.findViewById(R.id.reset_password)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The prompt closes first, then a separate password reset dialog opens in its
                // place.
                dialog.dismiss();

                final Dialog dialog1 = new Dialog(getActivity());
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                dialog1.setCanceledOnTouchOutside(false);
                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View diallogView = layoutInflater.inflate(R.layout.custom_dialog_password, null, false);
                dialog1.setContentView(diallogView);
                dialog1.show();

                final EditText reset_pwd = (EditText) dialog1
                        .findViewById(R.id.reset_pwd);

                ((ImageView) dialog1.findViewById(R.id.submit)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Copied to the field so Resetpassword can read it after this dialog is
                        // gone.
                        reset_email = reset_pwd.getText().toString();

                        // Only emptiness is checked here; the address format is left to the
                        // server.
                        if (reset_email.length() == 0) {
                            Toast.makeText(getActivity(), "Email field is blank", Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            ConnectivityManager cm = (ConnectivityManager) getActivity()
                                    .getSystemService(Context.CONNECTIVITY_SERVICE);

                            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

                            // Connectivity is checked directly through ConnectivityManager here
                            // rather than through cd.
                            if (activeNetwork != null && activeNetwork.isConnected()) {
                                // The field is cleared and the dialog closed before the task
                                // starts; reset_email already holds the value.
                                reset_pwd.setText("");
                                dialog1.dismiss();
                                new Resetpassword().execute();
                            } else {
                                Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    }
                });
                ((ImageView) dialog1.findViewById(R.id.reset_password_cross)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                });
            }
        });

        ((ImageView) dialog.findViewById(R.id.pop_cross)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        final ImageView btnLogin = (ImageView) dialog.findViewById(R.id.pop_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnLogin.setImageResource(R.drawable.login_hover);
                btnRegister.setImageResource(R.drawable.pop_register_btn);
                // Before leaving, this clears a flag in PromotionAdapter and shows the menu icon
                // instead of the back icon in MenuNew.
                PromotionAdapter.loyalty_click = false;
                MenuNew.imageViewBack.setVisibility(View.INVISIBLE);
                MenuNew.imageViewMenu.setVisibility(View.VISIBLE);
                ProfileLoginFragment login_fragment = new ProfileLoginFragment();
                FragmentTransaction loginTransaction = getFragmentManager().beginTransaction();

                // Replaces the main container without addToBackStack, so Back does not return to
                // this review screen.
                loginTransaction.replace(R.id.frame_maincontainer, login_fragment);
                loginTransaction.commit();
                dialog.dismiss();

            }
        });

        // Stored in a field so the login handler above, created earlier, can reset this button's
        // image; clicks can only come after this assignment.
        btnRegister= (ImageView) dialog.findViewById(R.id.pop_register);
        btnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnRegister.setImageResource(R.drawable.register_hover);
                btnLogin.setImageResource(R.drawable.pop_login_btn);
                PromotionAdapter.loyalty_click = false;
                MenuNew.imageViewBack.setVisibility(View.INVISIBLE);
                MenuNew.imageViewMenu.setVisibility(View.VISIBLE);
                ProfileRegisterFragment register_fragment = new ProfileRegisterFragment();
                FragmentTransaction registerTransaction = getFragmentManager().beginTransaction();
                registerTransaction.replace(R.id.frame_maincontainer,register_fragment );
                registerTransaction.commit();

                dialog.dismiss();

            }
        });
        dialog.show();

    }

    /**
     * Highlights the write tab, then clears the form, shows the write panel and fetches stylists.
     * Clearing first means a photo from an earlier review is not sent again.
     */
    private void onClickReview() {
        mButtonDisplayReviews.setTextColor(Color.WHITE);
        mButtonDisplayReviews
                .setBackgroundResource(R.drawable.button_corner_unselect_left);
        mButtonWriteReviews.setTextColor(Color.BLACK);
        mButtonWriteReviews
                .setBackgroundResource(R.drawable.button_corner_select_right);
        setDefaultValue();
        display(2);
        getStylist();

    }

    private void onClickDate() {

        mButtonVisitDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The date is written back by DatePickerFragment.onDateSet into the static
                // mButtonVisitDate.
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });
    }

    private void onClickStylist() {

        Stylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty until getStylist succeeds, or when the server returns an empty list.
                if (mStylist == null || mStylist.length == 0) {
                    Toast.makeText(getContext(), "no stylist's available", Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle("Please select your stylist/therapist");
                    final NumberPicker np = new NumberPicker(getActivity());
                    alert.setView(np);
                    // Picker positions map one-to-one to mStylist indexes. For example, three
                    // names give positions 0 to 2.
                    np.setMinValue(0);
                    np.setMaxValue(mStylist.length - 1);
                    np.setWrapSelectorWheel(false);
                    np.setDisplayedValues(mStylist);
                    // Blocking descendant focus keeps the picker's inner text field from taking
                    // focus, so values are chosen only by scrolling.
                    np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The position is used as an index into mStylist; addReviewItem later
                            // maps the shown name back to an id.
                            int position = np.getValue();
                            Stylist.setText(mStylist[position]);
                        }
                    });
                    // Cancel leaves any earlier selection in place.
                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    alert.show();
                }

            }
        });
    }

    /**
     * Sends a POST with no body and, on "success", rebuilds both stylist arrays in the server's
     * order. Without a connection it only shows a toast, so the arrays keep their earlier
     * contents.
     */
    private void getStylist() {
        if (cd.isConnectingToInternet()) {

            new AsyncTask<String, String, String>() {
                String mResponse;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Shares the fragment's progress dialog with getReviewList.
                    progress.show();
                }

                @Override
                protected String doInBackground(String... arg0) {

                    try {
                        HttpClient httpClient = new DefaultHttpClient();
                        HttpContext httpContext = new BasicHttpContext();
                        HttpPost httpPost = new HttpPost(CommonURL.APP_URL_GET_STYLIST);

                        HttpResponse response = httpClient.execute(httpPost,
                                httpContext);

                        if (response != null) {
                            mResponse = EntityUtils
                                    .toString(response.getEntity());

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Stays null on any exception, and onPostExecute then does nothing except
                    // dismiss the spinner.
                    return mResponse;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    progress.dismiss();
                    if (mResponse != null) {
                        try {
                            JSONObject js = new JSONObject(mResponse);
                            String message = js.getString("message");
                            if (message.equalsIgnoreCase("success")) {
                                JSONArray jArray = js.getJSONArray("list");
                                // Both arrays are recreated at the server's length, so a new list
                                // fully replaces the old one.
                                mStylist = new String[jArray.length()];
                                mStyleArrayList = new ArrayList<>();

                                for (int i = 0; i < jArray.length(); i++) {

                                    // Each item's id and name go into mStyleArrayList and its name
                                    // into mStylist at the same index, keeping the two aligned.
                                    mStyleArrayList.add(new StyleData(((JSONObject) jArray.get(i)).getString("id"), ((JSONObject) jArray.get(i)).getString("name")));
                                    mStylist[i] = ((JSONObject) jArray.get(i)).getString("name");


                                }

                            } else {
                                // A non-success reply shows the server's message text.
                                Toast.makeText(mContext, js.getString("message"), Toast.LENGTH_LONG)
                                        .show();
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }
                }
            }.execute();
        } else {
            Toast.makeText(mContext, "No internet connection", Toast.LENGTH_LONG)
                    .show();
        }

    }

    /**
     * Posts an empty multipart body and, on "success", rebuilds reviewList and picks the list
     * panel or the no-review panel from its size.
     */
    private void getReviewList() {
        new AsyncTask<String, String, String>() {
            JSONObject jObj;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progress.show();

            }

            @Override
            protected String doInBackground(String... arg0) {

                try {
                    MultipartEntity multipartContent = new MultipartEntity(
                            HttpMultipartMode.BROWSER_COMPATIBLE);

                    HttpClient httpClient = new DefaultHttpClient();
                    HttpContext httpContext = new BasicHttpContext();
                    HttpPost httpPost = new HttpPost(CommonURL.APP_URL_GET_REVIEW_LIST);
                    httpPost.setEntity(multipartContent);
                    HttpResponse response = httpClient.execute(httpPost,
                            httpContext);
                    // A network error or a body that is not JSON throws before jObj is set,
                    // leaving it null for onPostExecute.
                    String json = EntityUtils.toString(response.getEntity());
                    jObj = new JSONObject(json);


                    Log.e("response with all link", json);
                    // onPostExecute works from the jObj field, not from this string.
                    return jObj.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                progress.dismiss();
                super.onPostExecute(result);
                try {

                    // A null jObj or any message other than "success" goes to the toast branch.
                    if ((jObj != null) && (jObj.getString("message")
                            .equalsIgnoreCase("success"))) {
                        JSONArray jArray = jObj.getJSONArray("list");
                        reviewList = new ArrayList<>();
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject obj = jArray.getJSONObject(i);
                            // getString throws on any missing key; the catch below then stops the
                            // loop before any panel switch. The reviewer name joins first and last
                            // with a space.
                            reviewList.add(
                                    new ReviewData(obj.getString("id"),obj.getString("u_id"),obj.getString("visit_date"),obj.getString("sname"),obj.getString("review_summery"),obj.getString("full_review"),obj.getString("rating"),
                                            obj.getString("image_path"),obj.getString("status"),obj.getString("time"),obj.getString("first")+" "+obj.getString("last")));


                        }
                        // An empty list shows the no-review panel instead of an empty list view.
                        if (reviewList.size() > 0) {
                            display(1);
                            setAdapter();
                        } else {
                            display(0);
                        }

                    } else {
                        Toast.makeText(mContext,
                                jObj == null ? "Please try again" : jObj.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }

        }.execute();

    }

    /**
     * Shows exactly one panel: 0 for no reviews, 1 for the review list, 2 for the write form. Any
     * other value changes nothing.
     */
    private void display(int i) {
        switch (i) {

            case 0:
                mLinearLayDisplay.setVisibility(View.GONE);
                mLinearLayWrite.setVisibility(View.GONE);
                mLinearLayNoReview.setVisibility(View.VISIBLE);

                break;
            case 1:
                mLinearLayDisplay.setVisibility(View.VISIBLE);
                mLinearLayWrite.setVisibility(View.GONE);
                mLinearLayNoReview.setVisibility(View.GONE);
                break;
            case 2:
                mLinearLayDisplay.setVisibility(View.GONE);
                mLinearLayWrite.setVisibility(View.VISIBLE);
                mLinearLayNoReview.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Resets every write-form input and the selfie placeholder. Nulling bitmap makes addReviewItem
     * send an empty myfile field.
     */
    private void setDefaultValue() {

        mButtonVisitDate.setText("");
        Stylist.setText("");
        mImageViewSelfie.setImageResource(R.drawable.cam);
        mRatingBarStar.setRating(0);
        mEditTextSummary.setText("");
        mEditTextFull.setText("");
        imageUri = null;
        bitmap = null;
    }

    /**
     * A new adapter is built on each load, bound to the freshly replaced reviewList.
     */
    private void setAdapter() {
        ListAdapterReview adapter = new ListAdapterReview(mContext, reviewList, getFragmentManager());
        mListViewReviews.setAdapter(adapter);

    }

    /**
     * Looks up every view from rootView, so it must run after the inflate in onCreateView.
     */
    private void init() {
        // Relative Layout
        mLinearLayDisplay = (RelativeLayout) rootView
                .findViewById(R.id.mLinearLayDisplay);
        mLinearLayWrite = (LinearLayout) rootView
                .findViewById(R.id.mLinearLayWrite);
        mLinearLayNoReview = (LinearLayout) rootView
                .findViewById(R.id.mLinearLayNoReview);

        // List View
        mListViewReviews = (ListView) rootView
                .findViewById(R.id.mListViewReviews);

        // TextView
        mButtonVisitDate = (TextView) rootView
                .findViewById(R.id.mButtonVisitDate);

        Stylist = (TextView) rootView.findViewById(R.id.stylist);

        // RatingBar
        mRatingBarStar = (RatingBar) rootView.findViewById(R.id.mRatingBarStar);

        // Linear Layout
        mLinearLayCamera = (LinearLayout) rootView
                .findViewById(R.id.mLinearLayCamera);

        // Edit text
        mEditTextSummary = (EditText) rootView
                .findViewById(R.id.mEditTextSummary);
        mEditTextFull = (EditText) rootView.findViewById(R.id.mEditTextFull);

        // Image view
        mImageViewSelfie = (CircleImageView) rootView
                .findViewById(R.id.mImageViewSelfie);

        // TextView
        mTextViewNoReview = (TextView) rootView
                .findViewById(R.id.mTextViewNoReview);
        // The line break splits the empty-state message over two lines.
        mTextViewNoReview.setText("We have not found any review. \n Tap to write review first");

        // Button
        mButtonLeaveReview = (TextView) rootView
                .findViewById(R.id.mButtonLeaveReview);
        mButtonDisplayReviews = (TextView) rootView
                .findViewById(R.id.mButtonDisplayReviews);
        mButtonWriteReviews = (TextView) rootView
                .findViewById(R.id.mButtonWriteReviews);

    }

    /**
     * Handles three returns: camera, gallery, and the PhotoActivity preview. The first two feed
     * compression; the third decides whether the photo is kept.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IMAGE_CAMERA_11:

                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // Compresses the file the camera wrote at imageUri; the returned intent is
                        // not read on this path. Any exception while starting the task shows
                        // "Failed to load".
                        new ImageCompressionAsyncTask(getActivity()).execute(imageUri.toString());
                    } catch (Exception e) {
                        Toast.makeText(mContext, "Failed to load", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case IMAGE_GALLERY_22:
                if (resultCode == Activity.RESULT_OK) {

                    if (data != null) {
                        // The picked content Uri is passed as a string to the same compression
                        // task the camera uses.
                        new ImageCompressionAsyncTask(getActivity()).execute((data.getData().toString()));
                    } else {
                        Toast.makeText(mContext, "Failed to load", Toast.LENGTH_SHORT).show();
                    }
                }

                break;

            // RESULT_SAVE from PhotoActivity puts the loaded bitmap in the selfie view. Any other
            // result reopens the options sheet so another photo can be chosen.
            case REQUEST_FOR_RESULT:
                if (resultCode == RESULT_SAVE) {
                    mImageViewSelfie.setImageBitmap(bitmap);
                } else {
                    imageDialog.show();
                }
                break;
        }

    }

    /**
     * The compressed photo is previewed in PhotoActivity, and its answer comes back as
     * REQUEST_FOR_RESULT.
     */
    private void displayImage() {

        Intent displayIntent = new Intent(mContext, PhotoActivity.class);
        startActivityForResult(displayIntent, REQUEST_FOR_RESULT);

    }

    /**
     * Static nested, so it has no link to a fragment instance; it writes its result through the
     * static mButtonVisitDate.
     */
    public static class DatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, this, year,
                    month, day);
            // Capping the picker at the current moment stops a future visit date from being
            // picked.
            dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            return dialog;

        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // Zero-pads the day, so 5 becomes "05".
            String date = day < 10 ? "0" + day : "" + day;

            // The month is zero-based, so month < 9 covers the first nine months and pads their
            // one-based number. For example, month 2 becomes "03" and month 9 becomes "10"; day 5
            // and month 2 give "05/03/" followed by the year.
            String months = month < 9 ? "0" + (month + 1) : ""
                    + (month + 1);

            mButtonVisitDate.setText(date + "/" + months + "/" + year);
        }
    }

    /**
     * Requests a password reset for reset_email and toasts the outcome. It is an inner class so it
     * can read the field and call getActivity.
     */
    public class Resetpassword extends AsyncTask<String, String, JSONObject> {

        private JSONObject json;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected JSONObject doInBackground(String... params) {

            // The email is appended as a further query parameter with "&" after Uri.encode escapes
            // it.
            json = new JSONParser().getJSONFromUrl(CommonURL.APP_URL_FORGET
                    + "&email=" + Uri.encode(reset_email));
            Log.e("Resetpwd_Response", "" + json);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result) {

            try {
                // A null result throws here and is caught below, showing "Please try again".
                String message = result.getString("message");
                if (message.equalsIgnoreCase("success")) {

                    Toast.makeText(getActivity(), "Successfully send to mail", Toast.LENGTH_LONG)
                            .show();

                } else {
                    Toast.makeText(getActivity(), "Sorry, that is incorrect", Toast.LENGTH_LONG)
                            .show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Compresses the chosen image off the UI thread, then loads it into the static bitmap and
     * opens the PhotoActivity preview.
     */
    class ImageCompressionAsyncTask extends AsyncTask<String, Void, String> {

        Context mContext;

        public ImageCompressionAsyncTask(Context context) {
            mContext = context;
        }

        @Override
        protected String doInBackground(String... params) {
            // The compressed file's path is also kept in the fragment's filePath field.
            filePath = ImageCompressor.with(mContext).compress(params[0]);
            return filePath;
        }

        @Override
        protected void onPostExecute(String imagePath) {
            File imageFile = new File(imagePath);
            Uri uri = Uri.fromFile(imageFile);
            try {
                // Any failure while loading the bitmap skips displayImage, so no preview opens and
                // no error is shown to the user.
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                displayImage();
                String name = imageFile.getName();
                // Dividing by 1024f gives kilobytes as a float. For example, 51200 bytes gives
                // 50.0.
                float length = imageFile.length() / 1024f; // Size in KB
                Log.e("Tag ", String.format(Locale.US, "Name: %s\nSize: %fKB\nWidth: %d\nHeight: %d", name, length, bitmap.getWidth(), bitmap.getHeight()));
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

}
