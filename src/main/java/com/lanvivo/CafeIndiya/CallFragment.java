/*
 * Builds a row of call buttons from a server JSON list. If the device is online, a background task
 * fetches the list, and on a "success" message each entry's name and number become a CallData.
 * setAdapter then inflates one clickable row per entry, and a tap opens the phone dialer with that
 * entry's number. The fragment also sets the visibility of the back and menu icons held statically
 * by MenuNew.
 */
package com.lanvivo.CafeIndiya;

import android.app.ProgressDialog;
import com.lanvivo.skeleton.CommonURL;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.CafeIndiya.utility.ConnectionDetector;
import com.lanvivo.CafeIndiya.utility.JSONParser;
import com.lanvivo.skeleton.CallData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallFragment extends Fragment
{
	private ProgressDialog progress;
	private ArrayList<CallData> callList;
	private LinearLayout ll;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View v=inflater.inflate(R.layout.fragment_call, container, false);
		ll=(LinearLayout)v.findViewById(R.id.ll);
		ConnectionDetector detector=new ConnectionDetector(getActivity());
		
		if(detector.isConnectingToInternet())
		{
			new JSONParse().execute();
		}
		else
		{
			Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
		}

		// These run whether or not the fetch starts, hiding back and showing menu as soon as this
		// view is created.
		MenuNew.imageViewBack.setVisibility(View.INVISIBLE);
		MenuNew.imageViewMenu.setVisibility(View.VISIBLE);

		return v;
	}

	private class JSONParse extends AsyncTask<String, String, JSONObject>
	{

		@Override
		protected void onPreExecute()
		{
			// showdialog
			progress = new ProgressDialog(getActivity());
			progress.setCanceledOnTouchOutside(false);
			progress.setMessage("Loading");
			progress.show();
		}

		@Override
		protected JSONObject doInBackground(String... params)
		{
			JSONParser jParser = new JSONParser();
			JSONObject json=jParser.getJSONFromUrl(CommonURL.APP_URL_CALL);
			return json;
		}

		@Override
		protected void onPostExecute(final JSONObject json)
		{
			try
			{
				// Dismissed before any checks, so the dialog closes on every outcome, including a
				// null reply.
				progress.dismiss();

				// A null json or a message other than "success" leaves the list empty and adds no
				// rows; any JSON error is only printed.
				if(json!=null)
				{

					callList=new ArrayList<>();

					String message=json.getString("message");
					if (message.equalsIgnoreCase("success"))
					{
						JSONArray jArray = json.getJSONArray("list");
						for(int i=0;i<jArray.length();i++)
						{
							callList.add(new CallData(jArray.getJSONObject(i).getString("name"), jArray.getJSONObject(i).getString("call_us")));
						}
						setAdapter();
					}

				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private void setAdapter()
	{
		LayoutInflater inflater=(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for(int i=0;i<callList.size();i++)
		{
			View view=inflater.inflate(R.layout.item_call,null);
			TextView txt=(TextView)view.findViewById(R.id.txt);
			txt.setText("Call "+callList.get(i).getName());
			// Each row stores its list index as a string tag, for example "2" for the third row,
			// which the click handler parses back to find the number.
			txt.setTag(""+i);
			txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// ACTION_DIAL opens the dialer with the number filled in; the user still
					// places the call.
					Uri uri=Uri.parse("tel:"+callList.get(Integer.parseInt(""+v.getTag())).getCall_us());
					Intent intent=new Intent(Intent.ACTION_DIAL,uri);
					startActivity(intent);
				}
			});
			// Rows are appended, so each successful load adds to whatever rows the layout already
			// holds.
			ll.addView(view);
		}
	}
}
