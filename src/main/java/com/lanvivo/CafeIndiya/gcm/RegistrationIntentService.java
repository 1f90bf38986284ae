/*
 * Fetches a GCM registration token on the IntentService worker thread and records the outcome in
 * default shared preferences. On success the token is stored under "registration_id" and the sent
 * flag set true. On IOException the flag is set false and no token is stored. Either way a
 * REGISTRATION_COMPLETE local broadcast follows, so listeners must read the flag to tell success
 * from failure.
 */
package com.lanvivo.CafeIndiya.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lanvivo.CafeIndiya.R;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    public static final String GCM_TOKEN = "registration_id";
    /**
     * Same string as QuickstartPreferences.SENT_TOKEN_TO_SERVER, so both constants read the same
     * preference key.
     */
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        InstanceID instanceID = InstanceID.getInstance(this);
        String token = null;
        String senderId = getResources().getString(R.string.google_project_id);
        try {
            // getToken blocks on network I/O, which is why it runs inside onHandleIntent rather
            // than on the main thread.
            token = instanceID.getToken(senderId, "GCM");
            Log.d(TAG, "GCM Registration Token received");

            // apply writes asynchronously; the in-memory preferences see the token at once.
            sharedPreferences.edit().putString(GCM_TOKEN, token).apply();

            sendRegistrationToServer(token);

        } catch (IOException e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            // A false flag lets later code detect that registration must be retried.
            sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, false).apply();
        }
        // Notify that registration has completed.
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer(String token) {
        // Only marks the token as sent; nothing is sent anywhere.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, true).apply();

    }
}
