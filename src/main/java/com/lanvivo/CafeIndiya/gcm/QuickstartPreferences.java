/*
 * Holds string constants; REGISTRATION_COMPLETE is the local broadcast action sent when token
 * registration finishes.
 */
package com.lanvivo.CafeIndiya.gcm;

public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

}
