/*
 * Builds a list and a grid over one loyalty level's cards and offers three actions: scan the next
 * card, reset a finished level, or request a password reset email. onCreateView loads the level's
 * cards from the local loyalty_two table using the level id saved in preferences, then starts
 * SetCard. SetCard fetches this device's collected card numbers from the server before it binds
 * both adapters. onResume runs after onCreateView and adds the collected numbers from the local
 * Saloon table to the same storedCardsList, so that list fills from two sources in whichever order
 * they arrive. ResetCard clears the local progress and the completion flags, then reloads the
 * screen as a new instance.
 */
package com.lanvivo.CafeIndiya;
import android.app.Dialog;
import android.app.ProgressDialog;
import com.lanvivo.skeleton.CommonURL;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.CafeIndiya.adapter.Loyalty_gridAdapter;
import com.lanvivo.CafeIndiya.adapter.Loyalty_listAdapter;
import com.lanvivo.CafeIndiya.utility.JSONParser;
import com.lanvivo.skeleton.CardDetail_Class;
import com.lanvivo.skeleton.ParseOpenHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the state that the inner AsyncTask classes share: the preferences and editor, the database
 * handle, the deviceId and json fields, and the two card lists.
 */
public class LoyaltyCardNew_Fragment extends Fragment {

	ListView lv_loyaltyl;
	GridView gridView;
	ProgressDialog progres;
	Loyalty_listAdapter l_listadapter;
	Loyalty_gridAdapter grid_adapter;
	SQLiteDatabase database;
	TelephonyManager telephonyManager;
	/**
	 * Set from the TelephonyManager inside ResetCard and SetCard each time they run, then placed
	 * in their request URLs.
	 */
	String deviceId;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	/**
	 * Written in the background by ResetCard and Resetpassword; SetCard uses its own local json
	 * string instead.
	 */
	JSONObject json;
	/**
	 * id is the level id read from s_get_id in onCreateView; reset_email is the text typed in the
	 * password dialog, read later by Resetpassword.
	 */
	String id, reset_email;

	public static boolean reset_done; // to check whether reset button is pressed or not.

	// GRID IMAGES
	int mThumbIds[] = { R.drawable.cross, R.drawable.cross, R.drawable.cross,
			R.drawable.cross, R.drawable.cross, R.drawable.cross,
			R.drawable.cross, R.drawable.cross, R.drawable.cross,
			R.drawable.cross, R.drawable.cross, R.drawable.cross };

	// PROGRESS IMAGES
	int prgmImages[] = { R.drawable.star1, R.drawable.star1, R.drawable.star1,
			R.drawable.star1, R.drawable.star1, R.drawable.star1,
			R.drawable.star1, R.drawable.star1, R.drawable.star1,
			R.drawable.star1, R.drawable.star1, R.drawable.star1 };

	/**
	 * Card numbers this device has already collected, merged from SetCard's server response and
	 * from the Saloon table in onResume. It is static but recreated empty in every onCreateView.
	 */
	public static ArrayList<String> storedCardsList;
	/**
	 * Cards of the current level in cursor order; the scan button walks them in this order and
	 * both adapters are built on this list.
	 */
	ArrayList<CardDetail_Class> list_cardsDetail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.loyalty_card_new, container, false);
		lv_loyaltyl = (ListView) v.findViewById(R.id.lv_loyaltyl);
		gridView = (GridView) v.findViewById(R.id.gridView);
		// SetCard's onPreExecute shows this dialog, and every branch of its onPostExecute
		// dismisses it; a touch outside cannot close it.
		progres = new ProgressDialog(getActivity());
		progres.setCanceledOnTouchOutside(false);
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor = preferences.edit();
		// Kept for the fragment's life: onResume queries through it, and ResetCard deletes and
		// updates through it.
		database = new ParseOpenHelper(getActivity()).getWritableDatabase();
		// Recreated here, so the new instance that ResetCard opens starts with no collected cards
		// until SetCard and onResume refill the list.
		storedCardsList = new ArrayList<String>();
		list_cardsDetail = new ArrayList<CardDetail_Class>();

		MenuNew.imageViewBack.setVisibility(View.VISIBLE);
		MenuNew.imageViewMenu.setVisibility(View.INVISIBLE);
		MenuNew.textViewHeader.setText("Loyalty Card");
		// Back returns to the promotions screen.
		MenuNew.imageViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FragmentTransaction transaction = getFragmentManager()
						.beginTransaction();
				transaction.replace(R.id.frame_maincontainer, new PromotionFragment());
				transaction.commit();
			}
		});
		((TextView) v.findViewById(R.id.loyalty_title)).setText(preferences
				.getString("s_title", ""));

		// the cards of the chosen level
		id = preferences.getString("s_get_id", "");
		Cursor c = database.query("loyalty_two", null, "id=?",
				new String[] { id }, null, null, null);
		// With no rows, isAfterLast is already true after moveToFirst, so the body never runs and
		// list_cardsDetail stays empty.
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			list_cardsDetail.add(new CardDetail_Class(c.getString(c
					.getColumnIndex("card")), c.getString(c
					.getColumnIndex("typetext")), c.getString(c
					.getColumnIndex("visit")), c.getString(c
					.getColumnIndex("detail"))));
		}
		c.close();

		// Returns at once; the adapters are set only in its onPostExecute, while onResume may add
		// local cards to storedCardsList before or after that.
		new SetCard().execute();

		// Scan: the level's next card not yet stamped goes to the scanner as "cardno".
		v.findViewById(R.id.loyalty_scan).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Example: level cards C1, C2 and C3 with C1 collected stores C2 under
						// cardno and opens the scanner. If every card is collected, the loop ends
						// without navigating.
						for (CardDetail_Class card : list_cardsDetail) {
							if (!storedCardsList.contains(card.getCard())) {
								editor.putString("cardno", card.getCard());
								editor.commit();
								FragmentTransaction transaction = getFragmentManager()
										.beginTransaction();
								transaction.replace(R.id.frame_maincontainer,
										new QRCodeScanFragment());
								transaction.commit();
								break;
							}
						}
					}
				});

		// A complete level can be reset.
		View reset = v.findViewById(R.id.loyalty_reset);
		// Only an s_complete value of 1 (any case) shows the button; otherwise its visibility
		// stays as the layout sets it.
		if (preferences.getString("s_complete", "").equalsIgnoreCase("1")) {
			reset.setVisibility(View.VISIBLE);
		}
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new ResetCard().execute();
			}
		});

		// the same reset password dialog as on the profile screen
		v.findViewById(R.id.loyalty_reset_password).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						final Dialog dialogg = new Dialog(getActivity());
						dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialogg.getWindow().setBackgroundDrawable(
								new ColorDrawable(android.graphics.Color.TRANSPARENT));
						dialogg.setCanceledOnTouchOutside(false);
						dialogg.setContentView(R.layout.custom_dialog_password);
						dialogg.show();
						final EditText reset_pwd = (EditText) dialogg
								.findViewById(R.id.reset_pwd);
						dialogg.findViewById(R.id.submit).setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										reset_email = reset_pwd.getText().toString();
										if (reset_email.length() == 0) {
											Toast.makeText(getActivity(),
													"Email field is blank",
													Toast.LENGTH_LONG).show();
										} else {
											NetworkInfo networkinfo = ((ConnectivityManager) getActivity()
													.getSystemService(Context.CONNECTIVITY_SERVICE))
													.getActiveNetworkInfo();
											// The task starts only with a connected active
											// network. reset_email is saved to the field before
											// the box is cleared, so Resetpassword still has the
											// address.
											if (networkinfo != null && networkinfo.isConnected()) {
												reset_pwd.setText("");
												dialogg.dismiss();
												new Resetpassword().execute();
											} else {
												Toast.makeText(getActivity(),
														"No internet connection",
														Toast.LENGTH_LONG).show();
											}
										}
									}
								});
						dialogg.findViewById(R.id.reset_password_cross)
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										dialogg.dismiss();
									}
								});
					}
				});

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		// from database
		Log.e("ONRESUMEEEEEE", "ON RESUMEEEEEEEEEEEEEE");
		// Reads every row of Saloon, with no level filter.
		Cursor d = database.query("Saloon",
				null, null, null, null, null, null);
		for (int i = 0; i < d.getCount(); i++) {
			d.moveToNext();
			storedCardsList.add(d.getString(d.getColumnIndex("cardNumber")));
			// TO REMOVE DUPLICATE
			Set<String> uniqueCards = new HashSet<String>();
			// Rebuilding through a HashSet drops repeats but also loses order: [A, B] plus A gives
			// [A, B, A], then two items in the set's iteration order.
			uniqueCards.addAll(storedCardsList);
			storedCardsList.clear();
			storedCardsList.addAll(uniqueCards);
		}
		d.close();

	}



	/**
	 * Tells the server to reset this level for the device. On success it clears the local progress
	 * and reloads the screen.
	 */
	public class ResetCard extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... args) {

			telephonyManager = (TelephonyManager) getActivity().getSystemService(
					Context.TELEPHONY_SERVICE);
			deviceId = telephonyManager.getDeviceId();

			JSONParser parser = new JSONParser();
			// For level 3 and device id abc, the URL is the reset prefix followed by
			// level=3&deviceid=abc; the level is read again from s_get_id.
			String url = CommonURL.APP_URL_RESET_CARD + "level="
					+ preferences.getString("s_get_id", "") + "&deviceid="
					+ deviceId;
			json = parser.getJSONFromUrl(url);
			Log.e("Reset response", "" + json);
			return json;
		}

		/**
		 * A null res throws at getString and lands in the catch, which shows the retry toast. Any
		 * message other than success does nothing.
		 */
		protected void onPostExecute(JSONObject res) {

			try {
				String message = res.getString("message");

				if (message.equalsIgnoreCase("success")) {
					// With no where clause, this removes collected cards stored for every level,
					// not only this one.
					database.delete("Saloon", null, null);
					Log.e("reset DONE", "RESET DONE");
					reset_done = true;
					QRCodeScanFragment.qr_complete = false;
					// Writing 0 keeps the reset button hidden on the reloaded screen, since it
					// shows only for 1.
					editor.putString("s_complete", String.valueOf(0));
					editor.commit();
					ContentValues values = new ContentValues();
					values.put("sqcomplete",
							String.valueOf(0));
					// Marks this level's rows in loyalty_two as not complete.
					database.update("loyalty_two", values,
							"id=?",
							new String[] { preferences.getString("s_get_id",
									"") });

					// The new instance runs onCreateView again, which reloads the level's cards
					// and starts a fresh SetCard.
					Fragment fragment = new LoyaltyCardNew_Fragment();
					FragmentTransaction fragmentTransaction = getFragmentManager()
							.beginTransaction();
					fragmentTransaction.replace(R.id.frame_maincontainer,
							fragment);
					fragmentTransaction.commit();

				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_LONG).show();
			}

		}

	}

	/**
	 * Posts the device id to the set-card endpoint, adds the returned card numbers to
	 * storedCardsList, then binds both adapters.
	 */
	public class SetCard extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			progres.setMessage("Loading...");
			progres.show();

		};

		@Override
		protected JSONObject doInBackground(String... args) {

			JSONObject jObj = null;
			String json = "";

			telephonyManager = (TelephonyManager) getActivity().getSystemService(
					Context.TELEPHONY_SERVICE);

			deviceId = telephonyManager.getDeviceId();

			try {
				String url = CommonURL.APP_URL_SET_CARD + "?device="
						+ deviceId;

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);

				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();

				// Decodes the body as ISO-8859-1 with an 8-character buffer and rejoins the lines
				// with newlines before parsing.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				json = sb.toString();

				Log.e("Set card Responseeee", json);
				jObj = new JSONObject(json);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Any network, read or parse exception is only printed and leaves jObj null.
			return jObj;

		}

		/**
		 * A null res throws into the catch, which still dismisses the dialog. The adapters are
		 * attached only when the message is success.
		 */
		protected void onPostExecute(JSONObject res) {

			try {
				String message = res.getString("message");

				if (message.equalsIgnoreCase("success")) {

					// Each entry's card field is one collected card number; an entry without it
					// throws, and the rest of the entries and the adapter setup are skipped.
					JSONArray data = res.getJSONArray("list");
					for (int i = 0; i < data.length(); i++) {
						JSONObject result = data.getJSONObject(i);
						String cardNumber = result.getString("card");

						storedCardsList.add(cardNumber);
						// TO REMOVE DUPLICATE
						Set<String> uniqueCards = new HashSet<String>();
						uniqueCards.addAll(storedCardsList);
						storedCardsList.clear();
						storedCardsList.addAll(uniqueCards);
					}

					// List ADAPTER
					l_listadapter = new Loyalty_listAdapter(getActivity(),
							list_cardsDetail, prgmImages);

					// GRID ADAPTER
					grid_adapter = new Loyalty_gridAdapter(getActivity(),
							list_cardsDetail, mThumbIds);

					// Both adapters share list_cardsDetail, each with one of the twelve-entry
					// image arrays.
					lv_loyaltyl.setAdapter(l_listadapter);

					gridView.setAdapter(grid_adapter);

					progres.dismiss();

				} else {
					progres.dismiss();
				}

			} catch (Exception e) {
				e.printStackTrace();
				progres.dismiss();
			}

		}

	}

	/**
	 * Asks the server to send a password reset mail to reset_email and reports the reply in a
	 * toast.
	 */
	public class Resetpassword extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {

		};

		@Override
		protected JSONObject doInBackground(String... args) {

			JSONParser parser = new JSONParser();
			// Uri.encode escapes the address, so that, for example, @ becomes %40 and + becomes
			// %2B, and it travels as one query value.
			String url = CommonURL.APP_URL_FORGET + "&email=" + Uri.encode(reset_email);

			json = parser.getJSONFromUrl(url);

			Log.e("Resetpwd_Response", "" + json);

			return json;
		}

		/**
		 * A success message shows the sent toast, any other message shows the incorrect toast, and
		 * a null response or a missing message shows the retry toast through the catch.
		 */
		protected void onPostExecute(JSONObject res) {

			try {
				String message = res.getString("message");

				if (message.equalsIgnoreCase("success")) {

					Toast.makeText(getActivity(),
							"Successfully send to mail", Toast.LENGTH_LONG)
							.show();

				} else {

					Toast.makeText(getActivity(),
							"Sorry, that is incorrect", Toast.LENGTH_LONG)
							.show();

				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_LONG).show();
			}

		}
	}

}
