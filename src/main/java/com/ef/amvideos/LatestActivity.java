package com.ef.amvideos;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Latest" tab. Each resume with a network fetches the newest videos from the server. A tapped row
 * opens MangaInfo.
 */
public class LatestActivity extends ListActivity {
	
	// Progress Dialog
	private ProgressDialog pDialog;
	
	/**
	 * Keeps a resume from starting a second fetch while one runs. It is set in onPreExecute and
	 * cleared in onPostExecute.
	 */
	boolean isLoading = false;

	// JSON Node names
	public static final String TAG_TITLE = "title";
	public static final String TAG_DATE = "date";
	public static final String TAG_CATEGORY = "ctitle";
	public static final String TAG_SUBTITLES = "subs";
	public static final String TAG_LANGUAGE = "lang";
	public static final String TAG_IMAGE = "image";
	public static final String TAG_ID = "id";

	// latest videos JSONArray
	JSONArray data = null;

	// Hashmap for ListView
	ArrayList<HashMap<String, String>> dataArray;
	
	BusyAdapter adapter;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.latest_list);

		// Hashmap for ListView
		dataArray = new ArrayList<HashMap<String, String>>();

		ListView lv = getListView();

		// Launching new screen on Selecting Single ListItem
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getting values from selected ListItem
				try {
					
					String title =  dataArray.get(position).get(TAG_TITLE);
							
					// The row position equals the index in data because rows are built in array
					// order.
					JSONObject c = data.getJSONObject(position);

					// Starting new intent
					Intent i = new Intent(getApplicationContext(),
							MangaInfo.class);
					
					//Store video being clicked
					VideoActivity2.currentVideo = c;
							
					// send this as extra so it knows to load the metadata
					i.putExtra(TAG_TITLE, title);
					// Every field is required here. A missing key throws, and the tap then opens
					// nothing.
					i.putExtra(TAG_IMAGE,c.getString(TAG_IMAGE)); 
					i.putExtra("cid",c.getString("cid"));
					i.putExtra(TAG_ID,c.getString(TAG_ID));
					i.putExtra("url",c.getString("url"));
					i.putExtra(TAG_DATE,c.getString(TAG_DATE));
					i.putExtra(TAG_LANGUAGE,c.getString(TAG_LANGUAGE));
					i.putExtra(TAG_SUBTITLES,c.getString(TAG_SUBTITLES));
					i.putExtra(TAG_CATEGORY,c.getString(TAG_CATEGORY));

					// starting new activity
					startActivity(i);
					

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onStart(){
		super.onStart();
	}
	
	
	/**
	 * True only when an active network exists and reports connected. With no active network the
	 * lookup gives null and this returns false.
	 */
	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	

	@Override
	public void onResume() {
		super.onResume();
		
		// Without a network only the alert is shown, and the current list stays as it was.
		if(!isNetworkAvailable()){
		     AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		     alertDialog.setTitle(getResources().getString(R.string.connection_error));
		     alertDialog.setMessage(getResources().getString(R.string.connection_error_text));
		     alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int which) {
		             }
		     });
		     alertDialog.show();
		}else{
			
			if(!isLoading){			
				new PerformLatest().execute();

			}
			
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A fetch still running dismisses it later; a closed screen must not keep its window.
		if (pDialog != null) pDialog.dismiss();
	}

	class PerformLatest extends AsyncTask<String, String, String> {

		// Rows are built here and handed to the list only in onPostExecute, on the UI thread.
		JSONArray fetched = data;
		ArrayList<HashMap<String, String>> rows = dataArray;

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
			// Not cancelable, so the user waits until the request finishes.
			pDialog = new ProgressDialog(LatestActivity.this);
			pDialog.setMessage(getResources().getString(R.string.loading));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		
		@Override
		protected String doInBackground(String... args) {

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			String url = "http://beta.videoportal.example/video/app.php";

			params.add(new BasicNameValuePair("action", "latest"));

			// The device language code, e.g. "en", is sent along with action=latest.
			params.add(new BasicNameValuePair("lang", Locale.getDefault().getLanguage()));
			
			JSONParser jsonParser = new JSONParser();

			// getting JSON string from URL
			JSONObject json = jsonParser.makeHttpRequest(url, "GET", params);

			try {
				// Getting array of videos
				fetched = json.getJSONArray("data");

				// An item missing any of these keys throws and ends the loop. Items before it stay
				// in the list.
				rows = new ArrayList<HashMap<String, String>>();
				// looping through all videos
				for (int i = 0; i < fetched.length(); i++) {
					JSONObject c = fetched.getJSONObject(i);

					// Storing each json item values in variable
					String id = c.getString(TAG_ID);
					String title = c.getString(TAG_TITLE);
					String category = c.getString(TAG_CATEGORY);
					String subtitles = c.getString(TAG_SUBTITLES);
					String lang = c.getString(TAG_LANGUAGE);
					String date = c.getString(TAG_DATE);

					// creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();

					// adding each child node to HashMap key => value
					map.put(TAG_ID, id);
					map.put(TAG_TITLE, title);
					map.put(TAG_LANGUAGE, lang);
					map.put(TAG_CATEGORY, category);
					map.put(TAG_SUBTITLES, subtitles);
					map.put(TAG_DATE, date);
					map.put(TAG_IMAGE, c.getString(TAG_IMAGE));

					// adding HashList to ArrayList
					rows.add(map);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// Dismiss the progress dialog
			pDialog.dismiss();
			
			isLoading = false;
			data = fetched;
			dataArray = rows;

			// onPostExecute already runs on the UI thread, so this Runnable runs at once.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Each finished fetch installs a new adapter over the rebuilt rows.
					BusyAdapter adapter = new BusyAdapter(LatestActivity.this, dataArray,data);

					// updating listview
					setListAdapter(adapter);
				}
			});
		}
	}
}
