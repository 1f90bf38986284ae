/*
 * Shows the device's personal messages from the local EventDataSource store and refreshes that
 * store from the server when online. getMessage sends the telephony device ID to the server and,
 * on success, calls deleteNotification(0) and then stores each returned item with
 * createNotification. setAdapter then re-reads the store into messageList and rebinds the list. A
 * long press on a row opens a one-item context menu; choosing it either removes the row locally by
 * id (type 3) or runs deleteMessage, whose response updates the store and list the same way
 * getMessage does. Both tasks share the single progress dialog made in onCreateView.
 */
package com.lanvivo.CafeIndiya;

import android.app.ProgressDialog;
import com.lanvivo.skeleton.CommonURL;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lanvivo.CafeIndiya.adapter.MessageAdapter;
import com.lanvivo.CafeIndiya.db.EventDataSource;
import com.lanvivo.CafeIndiya.utility.ConnectionDetector;
import com.lanvivo.CafeIndiya.utility.JSONParser;
import com.lanvivo.skeleton.PersonalMessageData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalMessageFragment extends Fragment {

	private Context mContext;
	private ListView listViewMessage;
	private ProgressDialog progress;
	private ConnectionDetector cd;
	/**
	 * Re-read from the store on every setAdapter call; context-menu positions index into this
	 * list, so it must match what the adapter is showing.
	 */
	private ArrayList<PersonalMessageData> messageList;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_personal_msg,
				container, false);
		mContext = getActivity();

		listViewMessage = (ListView) rootView
				.findViewById(R.id.listViewMessage);

		cd = new ConnectionDetector(mContext);
		// Built once and reused by both getMessage and deleteMessage, so every path in their
		// onPostExecute must dismiss it.
		progress = new ProgressDialog(getActivity());
		progress.setCanceledOnTouchOutside(false);
		progress.setMessage("Loading");

		if (cd.isConnectingToInternet()) {
			getMessage();
		} else {
			Toast.makeText(mContext, "No internet connection",
					Toast.LENGTH_LONG).show();
			// When offline, messages already in the store are still shown.
			setAdapter();
		}

		return rootView;
	}

	private void getMessage() {
		new AsyncTask<String, String, String>() {
			// Set on the worker thread and read in onPostExecute, which ignores the result string.
			JSONObject jsonObject = null;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progress.show();
			}

			@Override
			protected String doInBackground(String... params) {
				try {

					TelephonyManager telephonyManager = (TelephonyManager) mContext
							.getSystemService(Context.TELEPHONY_SERVICE);
					// getDeviceId needs the phone-state permission; if it throws, the outer catch
					// returns null and jsonObject stays null.
					String device = telephonyManager.getDeviceId();
					try {
						jsonObject = new JSONParser()
								.getJSONFromUrl(CommonURL.APP_URL_GET_PERSONAL_MSG
										+ "device=" + device);
						// If the parser returns null, toString throws here, and it throws again at
						// the return below, so doInBackground returns null.
						Log.e("Response Login", jsonObject.toString());
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					// returns the all data received from the
					// url
					return jsonObject.toString();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				try {
					if (jsonObject != null
							&& jsonObject.getString("message")
									.equalsIgnoreCase("success")) {

						JSONArray jaList = jsonObject.getJSONArray("list");
						// deleteNotification(0) runs once before the loop, and each returned item
						// is then stored with 0 as its second argument.
						new EventDataSource(getActivity()).deleteNotification(0);
						for (int i = 0; i < jaList.length(); i++) {

							JSONObject jaObj = jaList.getJSONObject(i);

							new EventDataSource(getActivity()).createNotification(
									Integer.parseInt(jaObj.getString("sr")), 0,
									jaObj.getString("time"),
									jaObj.getString("message"));
						}
						setAdapter();
						progress.dismiss();
					} else {
						progress.dismiss();
						// If jsonObject is null, this getString throws; the catch has already had
						// the dialog dismissed and shows "No internet connection".
						Toast.makeText(mContext,
								jsonObject.getString("message"),
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception ex) {
					progress.dismiss();
					Toast.makeText(mContext, "No internet connection",
							Toast.LENGTH_LONG).show();
					ex.printStackTrace();
				}
			}
		}.execute();
	}

	private void setAdapter() {

		messageList = new EventDataSource(
				getActivity()).getPersonalMessage();

		// An empty store still gets an adapter below, so the list visibly clears as well as
		// showing the toast.
		if (messageList.size() <= 0) {
			Toast.makeText(mContext, "List is empty", Toast.LENGTH_SHORT)
					.show();
		}

		MessageAdapter msgAdapter = new MessageAdapter(mContext, messageList);
		listViewMessage.setAdapter(msgAdapter);
		// Registered on every rebind; this is what makes a long press on a row call
		// onCreateContextMenu.
		registerForContextMenu(listViewMessage);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {

		if (v.getId() == R.id.listViewMessage) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			// For a row whose message is "Hi", the single menu item reads: Delete "Hi".
			String title = "Delete \""
					+ messageList.get(info.position).getMessage() + "\"";

			menu.add(title);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int position = info.position;

		// Type 3 rows are deleted from the store by id with no network call; any other type needs
		// a connection and is deleted on the server by its sr.
		if (messageList.get(position).getType() == 3) {
			new EventDataSource(getActivity())
					.deleteNotificationWithID(messageList.get(position).getId());
			setAdapter();
		} else {
			if (cd.isConnectingToInternet()) {
				deleteMessage(messageList.get(position).getSr());
			} else {
				Toast.makeText(mContext, "No internet connection",
						Toast.LENGTH_LONG).show();
			}
		}
		// Returns true for every item, since the menu never holds more than the one delete entry.
		return true;
	}

	private void deleteMessage(final int sr) {
		new AsyncTask<String, String, String>() {
			JSONObject jsonObject = null;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progress.show();
			}

			@Override
			protected String doInBackground(String... params) {
				try {

					TelephonyManager telephonyManager = (TelephonyManager) mContext
							.getSystemService(Context.TELEPHONY_SERVICE);
					String device = telephonyManager.getDeviceId();
					try {
						jsonObject = new JSONParser()
								.getJSONFromUrl(CommonURL.APP_URL_DELETE_PERSONAL_MSG
										+ "device=" + device
										+ "&sr="+sr);
						Log.e("Response Login", jsonObject.toString());
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					// returns the all data received from the
					// url
					return jsonObject.toString();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				try {
					if (jsonObject != null
							&& jsonObject.getString("message")
							.equalsIgnoreCase("success")) {

						// The delete reply carries the remaining list, so it is stored and rebound
						// exactly as in getMessage.
						JSONArray jaList = jsonObject.getJSONArray("list");
						new EventDataSource(getActivity()).deleteNotification(0);
						for (int i = 0; i < jaList.length(); i++) {

							JSONObject jaObj = jaList.getJSONObject(i);

							new EventDataSource(getActivity()).createNotification(
									Integer.parseInt(jaObj.getString("sr")), 0,
									jaObj.getString("time"),
									jaObj.getString("message"));
						}
						setAdapter();
						progress.dismiss();
					} else {
						progress.dismiss();
						Toast.makeText(mContext,
								jsonObject.getString("message"),
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception ex) {
					progress.dismiss();
					Toast.makeText(mContext, "No internet connection",
							Toast.LENGTH_LONG).show();
					ex.printStackTrace();
				}
			}
		}.execute();
	}
}
