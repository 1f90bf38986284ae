/*
 * Hosts the app's main screen: a header, a row of shortcut buttons and a navigation drawer, each
 * of which swaps a fragment into the single container frame_maincontainer. onCreate builds the
 * views, then startApp runs only once READ_PHONE_STATE is granted, either straight away or later
 * from onRequestPermissionsResult. startApp wires the click listeners, starts three server
 * requests and a 30-second refresh timer. GetAdapterData and getBools fill shared fields (links,
 * custom menu names, feature flags) that setMenuAdapter and displayView read to decide which
 * drawer rows exist and what each opens. Results are cached in the default SharedPreferences and
 * in the loyalty_two and LOCATION_TABLE tables, and a "suspended" preference of "1" blocks several
 * buttons.
 */
package com.lanvivo.CafeIndiya;

import android.Manifest;
import com.lanvivo.skeleton.CommonURL;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.CafeIndiya.adapter.NavDrawerListAdapter;
import com.lanvivo.CafeIndiya.adapter.PromotionAdapter;
import com.lanvivo.CafeIndiya.alarm.DateReceiver;
import com.lanvivo.CafeIndiya.gcm.RegistrationIntentService;
import com.lanvivo.CafeIndiya.utility.ConnectionDetector;
import com.lanvivo.CafeIndiya.utility.JSONParser;
import com.lanvivo.CafeIndiya.webview.BookappointmentFragment;
import com.lanvivo.CafeIndiya.webview.CustomLink_oneFragment;
import com.lanvivo.CafeIndiya.webview.CustomLink_twoFragment;
import com.lanvivo.CafeIndiya.webview.VisitwebsiteFragment;
import com.lanvivo.skeleton.ParseOpenHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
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

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MenuNew extends AppCompatActivity {
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private TypedArray mIconList;
    /**
     * Static, so these views can be reached without a reference to this activity; init reassigns
     * them on every onCreate, so they always point at the views of the most recently created
     * instance.
     */
    public static ImageView imageViewMenu, imageViewBack,imageViewHome;
    public static TextView textViewHeader;
    private List<String> mTextList;
    private NavDrawerListAdapter adapter;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private SharedPreferences mPreferances;
    private SharedPreferences.Editor editor;
    private ConnectionDetector cd;
    private Typeface typeFace;
    /**
     * Title the header falls back to when the drawer closes or the menu button closes it. An empty
     * value makes the header show the app name instead. Each shortcut click and drawer selection
     * overwrites it.
     */
    private String topTitle = "";
    private Fragment fragment;
    /**
     * True only while the activity still shows its launch screen. Every navigation path sets it
     * false, and the home button relaunches this activity only when it is false.
     */
    private boolean home;
    /**
     * Opened once in onCreate and written by getAllAppData from a background thread. It stays null
     * if opening the helper threw.
     */
    private SQLiteDatabase db;
    private String GCMToken;
    /**
     * Created in registerGooglePlay and unregistered in onDestroy only when isReceiverRegistered
     * says it was registered.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Prevents a second registration of the same receiver and tells onDestroy whether
     * unregistering is needed.
     */
    private boolean isReceiverRegistered;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public static final String TAG = "LOCATION ";
    LinearLayout mLinearLayCall;
    LinearLayout mLinearLayMap;
    LinearLayout mLinearLayNotification;
    LinearLayout mLinearLayPromotion;
    private TelephonyManager telephonyManager;
    private String deviceId;
    /**
     * Request codes handed to requestPermissions; onRequestPermissionsResult switches on them to
     * pick the matching feedback text and follow-up.
     */
    public static final int REQUEST_MARSHMALLOW_CAMERA = 1127;
    public static final int REQUEST_MARSHMALLOW_STORAGE = 1128;
    private static final int REQUEST_MARSHMALLOW_GPS = 1123;
    private static final int REQUEST_MARSHMALLOW_PHONE = 1126;
    public static boolean geofencesAlreadyRegistered;
    /**
     * Both lists are replaced with fresh empty lists in every onCreate.
     */
    public static ArrayList<String> keyList;
    public static ArrayList<String> keyValueList;
    /**
     * Shared static link data. GetAdapterData fills book, website, link_one and link_two, and
     * getAllAppData fills heading. book and website start empty, so the isEmpty and length checks
     * in displayView and setMenuAdapter work before any response arrives.
     */
    public static String book = "", website = "", heading,message, link_one, link_two;

    /**
     * Names of the two custom drawer entries from GetAdapterData. isMenu1 and isMenu2 are true
     * when the matching name is non-empty, and setMenuAdapter adds one row for each true flag.
     */
    private static String mStrMenu1, mStrMenu2;
    private static boolean isMenu1, isMenu2;
    /**
     * Row that displayView marks as checked and scrolls to. It starts at 0, and this class assigns
     * it nowhere else.
     */
    private int sliderPosition = 0;
    /**
     * Feature switches copied from getBools; the value "1" turns a feature on. Each stays null
     * until the first getBools response, and displayView and setMenuAdapter treat null as off.
     */
    private String notificationMessage;
    private String openInBrowser;
    private String showReviews;
    private String showGallery;
    private String showPrices;
    private String showLastMinutetimes;
    private String openBookInBrowser;
    private String showSocialMedia;
    private String showBookAppointment;
    private String showMeetTheTeam;
    /**
     * Mirrors whether the drawer is open. The drawer listener updates it on swipes, and the menu
     * button updates it on taps.
     */
    private boolean mSlideState = false;
    private String suspend, version, aboutVersion;
    private AlertDialog dialogUpdate;
    /**
     * Static, so the update dialog appears at most once per process even though getAllAppData
     * reruns every 30 seconds and the activity may be recreated.
     */
    private static boolean isShowUpdate;
    private AlertDialog.Builder builder;
    /**
     * Drives the periodic getAllAppData refresh and is cancelled in onDestroy.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        home = true;
        // FLAG_NOT_TOUCH_MODAL passes touches outside this window to the windows behind it.
        // FLAG_WATCH_OUTSIDE_TOUCH reports those touches as ACTION_OUTSIDE events. The
        // setFinishOnTouchOutside(false) call at the end keeps such a touch from closing the
        // activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        try {
            setContentView(R.layout.menunew);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Loaded before init because init applies it to the header text.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/Helvetica-Light.ttf");
        try {
            // A failure here is only logged and leaves db null.
            ParseOpenHelper dbhelper = new ParseOpenHelper(this);
            db = dbhelper.getWritableDatabase();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        mPreferances = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = mPreferances.edit();
        cd = new ConnectionDetector(this);
        // init must run before the header text is set, because it is what assigns the static
        // textViewHeader.
        init();
        textViewHeader.setText(R.string.app_name);

        // startApp leads to getDeviceId calls in its server tasks, and those need
        // READ_PHONE_STATE. It therefore runs here only when the permission is already granted.
        // Otherwise the REQUEST_MARSHMALLOW_PHONE branch of onRequestPermissionsResult starts it
        // after a grant. If the user denies, listeners, drawer adapter and data loads are never
        // set up.
        if (ContextCompat.checkSelfPermission(MenuNew.this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(MenuNew.this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    REQUEST_MARSHMALLOW_PHONE);
        } else {
            try {
                startApp();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Assigned after startApp returns; the AsyncTask callbacks started there cannot run before
        // onCreate finishes, because they are delivered through the main thread's queue.
        keyList = new ArrayList<>();
        keyValueList = new ArrayList<>();

        setFinishOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks from posting getAllAppData; a download already running still
        // completes.
        if (timer != null) {
            timer.cancel();
        }
        if (isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        }
        super.onDestroy();
    }

    private void init() {
        textViewHeader = (TextView) findViewById(R.id.textViewHeader);
        textViewHeader.setTypeface(typeFace);
        mLinearLayCall = (LinearLayout) findViewById(R.id.mLinearLayCall);
        mLinearLayMap = (LinearLayout) findViewById(R.id.mLinearLayMap);
        mLinearLayNotification = (LinearLayout) findViewById(R.id.mLinearLayNotification);
        mLinearLayPromotion = (LinearLayout) findViewById(R.id.mLinearLayPromotion);
        imageViewMenu = (ImageView) findViewById(R.id.imageViewMenu);
        imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
        imageViewHome = (ImageView) findViewById(R.id.imageViewHome);

        // The back button stays hidden on this screen; only the menu and home buttons are shown.
        imageViewBack.setVisibility(View.INVISIBLE);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerListView = (ListView) findViewById(R.id.list_slidermenu);

        // Adding a header to the ListView
        ViewGroup headerview = (ViewGroup) getLayoutInflater().inflate(
                R.layout.listview_header,
                mDrawerListView, false);

        // The header is added as not selectable, so tapping it does not reach
        // SlideMenuClickListener. Every menu row sits one position below its index in the adapter.
        mDrawerListView.addHeaderView(headerview, null, false);
    }

    private void onClickMap() {

        mLinearLayMap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                // The header and home flag change before the permission check. On a first denial
                // the header reads "Location" while the container keeps its old fragment. The GPS
                // branch of onRequestPermissionsResult only shows a toast, so the user has to tap
                // again to open the map.
                topTitle = "Location";
                textViewHeader.setText(topTitle);
                home = false;
                Fragment mFragment = null;
                // Always true here, because this listener is attached only to mLinearLayMap.
                if (clickedView.getId() == R.id.mLinearLayMap) {
                    if (ContextCompat.checkSelfPermission(MenuNew.this,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(MenuNew.this,
                                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                REQUEST_MARSHMALLOW_GPS);
                    } else {
                        // Coarse location is granted on this path, so MapFragment replaces the
                        // container contents without being added to the back stack.
                        mFragment = new MapFragment();

                        if (mFragment != null) {
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager
                                    .beginTransaction();
                            fragmentTransaction.replace(R.id.frame_maincontainer,
                                    mFragment);
                            fragmentTransaction.commit();

                        }
                    }
                }
            }
        });
    }

    private void onClickHome() {

        imageViewHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The "suspended" value is written by GetAdapterData from the server's "suspend"
                // field; "1" blocks navigation and shows a toast.
                if (mPreferances.getString("suspended", "")
                        .equalsIgnoreCase("1")) {
                    Toast.makeText(getApplicationContext(),
                            "Account Suspended", Toast.LENGTH_LONG).show();
                } else {
                    // Starting a new instance and finishing this one discards the current fragment
                    // and resets home to true. When already home, the tap does nothing.
                    if (!home) {
                        Intent intent = new Intent(MenuNew.this,
                                MenuNew.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }

    private void onClickCall() {

        mLinearLayCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clears the promotion, profile and social flags, so the drawer-close header logic
                // falls back to topTitle instead of a promotion title.
                PromotionAdapter.recommend_click=false;
                PromotionAdapter.share_click=false;
                PromotionAdapter.loyalty_click=false;

                YourProfileFragment.login_click=false;
                YourProfileFragment.register_click=false;

                SocialMediaFragment.facebook_click=false;
                SocialMediaFragment. twitter_click=false;
                SocialMediaFragment. instagram_click=false;
                SocialMediaFragment. googleplus_click=false;
                SocialMediaFragment. pinterest_click=false;
                SocialMediaFragment. you_tube_click=false;


                topTitle = "Call Us";
                textViewHeader.setText(topTitle);
                home = false;
                // The header and home flag are already updated at this point, so a suspended
                // account sees "Call Us" in the header while the container is unchanged.
                if (mPreferances.getString("suspended", "")
                        .equalsIgnoreCase("1")) {
                    Toast.makeText(getApplicationContext(),
                            "Account Suspended", Toast.LENGTH_LONG).show();
                } else {
                    Fragment fragment = new CallFragment();
                    if (fragment != null) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager
                                .beginTransaction();
                        fragmentTransaction.replace(R.id.frame_maincontainer,
                                fragment);
                        fragmentTransaction.commit();

                    }
                }
            }
        });
    }

    private void onClickPromotion() {

        mLinearLayPromotion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                // Same pattern as the map button but without a permission check: the title is set,
                // home cleared and PromotionFragment swapped in.
                topTitle = "Promotions";
                textViewHeader.setText(topTitle);
                home = false;
                Fragment mFragment = null;

                if (clickedView.getId() == R.id.mLinearLayPromotion) {
                    mFragment = new PromotionFragment();

                    if (mFragment != null) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager
                                .beginTransaction();
                        fragmentTransaction.replace(R.id.frame_maincontainer,
                                mFragment);
                        fragmentTransaction.commit();

                    }
                }
            }
        });
    }

    private void onSlideDrawer() {
        // setDrawerListener replaces any earlier listener, so this one is the only source of
        // drawer open and close events.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerOpened(View drawerView) {
                mSlideState = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mSlideState = false;

                // Header priority on close: share, then recommend, then loyalty, then topTitle,
                // and the app name when topTitle is empty. For example, topTitle "Promotions" with
                // loyalty_click true shows "Loyalty Card".
                if (!topTitle.equalsIgnoreCase("")) {

                    if (PromotionAdapter.share_click) {
                        textViewHeader.setText("Share App");
                    }
                    else if (PromotionAdapter.recommend_click) {
                        textViewHeader.setText("Customer Referral");
                    }
                    else if (PromotionAdapter.loyalty_click) {
                        textViewHeader.setText("Loyalty Card");
                    }

                    else {
                        textViewHeader.setText(topTitle);
                    }

                } else {
                    textViewHeader.setText(R.string.app_name);
                }

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    private void onClickMenu() {

        imageViewMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPreferances.getString("suspended", "")
                        .equalsIgnoreCase("1")) {
                    Toast.makeText(getApplicationContext(),
                            "Account Suspended", Toast.LENGTH_LONG).show();
                } else {

                    try {

                        // The toggle decides from mSlideState rather than asking the drawer. The
                        // drawer listener keeps the flag current when the user swipes, so a tap
                        // after a swipe still closes an open drawer.
                        if (mSlideState) {

                            mSlideState = false;

                            // Repeats the drawer-close header priority, so the title is right even
                            // before onDrawerClosed fires.
                            if (!topTitle.equalsIgnoreCase("")) {

                                if (PromotionAdapter.share_click) {
                                    textViewHeader.setText("Share App");
                                }
                                else if (PromotionAdapter.recommend_click) {
                                    textViewHeader.setText("Customer Referral");
                                }
                                else if (PromotionAdapter.loyalty_click) {
                                    textViewHeader.setText("Loyalty Card");
                                }

                                else {
                                    textViewHeader.setText(topTitle);
                                }

                            } else {
                                textViewHeader.setText(R.string.app_name);
                            }

                            // Closing fires onDrawerClosed, which applies the same header rule a
                            // second time with the same result.
                            mDrawerLayout.closeDrawer(mDrawerListView);
                        } else {
                            // The flag is set before openDrawer; onDrawerOpened sets it to true
                            // again once the animation ends.
                            mSlideState = true;
                            mDrawerLayout.openDrawer(mDrawerListView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void onCLickNotification() {

        mLinearLayNotification.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                // Sets the header, clears home and shows NewNotificationFragment; there is no
                // suspension check on this path.
                topTitle = "Notifications";
                textViewHeader.setText(topTitle);
                home = false;
                Fragment mFragment = null;
                if (clickedView.getId() == R.id.mLinearLayNotification) {
                    mFragment = new NewNotificationFragment();

                    if (mFragment != null) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager
                                .beginTransaction();
                        fragmentTransaction.replace(R.id.frame_maincontainer,
                                mFragment);
                        fragmentTransaction.commit();

                    }
                }
            }
        });
    }

    private void checkIsNotification() {

        // The "msg" extra is present only when a notification launched the activity. Without it,
        // the launch screen stays as built.
        notificationMessage = getIntent().getStringExtra("msg");
        if (notificationMessage != null) {

            // Routing: a "type" of "personal" opens PersonalMessageFragment, and so does a message
            // equal to "date" (any case). Every other message opens NewNotificationFragment.
            if (getIntent().getStringExtra("type")
                    .equalsIgnoreCase("personal")) {
                textViewHeader.setText("Personal Message");
                Fragment fragment = new PersonalMessageFragment();
                if (fragment != null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager
                            .beginTransaction();
                    fragmentTransaction.replace(R.id.frame_maincontainer, fragment);
                    fragmentTransaction.commit();

                }
            } else if (notificationMessage.equalsIgnoreCase("date")) {

                textViewHeader.setText("Personal Message");
                Fragment fragment = new PersonalMessageFragment();
                if (fragment != null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager
                            .beginTransaction();
                    fragmentTransaction.replace(R.id.frame_maincontainer, fragment);
                    fragmentTransaction.commit();

                }
            } else {

                textViewHeader.setText("Notification");
                Fragment fragment = new NewNotificationFragment();
                if (fragment != null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager
                            .beginTransaction();
                    fragmentTransaction.replace(R.id.frame_maincontainer, fragment);
                    fragmentTransaction.commit();

                }
            }
        }

    }

    private void registerGooglePlay() {
        // Listens for the local "registrationComplete" broadcast. It reads the sentTokenToServer
        // preference, which is written outside this class, and shows a toast when no token was
        // sent.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences.getBoolean("sentTokenToServer", false);

                if (!sentToken) {

                    Toast.makeText(getApplicationContext(), "Can't get device token", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The receiver is registered before the service starts, so the completion broadcast cannot
        // arrive before anyone listens for it.
        registerReceiver();
        // Play Services is checked again here even though startApp checked it just before calling
        // this method.
        if (checkPlayServices()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    private void displayView(String title) {

        // Reset so that branches which only open a browser or show a toast, and titles that match
        // no branch, end in the error log below instead of replacing the container.
        fragment = null;
        if (title.equals("See Menu + Order")) {
            // While getBools has not answered, openBookInBrowser is null and this entry opens
            // nothing. With "1" the link opens in a browser; with any other value it opens
            // BookappointmentFragment.
            if (openBookInBrowser != null) {
                if (openBookInBrowser.equals("1")) {
                    // An empty book link closes the drawer and puts the app name back in the
                    // header, so the header does not keep the tapped title.
                    if (!book.isEmpty()) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(book));
                        startActivity(i);
                    } else {
                        Toast.makeText(this, "No link found", Toast.LENGTH_SHORT).show();
                        mDrawerLayout.closeDrawer(mDrawerListView);
                        topTitle = getResources().getString(R.string.app_name);
                        textViewHeader.setText(topTitle);
                    }
                } else {
                    fragment = new BookappointmentFragment();
                }
            }
        }
        else if (title.equals("Reviews")) {
            fragment = new ReviewFragment();
        } else if (title.equals("Last Minute Times")) {
            fragment = new NotificationFragment();
        } else if (title.equals("Gallery")) {
            fragment = new GalleryFragment();
        } else if (title.equals("Meet The Team")) {
            fragment = new MeetTheTeamFragment();
        } else if (title.equals("Social Media")) {
            fragment = new SocialMediaFragment();
        } else if (title.equals("About Us")) {
            fragment = new AboutFragment();
        } else if (title.equals("Contact Us")) {
            fragment = new ContactUsFragment();
        } else if (title.equals("Opening Hours")) {
            fragment = new OpeninghoursFragment();
        } else if (title.equals("Visit Website")) {
            // A null openInBrowser means getBools never answered, and the code reports that as no
            // internet connection.
            if (openInBrowser != null) {
                if (openInBrowser.equals("1")) {
                    if (!website.isEmpty()) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
                        startActivity(i);
                    } else {
                        Toast.makeText(this, "No link found", Toast.LENGTH_SHORT).show();
                        mDrawerLayout.closeDrawer(mDrawerListView);
                        topTitle = getResources().getString(R.string.app_name);
                        textViewHeader.setText(topTitle);
                    }
                } else {
                    fragment = new VisitwebsiteFragment();
                }
            } else {
                mDrawerLayout.closeDrawer(mDrawerListView);
                topTitle = getResources().getString(R.string.app_name);
                textViewHeader.setText(topTitle);
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }

        else if (title.equals("Your Profile")) {

            // Clearing the promotion flags lets the drawer-close header show "Your Profile" rather
            // than a stale promotion title.
            PromotionAdapter.share_click = false;
            PromotionAdapter.recommend_click = false;
            PromotionAdapter.loyalty_click = false;

            fragment = new YourProfileFragment();

        }

        else if (title.equals("Personal Message")) {

            fragment = new PersonalMessageFragment();

        } else if (title.equals("Price List")) {
            fragment = new PricesFragment();
        } else if (title.equals(mStrMenu1)) {
            fragment = new CustomLink_oneFragment();
        } else if (title.equals(mStrMenu2)) {
            fragment = new CustomLink_twoFragment();
        }

        // Only a created fragment updates the list selection, window title and home flag; the
        // other branches leave them unchanged.
        if (fragment != null) {
            android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.frame_maincontainer, fragment).commit();

            // update selected item and title, then close the drawer
            mDrawerListView.setItemChecked(sliderPosition, true);
            mDrawerListView.setSelection(sliderPosition);
            setTitle(title);
            mDrawerLayout.closeDrawer(mDrawerListView);
            home = false;
        } else {
            // error in creating fragment
            Log.e("MainActivity", "Error in creating fragment");
        }
    }

    private void registerReceiver() {
        // The flag makes repeated calls harmless; onDestroy reads the same flag before
        // unregistering.
        if (!isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
            isReceiverRegistered = true;
        }
    }

    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // A resolvable problem shows the Play Services dialog, and an unresolvable one finishes
        // the activity. Both return false, so no registration service is started.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    private void setMenuAdapter() {

        // The list is rebuilt from the resource arrays on every call, so repeated calls from
        // getBools do not stack duplicate rows.
        navDrawerItems = new ArrayList<>();
        mIconList = getResources().obtainTypedArray(
                R.array.nav_drawer_icons);

        String mTextTemp[] = getResources().getStringArray(
                R.array.nav_drawer_items);
        mTextList = new LinkedList<String>(Arrays.asList(mTextTemp));

        // Base rows take their icon from the same position in nav_drawer_icons; -1 is the fallback
        // when that slot is not a resource.
        for(int j =0; j<mTextList.size(); j++){
            navDrawerItems.add(new NavDrawerItem(mTextList.get(j),mIconList.getResourceId(j, -1)));
        }

        // Counts optional rows inserted at the top, in the fixed order below, ahead of the base
        // rows from nav_drawer_items.
        int index = 0;

        if (showBookAppointment != null) {
            if (showBookAppointment.equals("1")) {
                // Optional rows take icons counted back from the end of the icon array. With 15
                // icons, this row uses slot 5 and "Visit Website" uses slot 14.
                navDrawerItems.add(index, new NavDrawerItem
                        ("See Menu + Order", mIconList.getResourceId(
                                mIconList.length() - 10, -1)));
                index = index + 1;
            }
        }
        if (showLastMinutetimes != null) {
            if (showLastMinutetimes.equals("1")) {
                navDrawerItems.add(index, new NavDrawerItem
                        ("Last Minute Times", mIconList.getResourceId(
                                mIconList.length() - 9, -1)));
                index = index + 1;
            }
        }
        if (showReviews != null) {
            if (showReviews.equals("1")) {
                navDrawerItems.add(index, new NavDrawerItem
                        ("Reviews", mIconList.getResourceId(mIconList.length() - 8, -1)));
                index = index + 1;
            }
        }
        if (showGallery != null) {
            if (showGallery.equals("1")) {
                navDrawerItems.add(index, new NavDrawerItem
                        ("Gallery", mIconList.getResourceId(mIconList.length() - 7, -1)));
                index = index + 1;
            }
        }
        if (showMeetTheTeam != null) {
            if (showMeetTheTeam.equals("1")) {
                navDrawerItems.add(index, new NavDrawerItem
                        ("Meet The Team", mIconList.getResourceId(mIconList.length() - 6, -1)));
                index = index + 1;
            }
        }
        if (showSocialMedia != null) {
            if (showSocialMedia.equals("1")) {
                navDrawerItems.add(index, new NavDrawerItem
                        ("Social Media", mIconList.getResourceId(mIconList.length() - 5, -1)));
                index = index + 1;
            }
        }
        if (showPrices != null) {
            if (showPrices.equals("1")) {
                navDrawerItems.add(index, new NavDrawerItem
                        ("Price List", mIconList.getResourceId(mIconList.length() - 4, -1)));
                index = index + 1;
            }
        }
        // Pre-increment skips a slot. With three optional rows, index is 3, so menu1 goes to
        // position 4 and menu2 to position 5. The +2 then makes index 7, and Visit Website goes to
        // position 8. ArrayList.add throws when the position is beyond the list size.
        if (isMenu1) {
            // mTextList gains the custom name here, but the base rows were already built from it
            // above, so this add does not create a second row.
            mTextList.add(mStrMenu1);
            navDrawerItems.add(++index, new NavDrawerItem(mStrMenu1, mIconList.getResourceId(
                    mIconList.length() - 3, -1)));
        }
        if (isMenu2) {
            mTextList.add(mStrMenu2);
            navDrawerItems.add(++index, new NavDrawerItem(mStrMenu2, mIconList.getResourceId(
                    mIconList.length() - 2, -1)));
        }

        index = index + 2;
        // website is filled by GetAdapterData. If getBools answers first, website is still empty
        // and the row is left out until a later rebuild.
        if (website.length() > 0) {
            navDrawerItems.add(++index, new NavDrawerItem("Visit Website",
                    mIconList.getResourceId(mIconList.length() - 1, -1)));
        }
        // Recycled only after the last getResourceId call; reading from it afterwards would throw.
        mIconList.recycle();

        // The adapter is cleared only after the whole list is built. If any add above throws, the
        // caller's catch leaves the drawer showing its previous items.
        adapter.clear();
        adapter.addAll(navDrawerItems);


        adapter.notifyDataSetChanged();

    }

    private void getAllAppData() {

        // Started on the main thread by the timer handler. execute() uses AsyncTask's serial
        // executor, so a slow download queues later runs behind it instead of overlapping.
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {

                // Runs only after READ_PHONE_STATE was granted, because startApp is gated on that
                // permission.
                telephonyManager = (TelephonyManager) getApplicationContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);

                deviceId = telephonyManager
                        .getDeviceId();

                try {


                    HttpClient httpclient = new DefaultHttpClient();
                    // A null deviceId is concatenated as the text "null" in the query string.
                    String url = CommonURL.APP_URL_ALL + "?deviceid="
                            + deviceId;
                    HttpPost httpPost = new HttpPost(url);

                    HttpResponse response;

                    response = httpclient.execute(httpPost);
                    HttpEntity httpEntity = response.getEntity();

                    InputStream is = httpEntity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            is, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");

                    }
                    is.close();

                    // strip the byte order mark, both as decoded bytes and as a character
                    String json = sb.toString().replace("\u00EF\u00BB\u00BF", "");

                    JSONObject jsonob = new JSONObject(json.replace("\uFEFF", ""));

                    // The about block supplies version and aboutversion for the update check in
                    // onPostExecute, and heading for the shared static field.
                    JSONObject map = jsonob.getJSONObject("about");
                    String recmd = map.getString("recomend");
                    version = map.getString("version");
                    heading = map.getString("heading");
                    aboutVersion = map.getString("aboutversion");

                    // Committed from the background thread; commit writes synchronously before
                    // returning.
                    editor.putString("recmnd_top", recmd);

                    editor.commit();
                    JSONArray levels = jsonob.getJSONArray("levels");
                    JSONArray locations = jsonob.getJSONArray("location");

                    // Deleting first means the table is rebuilt from this response alone. A
                    // JSONException later in the loop ends the task with the table only partly
                    // refilled.
                    db.delete("loyalty_two", null, null);
                    for (int i = 0; i < levels.length(); i++) {
                        JSONObject c2 = levels.getJSONObject(i);
                        String object_id = c2.getString("id");
                        String object_secret = c2.getString("secret");
                        String object_title = c2.getString("title");
                        String object_complete = c2.getString("complete");
                        c2.getString("enddate");
                        String object_reminderdate = c2.getString("reminderdate");
                        String alert = c2.getString("alert");
                        String exitmessage = c2.getString("exit_message");

                        // The server may send an empty string or the literal text "null" when no
                        // reminder is set; both are skipped.
                        if (!object_reminderdate.equalsIgnoreCase("") && !object_reminderdate.equalsIgnoreCase("null")) {
                            // Schedule alarm when a reminder date is set
                            scheduleAlarm(object_reminderdate, alert);
                        }

                        JSONArray cards = c2.getJSONArray("cards");

                        // One ContentValues per level, reused across its cards. Each card
                        // overwrites the same keys before its insert, so every row holds that
                        // card's values plus the level's fields.
                        ContentValues cv1 = new ContentValues();

                        for (int j = 0; j < cards.length(); j++) {
                            JSONObject c1 = cards.getJSONObject(j);

                            cv1.put("card", c1.getString("card"));
                            cv1.put("typetext", c1.getString("type"));
                            cv1.put("visit", "" + c1.getInt("visit"));
                            cv1.put("detail", c1.getString("detail"));

                            cv1.put("status", c1.getString("status"));
                            cv1.put("message", exitmessage);
                            cv1.put("title", object_title);
                            cv1.put("id", object_id);
                            cv1.put("secret", object_secret);
                            cv1.put("sqcomplete", object_complete);
                            long k = db.insert("loyalty_two", null, cv1);

                            Log.i("Tag", "inserted rows" + k);


                        }

                        // A level with no cards still gets one placeholder row, marked by id "-1"
                        // and carrying no card columns.
                        if (cards.length() == 0) {
                            cv1.put("title", object_title);
                            cv1.put("id", "-1");
                            cv1.put("secret", object_secret);
                            cv1.put("sqcomplete", object_complete);
                            cv1.put("message", exitmessage);

                            long k = db.insert("loyalty_two", null, cv1);

                            Log.i("Tag", "inserted rows" + k);
                        }

                        // Written inside the level loop, so with an empty levels array these two
                        // preferences are not updated.
                        editor.putString("about_version", aboutVersion);
                        editor.putString("app_version", version);
                        editor.commit();
                    }

                    // Same full-replace approach as loyalty_two; each location becomes one row.
                    db.delete("LOCATION_TABLE", null, null);

                    for (int i = 0; i < locations.length(); i++) {

                        JSONObject c2 = locations.getJSONObject(i);
                        ContentValues cv = new ContentValues();

                        cv.put("location_name", c2.getString("name"));
                        cv.put("location_address", c2.getString("address"));
                        cv.put("location_message", c2.getString("message"));
                        cv.put("location_id", c2.getString("sr"));
                        cv.put("lat", c2.getString("lati"));
                        cv.put("long", c2.getString("longi"));
                        cv.put("radius_location",
                                c2.getString("radius"));
                        cv.put("enter_geo_message",
                                c2.getString("enter_geo_message"));
                        cv.put("exit_geo_message",
                                c2.getString("exit_geo_message"));

                        long k;

                        k = db.insert("LOCATION_TABLE", null, cv);

                        Log.i("Tag", "inserted rows" + k);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // Runs on the main thread. version is still null if the request failed before the
                // about block was read, and isShowUpdate limits the dialog to one showing per
                // process.
                if(!isShowUpdate && version != null){
                    checkUpdateVersion(version);
                }
            }

        }.execute();
    }

    private void scheduleAlarm(String object_reminderdate, String alert) {

        Date date = null;

        try {
            // The reminder must match dd/MM/yyyy. Text that cannot be parsed is logged and no
            // alarm is set.
            date = new SimpleDateFormat("dd/MM/yyyy").parse(object_reminderdate);

        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        // Every call builds the same broadcast intent with DateReceiver.REQUEST_CODE.
        Intent myIntent = new Intent(getApplicationContext(), DateReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, DateReceiver.REQUEST_CODE, myIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // Both calendars use the device's default time zone, the same zone SimpleDateFormat used
        // when parsing.
        Calendar firingCal = Calendar.getInstance(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
        Calendar currentCal = Calendar.getInstance(TimeZone.getTimeZone(TimeZone.getDefault().getID()));

        // add 11 Hours to calender
        firingCal.setTime(date);
        // The parsed date is midnight local time, so adding 11 hours makes the alarm fire at 11:00
        // on the reminder day.
        firingCal.add(Calendar.HOUR, 11);
        firingCal.add(Calendar.MINUTE, 0);
        long firingTime = firingCal.getTimeInMillis();

        // check whether current time is greater than alarm date
        if (currentCal.getTimeInMillis() < firingTime) {

            // store the alert text
            editor.putString("date_alert", alert).commit();
            // RTC_WAKEUP fires at that wall-clock time even if the device is asleep. The
            // date_alert preference is overwritten by each later level that schedules an alarm.
            alarmManager.set(AlarmManager.RTC_WAKEUP,
                    firingTime, pendingIntent);
            Log.e("Alarm Manager ", "  Set Alarm");
        }
    }

    private void checkUpdateVersion(String version) {

        // Any difference from the bundled APP_VERSION string triggers the dialog, whether the
        // server value is higher or lower. The comparison ignores case.
        if(!version.equalsIgnoreCase(getString(R.string.APP_VERSION))){

            // Set before the dialog is built, so the 30-second refreshes cannot queue more dialogs
            // even if showing this one fails.
            isShowUpdate = true;

            builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_name);
            // The dialog text is the server's aboutversion value, not the version number.
            builder.setMessage(aboutVersion)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            final String appPackageName = getPackageName();
                            // The market URI opens the store app. If no activity handles it,
                            // ActivityNotFoundException falls back to the store's web page for the
                            // same package.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id="
                                                + appPackageName)));
                            }
                        }
                    })

                    .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            // A failure to show the dialog, for example while the activity is finishing, is only
            // logged.
            try {
                dialogUpdate = builder.create();
                dialogUpdate.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void askToRegister() {

        // builder and dialogUpdate are the same fields checkUpdateVersion uses, so they refer to
        // whichever of the two dialogs was built last.
        builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setMessage("Please register or login to gain all the benefits of the app.")
                .setPositiveButton("Register", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Both buttons swap a fragment into the container directly and clear home,
                        // as menu navigation does; "Later" only dismisses.
                        fragment = new ProfileRegisterFragment();

                        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.frame_maincontainer, fragment).commit();

                        home = false;
                    }
                })

                .setNegativeButton("Login", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        fragment = new ProfileLoginFragment();

                        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.frame_maincontainer, fragment).commit();

                        home = false;

                    }
                })

                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        try {
            dialogUpdate = builder.create();
            dialogUpdate.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Each request asks for a single permission, so only the first entry of grantResults is
        // checked.
        switch (requestCode) {
            case REQUEST_MARSHMALLOW_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    Log.e("Camera ", "yes");

                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();

                } else {
                    // permission denied
                    Log.e("Camera ", "no");

                    // A denial opens requestSetting, which points the user to this app's system
                    // settings page, where the permission can be granted by hand.
                    String permission = "Camera";
                    requestSetting(permission, R.string.camera_permission_denied_dialog_feedback);
                }
                break;

            }
            case REQUEST_MARSHMALLOW_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    Log.e("Storage ", "yes");

                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();

                } else {
                    // permission denied
                    Log.e("Storage ", "no");

                    String permission = "Storage";
                    requestSetting(permission, R.string.storage_permission_denied_dialog_feedback);
                }
                break;

            }

            case REQUEST_MARSHMALLOW_GPS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    Log.e("GPS ", "yes");

                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();

                } else {
                    // permission denied
                    Log.e("GPS ", "no");

                    String permission = "Location";
                    requestSetting(permission, R.string.gps_permission_denied_dialog_feedback);
                }
                break;

            }

            case REQUEST_MARSHMALLOW_PHONE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    Log.e("phone ", "yes");
                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
                    try {
                        // Starting the app from here covers the first-launch path, where onCreate
                        // had to ask for the permission before it could call startApp.
                        startApp();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // permission denied
                    Log.e("phone ", "no");

                    String permission = "Phone ";
                    requestSetting(permission, R.string.phone_permission_denied_dialog_feedback);
                }
                break;

            }
        }
    }

    private void requestSetting(String permission, int Message) {
        // Not cancelable, so the only way out is the Ok button, which opens the settings page.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("We need " + permission + " permission").setMessage(Message)
                .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Open this app's system settings page
                        Intent i = new Intent();
                        // ACTION_APPLICATION_DETAILS_SETTINGS with a package: URI opens the
                        // details page for this app. NO_HISTORY and EXCLUDE_FROM_RECENTS keep that
                        // page out of the back stack and the recents list.
                        i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        i.setData(Uri.parse("package:" + getPackageName()));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(i);
                    }
                }).setCancelable(false).show();
    }

    private void startApp() {

        // -----start notification service-----

        try {
            // Check device for Play Services APK. If check succeeds, proceed
            // with
            // GCM registration.
            if (checkPlayServices()) {
                // registerGooglePlay checks Play Services a second time before it starts
                // RegistrationIntentService.
                registerGooglePlay();
            } else {
                Log.d("TAG", "No valid Google Play Services APK found.");
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        // -----calling for check gps-----
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked. If it is off, the user is offered the location
        // settings; the app continues either way.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER )) {
            showSettingsAlert();
        }

        // -----Notification check-----
        checkIsNotification();// check if app launched from notification
        // onClick events
        onClickHome();
        onClickMenu();
        onClickCall();
        onClickMap();
        onCLickNotification();
        onClickPromotion();
        onSlideDrawer();
        // bind adapter, add menu list items
        if (cd.isConnectingToInternet()) {

            new SocialLink().execute();
            new GetAdapterData().execute();
            new getBools().execute();

        } else {

            Toast.makeText(getApplicationContext(), "No internet connection",
                    Toast.LENGTH_LONG).show();

        }

        // Runs synchronously before any task's onPostExecute, which cannot run until startApp
        // returns. adapter is therefore never null when getBools calls setMenuAdapter.
        setAdapter();
        mDrawerListView.setOnItemClickListener(new SlideMenuClickListener());

        // Created on the main thread, so it posts to the main looper. getAllAppData therefore
        // starts its AsyncTask from the UI thread, not from the timer thread.
        final Handler handler = new Handler();
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {

                            // Connectivity is rechecked on every tick, so ticks while offline skip
                            // the download.
                            if (cd.isConnectingToInternet()) {
                                getAllAppData();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // The first run is immediate, then one every 30 s until onDestroy. Each run downloads
        // all.php again and rewrites loyalty_two and LOCATION_TABLE.
        timer.schedule(doAsynchronousTask, 0, 30000); // execute in every 30000 ms

        // if first launch then show dialog to register or Login users
        if (mPreferances.getBoolean("first_launch", true)) {

            // store boolean variable on first launch

            editor.putBoolean("first_launch", false).apply();

            // show dialog to ask users to register or login
            askToRegister();

        }
    }

    public void showSettingsAlert() {
        // Positive opens the system location settings; negative only cancels the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MenuNew.this);
        // Setting Dialog Title
        alertDialog.setTitle("GPS is settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        MenuNew.this.startActivity(intent);
                    }
                });
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    private void setAdapter() {

        // Builds only the base rows from resources. It creates the adapter that setMenuAdapter
        // later clears and refills, so it must run first.
        navDrawerItems = new ArrayList<>();
        mIconList = getResources().obtainTypedArray(
                R.array.nav_drawer_icons);

        String[] mTextTemp = getResources().getStringArray(
                R.array.nav_drawer_items);
        mTextList = new LinkedList<String>(Arrays.asList(mTextTemp));
        // adding nav drawer items to array
        for (int j=0; j<mTextList.size(); j++) {
            navDrawerItems.add(new NavDrawerItem(mTextList.get(j), mIconList
                    .getResourceId(j, -1)));
        }
        mIconList.recycle();

        adapter = new NavDrawerListAdapter(getApplicationContext(),
                navDrawerItems);
        mDrawerListView.setAdapter(adapter);

    }

    /**
     * Getting data from server of all the links like book, website etc.
     */

    public class GetAdapterData extends AsyncTask<String, Void, JSONObject> {

        /**
         * Fields of the task instance; each execute needs a new GetAdapterData.
         */
        HttpResponse httpResponse;
        private String response = "";

        @Override
        protected JSONObject doInBackground(String... params) {

            telephonyManager = (TelephonyManager) getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);

            deviceId = telephonyManager
                    .getDeviceId();
            // Falls back to an empty token when registration has not stored one yet, and the
            // device_token part is still sent.
            GCMToken = mPreferances.getString("registration_id", "");
            try {
                MultipartEntity multipartEntity = new MultipartEntity(
                        HttpMultipartMode.BROWSER_COMPATIBLE);

                HttpClient httpClient = new DefaultHttpClient();
                HttpContext httpContext = new BasicHttpContext();
                HttpPost httpPost = new HttpPost(
                        CommonURL.APP_URL_USERS);

                multipartEntity.addPart("device_token", new StringBody(
                        GCMToken));
                // The deviceid part is sent only when getDeviceId returned a value.
                if (deviceId != null) {
                    multipartEntity.addPart("deviceid", new StringBody(
                            deviceId));
                }
                multipartEntity.addPart("app_version", new StringBody(
                        getString(R.string.APP_VERSION)));
                httpPost.setEntity(multipartEntity);
                httpResponse = httpClient.execute(httpPost, httpContext);
                // Whole body read as a string and parsed. Any network or parse failure lands in
                // the catch and returns null.
                response = EntityUtils.toString(httpResponse.getEntity());

                JSONObject object = new JSONObject(response);

                Log.e("response with all link", response);
                return object;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {

            super.onPostExecute(result);
            try {

                // A null result from a failed request throws here and is caught, leaving the
                // shared fields and preferences unchanged.
                if (result.getString("message").equalsIgnoreCase("success")) {

                    JSONObject jsonObject = result.getJSONObject("data");
                    book = jsonObject.getString("book");
                    website = jsonObject.getString("website");

                    String facebook = jsonObject.getString("facebook");
                    link_one = jsonObject.getString("link1");
                    link_two = jsonObject.getString("link2");

                    mStrMenu1 = jsonObject.getString("menu1");
                    mStrMenu2 = jsonObject.getString("menu2");

                    // suspend is read from the top level of the response, not from the data
                    // object.
                    suspend = result.getString("suspend");
                    String phone = jsonObject.getString("phone");

                    // An empty name turns the custom entry off, so setMenuAdapter adds no row for
                    // it.
                    if (!mStrMenu1.equalsIgnoreCase("")) {

                        isMenu1 = true;

                    } else {

                        isMenu1 = false;

                    }

                    if (!mStrMenu2.equalsIgnoreCase("")) {

                        isMenu2 = true;

                    } else {

                        isMenu2 = false;
                    }

                    // Cached for other screens; "suspended" is the value the home, call and menu
                    // buttons check.
                    editor.putString("s_phone", phone);
                    editor.putString("suspended", suspend);
                    editor.putString("s_facebook", facebook);
                    editor.commit();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Getting data from server of all social media links like facebook,twitter
     * etc.
     */

    public class SocialLink extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {

            JSONObject jsonOb = null;

            // Posts an empty request to the notification URL and parses the reply as the social
            // link set.
            String url = CommonURL.APP_URL_NOTIFICATION;
            String response;

            DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(url);
                HttpResponse httpResponse = defaultHttpClient
                        .execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();

                InputStream is = httpEntity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");

                }
                is.close();
                response = sb.toString();
                jsonOb = new JSONObject(response);
            } catch (Exception e) {

                e.printStackTrace();
            }

            // null on any failure; onPostExecute then throws inside its try and changes nothing.
            return jsonOb;

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();


        }

        @Override
        protected void onPostExecute(JSONObject result) {

            try {

                // On success, all five links are stored under their own keys; any other message
                // only clears "cont".
                if (result.getString("message").equalsIgnoreCase("success")) {

                    JSONObject jsonObject = result.getJSONObject("data");

                    editor.putString("google", jsonObject.getString("google"));
                    editor.putString("youtube", jsonObject.getString("youtube"));
                    editor.putString("instagram",
                            jsonObject.getString("instagram"));
                    editor.putString("pinterest",
                            jsonObject.getString("pinterest"));
                    editor.putString("twitter", jsonObject.getString("twitter"));

                    editor.commit();
                } else {

                    editor.putString("cont", "");
                    editor.commit();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public class getBools extends AsyncTask<String, String, String> {

        JSONArray dataJsonArr = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                JSONParser jsonParser = new JSONParser();
                // Fetched through JSONParser; a JSONException while reading "list" leaves
                // dataJsonArr null, and the loop below then throws inside its try.
                JSONObject json = jsonParser.getJSONFromUrl(CommonURL.APP_URL_BOOLS);

                // Getting JSON Array from URL
                dataJsonArr = json.getJSONArray("list");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            try {

                // Each element overwrites every flag and rebuilds the drawer, so with several
                // elements the last one decides the menu.
                for (int i = 0; i < dataJsonArr.length(); i++) {

                    JSONObject c = dataJsonArr.getJSONObject(i);
                    openInBrowser = c.getString("Open Website Browser");
                    showReviews = c.getString("Show Reviews");
                    showGallery = c.getString("Show Gallery");
                    showPrices = c.getString("Show Prices");
                    showLastMinutetimes = c.getString("Show Last Minute Times");
                    showSocialMedia = c.getString("Show Social Media");
                    showBookAppointment = c.getString("Show Book Appointment");
                    openBookInBrowser = c.getString("Open Book Appointment Browser");
                    showMeetTheTeam = c.getString("Show Team Page");
                    setMenuAdapter();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /******** called when Item clicked ***********/
    private class SlideMenuClickListener implements
            ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The title is read from the row's own text, so the header row's offset does not
            // matter. It must match the strings displayView compares exactly.
            String title = ((TextView) view.findViewById(R.id.title)).getText()
                    .toString();

            // Puts the plain menu icon back on the header button.
            imageViewMenu.setImageDrawable(getResources().getDrawable(
                    R.drawable.menu_icon));

            // topTitle is stored before displayView runs. The drawer-close header logic therefore
            // shows the tapped title, unless displayView resets it to the app name when a link is
            // missing.
            topTitle = title;
            textViewHeader.setText(topTitle);
            displayView(title);
        }
    }

}
