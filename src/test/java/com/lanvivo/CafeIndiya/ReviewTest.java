/*
 * Drives the Reviews screen under Robolectric, from the drawer through the login alert to a posted
 * review that is then found in the list. The private helpers build on one another in call order:
 * openReviewsLoginAlert opens the alert that openReviewsAndLogIn clicks through, and pickDate,
 * pickStylist and leave fill the form that the login reaches. Rows are matched by their summary
 * text, so each test posts a summary it can find again. The tests check the row's texts, the
 * form's toasts in the order its checks fire, the photo's path through PhotoActivity, and a failed
 * password reset.
 */
package com.lanvivo.CafeIndiya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

public class ReviewTest extends Host {

    private View view(int id) {
        return shown().getView().findViewById(id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The review list's row with this summary, null while it isn't there. */
    private View row(String summary) {
        ListView list = (ListView) view(R.id.mListViewReviews);
        // Each row is built afresh from the adapter with no recycled view, so rows are found
        // without any layout pass. A missing adapter ends the loop at once, and the method returns
        // null.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Only an exact match counts, and the first matching row is returned.
            if (summary.equals(text(row, R.id.mTextViewReview))) return row;
        }
        return null;
    }

    /** Reviews from the drawer, not logged in: Write a Review asks to log in. */
    private Dialog openReviewsLoginAlert() {
        startMenu();
        drawer("Reviews");
        // Waits until the seeded "Lovely latte" review is listed, so the list has loaded before
        // Write a Review is clicked.
        waitFor("reviews", () -> row("Lovely latte") != null);
        view(R.id.mButtonWriteReviews).performClick();
        Dialog alert = null;
        // Keeps the last shown dialog that has a pop_login view. If none has one, alert stays null
        // and the assertion below throws a NullPointerException.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.pop_login) != null) alert = d;
        }
        assertEquals("To leave a review, please create an account or login", text(alert.getWindow().getDecorView(), R.id.message));
        return alert;
    }

    /** The login alert's Login, then logs in there and opens Write a Review. */
    private void openReviewsAndLogIn() {
        openReviewsLoginAlert().findViewById(R.id.pop_login).performClick();
        logIn();
        drawer("Reviews");
        waitFor("reviews", () -> row("Lovely latte") != null);
        view(R.id.mButtonWriteReviews).performClick();
        // The form is used only after the most recently shown dialog has closed.
        waitFor("stylists", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private void pickDate() {
        view(R.id.mButtonVisitDate).performClick();
        // Idles the main looper so the date picker that the click posted is actually shown.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 10 is November: year 2024, month 10, day 5 make the button
        // read "05/11/2024", day first.
        picker.updateDate(2024, 10, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05/11/2024", text(shown().getView(), R.id.mButtonVisitDate));
    }

    private void pickStylist(int position) {
        view(R.id.stylist).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) shadowOf(picker).getView()).setValue(position);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void leave(String summary) {
        ((TextView) view(R.id.mEditTextSummary)).setText(summary);
        view(R.id.mButtonLeaveReview).performClick();
        // Waits for the toast first, then for the list to show the new row.
        waitForToast("Thank you for your review");
        waitFor("the new review", () -> row(summary) != null);
    }

    @Test
    public void listThenLoginAndWriteAReview() {
        openReviewsAndLogIn();
        pickDate();
        pickStylist(1);
        ((RatingBar) view(R.id.mRatingBarStar)).setRating(4);
        leave("tE chai was great");
        View mine = row("tE chai was great");
        assertEquals("Service provided by: Ravi", text(mine, R.id.mTextViewStyle));
        assertEquals("Anna Baker", text(mine, R.id.mTextViewUserName));
        // Compared with zero tolerance, so the stored rating must come back as exactly 4.
        assertEquals(4f, ((RatingBar) mine.findViewById(R.id.mRatingBarStar)).getRating(), 0f);
    }

    @Test
    public void formChecksThenAPhotoFromTheGalleryGoesWithTheReview() throws Exception {
        openReviewsAndLogIn();
        View leave = view(R.id.mButtonLeaveReview);
        // Each click fails on the first unmet field, so fields must be filled in this order to
        // reach each next message: date, stylist, rating, then the review text.
        leave.performClick();
        assertEquals("Please select date", toast());
        pickDate();
        leave.performClick();
        assertEquals("Please select stylist", toast());
        pickStylist(0);
        leave.performClick();
        assertEquals("Please do rating minimum one star", toast());
        ((RatingBar) view(R.id.mRatingBarStar)).setRating(5);
        leave.performClick();
        assertEquals("Please enter review", toast());

        // Clears earlier started activities so that the next one read is the gallery pick started
        // by the camera option.
        shadowOf(menu).clearNextStartedActivities();
        view(R.id.mLinearLayCamera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.options_gallery).performClick();
        Intent pick = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Writes a real 40×30 JPEG so the picked Uri points at a file the app can decode.
        File jpeg = new File(menu.getCacheDir(), "tE-photo.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Plays the gallery's answer: RESULT_OK, with the file's Uri as data.
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        // Peeking does not consume the intent, so the next line still takes it.
        waitFor("the preview", () -> shadowOf(menu).peekNextStartedActivityForResult() != null);
        Intent preview = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(PhotoActivity.class.getName(), preview.getComponent().getClassName());
        assertNotNull(ReviewFragment.bitmap);
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, preview).setup().get();
        // ReviewFragment.bitmap is static and shared, so PhotoActivity must show that very
        // instance, not a copy.
        assertSame(ReviewFragment.bitmap, ((BitmapDrawable) ((ImageView) photo.findViewById(R.id.imageView)).getDrawable()).getBitmap());
        photo.findViewById(R.id.buttonSave).performClick();
        // Hands PhotoActivity's result code back to the menu, with no data, as the system would
        // after Save.
        shadowOf(menu).receiveResult(preview, shadowOf(photo).getResultCode(), null);
        assertSame(ReviewFragment.bitmap, ((BitmapDrawable) ((ImageView) view(R.id.mImageViewSelfie)).getDrawable()).getBitmap());

        leave("tE a photo of my cake");
        // The row's camera image is visible only because this review was sent with a photo.
        assertEquals(View.VISIBLE, row("tE a photo of my cake").findViewById(R.id.mImageViewCamera).getVisibility());
    }

    @Test
    public void resetPasswordFromTheLoginAlertSaysWhenTheServerIsDown() {
        openReviewsLoginAlert().findViewById(R.id.reset_password).performClick();
        Dialog reset = ShadowDialog.getLatestDialog();
        ((TextView) reset.findViewById(R.id.reset_pwd)).setText("anna@example.com");
        // The server is taken down only after the email is typed, so just the submit request
        // fails.
        serverDown();
        reset.findViewById(R.id.submit).performClick();
        waitForToast("Please try again");
    }
}
