/*
 * Loads the gallery's image URLs from the server and shows them in a grid. onCreateView checks
 * connectivity and starts GalleryParse. GalleryParse posts an empty multipart request, removes a
 * byte order mark and parses the JSON off the UI thread. On the UI thread it copies each "list"
 * element's "url_path" into urls and gives them to a new ImageGalleryAdapter. The ProgressDialog
 * created in onCreateView is shown in onPreExecute and dismissed on every path of onPostExecute.
 */
package com.lanvivo.CafeIndiya;

import android.app.ProgressDialog;
import com.lanvivo.skeleton.CommonURL;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.lanvivo.CafeIndiya.adapter.ImageGalleryAdapter;
import com.lanvivo.CafeIndiya.utility.ConnectionDetector;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryFragment extends Fragment 
{
	 private Context mContext; 
	 GridView grid;
	 /**
	  * Cleared before each fill, so running the task again does not duplicate images.
	  */
	 ArrayList<String> urls=new ArrayList<String>();
	 JSONArray data;
	 ImageGalleryAdapter adapter;
	 JSONObject jsonobj;
	 SharedPreferences preferences;
	 SharedPreferences.Editor editor;
	 private ProgressDialog progress;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_gallery, container, false);
		mContext = getActivity();
		ConnectionDetector cd=new ConnectionDetector(mContext);
		grid=(GridView)view.findViewById(R.id.GalleryGrid);
		preferences=PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor=preferences.edit();
		// Created once per view and reused by GalleryParse for show and dismiss.
		progress=new ProgressDialog(getActivity());

		if (cd.isConnectingToInternet()){
			new GalleryParse().execute();
		}else{
			Toast.makeText(mContext, "Please connect to the internet for the image gallery.", Toast.LENGTH_LONG).show();
		}
		return view;
	}
	
	public class GalleryParse extends AsyncTask<String, Void, JSONObject>
	{
	        HttpResponse httpResponse;

	        protected void onPreExecute()
	        {
	        	progress.setMessage("Loading");
		    	progress.show();
	        }

	        @Override
	        protected JSONObject doInBackground(String... params)
	        {
	        	try{	 
				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		    	HttpClient client = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpPost post = new HttpPost(CommonURL.APP_URL_GALLERY);
				// The body carries no parts; the endpoint URL alone selects the gallery.
				post.setEntity(entity);
				HttpResponse response = client.execute(post, localContext);
				String res = EntityUtils.toString(response.getEntity());
				// strip a UTF-8 byte order mark, whether decoded as Latin-1 or as UTF-8
				res=res.replace("ï»¿", "");
				jsonobj = new JSONObject(res.replace("\uFEFF", ""));
				return jsonobj;
				
				}catch(Exception e)
				{
					e.printStackTrace();
					return null;
				}

	        } 

	        @Override
	        protected void onPostExecute(JSONObject result) 
	        {
	        	super.onPostExecute(result);
	                 try{
	                	 // A null result from a failed request throws here and goes to the catch,
	                	 // which shows the same message as being offline.
	                	 if(result.getString("message").equalsIgnoreCase("success"))
	                	 {
	 	                 data=result.getJSONArray("list");
	                	 
	 	                 urls.clear();
	 	                 // Order is kept, so a "list" of three objects yields three URLs in the
	 	                 // server's order.
	 	                 for(int i=0; i<data.length(); i++)
	 	                 {
	 	                	 JSONObject Obj=data.getJSONObject(i);
	 	                	 String Imageurl=Obj.getString("url_path");
	 	                	 urls.add(Imageurl);
	 	                 }
	 	                 
	 	                 adapter=new ImageGalleryAdapter(mContext, urls);
	 	                 grid.setAdapter(adapter);
	                	 }
	                	 else
	                	 {
	                		 Toast.makeText(getActivity(), "No images in gallery", Toast.LENGTH_LONG).show();
	                	 }
	                	 progress.setCanceledOnTouchOutside(false);
	 		        	progress.dismiss();
	                 }
	                 catch (Exception e) {
	                	 progress.dismiss();
	                	 Toast.makeText(getActivity(), "Please connect to the internet for the image gallery.", Toast.LENGTH_LONG).show();
			        	 e.printStackTrace();
					}
	        }
	}
}
