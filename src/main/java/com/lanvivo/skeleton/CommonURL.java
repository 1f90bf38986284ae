/*
 * Holds the notification message type codes and the full server endpoint URLs. Each URL is built
 * by appending a script name to the base URL in __URL, which is read from the system property
 * cafeindiya.url, with a built-in default. Because the fields are static finals, they are computed
 * once when the class is first loaded.
 */
package com.lanvivo.skeleton;

public class CommonURL {
    /**
     * Type codes for notification messages; the assigned values are 0, 1 and 3.
     */
    public static final int NOTIFICATION_MSG_PERSONAL = 0;
    public static final int NOTIFICATION_MSG_LOCAL = 1;
    public static final int NOTIFICATION_MSG_GEO = 3;

    // The server's base URL; the setting cafeindiya.url points runs and tests at another host.
    public static final String __URL = System.getProperty("cafeindiya.url", "https://www.appserver.example/venue/app/");

    public static final String APP_URL_SET_CARD = __URL + "get.php";
    public static final String APP_URL_BOOLS = __URL + "bools.php";
    public static final String APP_URL_LOCATION = __URL + "location1.php";
    public static final String APP_URL_ALL = __URL + "all.php";
    public static final String APP_URL_ABOUT = __URL + "about.php";
    public static final String APP_URL_SPECIAL_OFFER = __URL + "offers.php";
    public static final String APP_URL_CONTACT_US = __URL + "contact.php";
    public static final String APP_URL_PRICES = __URL + "price.php";
    public static final String APP_URL_GALLERY = __URL + "gallery.php";
    public static final String APP_URL_OPENING = __URL + "opening2.php";
    /**
     * Endpoints ending in "?" expect the caller to append the query parameters, for example
     * "name=value&other=value".
     */
    public static final String APP_URL_USERS = __URL + "user.php?";
    public static final String APP_URL_FRIENDS = __URL + "friends.php?";
    public static final String APP_URL_REFER = __URL + "refer.php";
    public static final String APP_URL_SHARE = __URL + "share.php?";
    public static final String APP_URL_NOTIFICATION = __URL + "1notifications.php";
    public static final String APP_URL_GET_PERSONAL_MSG = __URL + "messages.php?";
    public static final String APP_URL_DELETE_PERSONAL_MSG = __URL + "delete_message.php?";
    public static final String APP_URL_VISIT = __URL + "visit.php";
    /**
     * Carries a fixed tab query parameter, so any further parameters must be appended with "&",
     * not "?".
     */
    public static final String APP_URL_VISIT_QR = __URL + "visit.php?tab=visit1";
    public static final String APP_URL_FORGET = __URL + "password.php?tab=forget";
    public static final String APP_URL_RESET_CARD = __URL + "reset.php?";
    public static final String APP_URL_ALERT = __URL + "alerts.php";
    public static final String APP_URL_CALL = __URL + "location.php";
    public static final String APP_URL_BOOK_TIME = __URL + "last_book.php";
    /**
     * The property is read at class initialization, so it must be set before CommonURL is first
     * referenced; later changes have no effect.
     */
    public static final String APP_URL_RESET_KEY = __URL + "reset_key.php";

    public static final String APP_URL_GET_REVIEW_LIST = __URL + "get_reviews.php";
    public static final String APP_URL_GET_STYLIST = __URL + "get_stylish.php";
    public static final String APP_URL_ADD_REVIEW_ITEM = __URL + "insert_review.php";



}
