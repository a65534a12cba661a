/*
 * Shows one video's details and a list of related videos, and keeps the favorite toggle, info
 * text, image and play target in step with whichever video is selected. onCreate fills the screen
 * from Intent extras and wires the handlers. When a category id is present and the device is
 * online, PerformRelatedCategories fetches the related items in the background and then installs a
 * BusyAdapter on the list. The "data" array fetched by the task is shared with the list click
 * handler, which reads the item at the tapped position. The static VideoActivity2.currentVideo
 * always holds the video being shown, and the favorite and recent lists store that object.
 */
package com.ef.amvideos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MangaInfo extends Activity {
	
	JSONParser jsonParser = new JSONParser();
	/**
	 * Raw related items from the last fetch, kept in server order so that a list position maps
	 * straight back to its full JSON object, including fields such as "url" that the maps leave
	 * out.
	 */
	JSONArray data = null;
	
	/**
	 * Flattened string maps for the adapter, one per entry of data and in the same order.
	 */
	ArrayList<HashMap<String, String>> dataArray = new ArrayList<HashMap<String, String>>();
	BusyAdapter adapter;
	
	EditText inputSearch;

	ArrayList<HashMap<String, String>> inboxList;

	private ListView li;

	/**
	 * Treats the device as online only when there is an active network that reports itself
	 * connected; no active network counts as offline.
	 */
	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);      
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manga_info);
		
		// The toggle carries the current video as its tag, so the click handler adds or removes
		// whatever video was last shown, not the one present when onCreate ran.
		ToggleButton fav = (ToggleButton)findViewById(R.id.toggle_btn);
		fav.setChecked((FavoriteActivity.has(VideoActivity2.currentVideo) != null));
		fav.setTag(VideoActivity2.currentVideo);
		fav.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View view){  
            ToggleButton f = (ToggleButton)view;
                 if(f.isChecked()){  
                     FavoriteActivity.add((JSONObject)f.getTag());
                 }else {  
                     FavoriteActivity.remove((JSONObject)f.getTag(), true);
                 }  
            }  
		});

		imageLoader = new ImageLoader(getApplicationContext());
		TextView titleView = (TextView)findViewById(R.id.title);
		
		li = (ListView) findViewById(R.id.list);
		
		Intent i = getIntent();
		String title = i.getStringExtra("title");
		String url = i.getStringExtra("image");
		// Kept in a field because the background task reads it as the "id" query parameter, and a
		// list click later replaces it.
		cid = i.getStringExtra("cid");
		
		videoUrl = i.getStringExtra("url");

		ImageView img = (ImageView) findViewById(R.id.manga_image);

		imageLoader.DisplayImage(url, img);
		titleView.setText(title);
		
		String text = "";
		// Builds up to three lines (date, language, category), skipping any extra that is missing
		// or is the literal text "null"; with no date, lang "en" and ctitle "Action" the text is
		// "\nen\nAction".
		if(i.getStringExtra("date") != "null" && i.getStringExtra("date") != null && !i.getStringExtra("date").equalsIgnoreCase("null")) text += i.getStringExtra("date");
		if(i.getStringExtra("lang") != "null" && i.getStringExtra("lang") != null && !i.getStringExtra("lang").equalsIgnoreCase("null")) text += "\n" + i.getStringExtra("lang");
		String ctitle = i.getStringExtra("ctitle");
		if(ctitle != "null" && ctitle != null && !ctitle.equalsIgnoreCase("null")) text += "\n" + ctitle;
		TextView infoText = (TextView) findViewById(R.id.manga_text);
		infoText.setText(text);
		
		//related
		
        if(cid != null && !cid.equals("null")) 	{
        	System.out.println("cid: "+cid);
    		// The related list is only fetched when a category id exists, so a missing id or the
    		// text "null" leaves the list empty.
    		if(!this.isNetworkAvailable())
    		{
    			AlertDialog.Builder builder = new AlertDialog.Builder(this);
    			 
    				builder.setTitle(getResources().getString(R.string.connection_error)).setMessage(getResources().getString(R.string.connection_error_text)) 
    						.setCancelable (false) 
    						.setNegativeButton("OK",  
    							new DialogInterface.OnClickListener() {  
    							public void onClick(DialogInterface dialog , int id){  
    							dialog .cancel();	    							
    						}  
    					});  
    				AlertDialog alert = builder.create();
    				alert.show();	
    				// Returning here also skips wiring the watch button, the list click handler
    				// and the ad request below.
    				return;
    		}
    		
        	// Runs the fetch off the main thread; the list stays without an adapter until
        	// onPostExecute sets one.
        	new PerformRelatedCategories().execute();
        }
        
        //video
        Button watch = (Button) findViewById(R.id.watch_btn);
        // Plays whatever videoUrl holds at the moment of the tap, which a related-item click may
        // have replaced.
        watch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), VideoActivity2.class);
				i.putExtra("url", videoUrl);
				
				startActivity(i);
				// Records the video in the recent history after playback starts;
				// RecentActivity.add ignores a video whose id is already stored.
				RecentActivity.add(VideoActivity2.currentVideo);
			}
		});
        
		
		// listening to single list item on click
		li.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Switches the screen to the tapped related video without opening a new activity.
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getting values from selected ListItem
			    try {                    
			    	// The list rows were built from data in the same order, so position indexes
			    	// straight into the fetched array.
			    	JSONObject c = data.getJSONObject(position);
			    	VideoActivity2.currentVideo = c;
			    	String text = "";
			    	text += c.getString("title") + "\n"+c.getString("date");
					if(!"null".equals(c.getString("lang"))) text += "\n" + c.getString("lang");
					if(!"null".equals(c.getString("ctitle"))) text += "\n" + c.getString("ctitle");
					
					TextView infoText = (TextView) findViewById(R.id.manga_text);
					infoText.setText(text);
			    	// Updating cid and videoUrl here changes what the watch button plays, and the
			    	// cid a later fetch would use.
			    	cid = c.getString("cid");
			    	
			    	videoUrl = c.getString("url");
			    	
			    	ToggleButton fav = (ToggleButton)findViewById(R.id.toggle_btn);
					fav.setChecked((FavoriteActivity.has(VideoActivity2.currentVideo) != null));
			    	fav.setTag(VideoActivity2.currentVideo);
			    	
			    	String url = c.getString("image");
			    	
			    	ImageView img = (ImageView) findViewById(R.id.manga_image);
					
			    	imageLoader.DisplayImage(url, img);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
			AdView adView = (AdView)this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
	        adView.loadAd(adRequest);  
        
	}
	public ImageLoader imageLoader; 
	
	private String cid;
	private String videoUrl;
	
	/**
	 * Fetches the videos that share the current category and fills the list with them.
	 */
	class PerformRelatedCategories extends AsyncTask<String, String, String> {
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String url = "http://beta.catalog.example/video/app.php";

			// Sends a GET with action=category, the current cid and the device's two-letter
			// language code.
			params.add(new BasicNameValuePair("action", "category"));
			params.add(new BasicNameValuePair("id", cid));
			params.add(new BasicNameValuePair("lang", Locale.getDefault().getLanguage()));
			
			JSONParser jsonParser = new JSONParser();
			// getting JSON Object
			JSONObject json = jsonParser.makeHttpRequest(url,
					"GET", params);
		
			try {
				
				// Assigns the shared field before the loop, so the click handler sees the new
				// array even if parsing of an item fails partway.
				data = json.getJSONArray("data");
	
				if (dataArray == null) {
					dataArray = new ArrayList<HashMap<String, String>>();
	
				}
				// Cleared so that a repeated fetch replaces the rows instead of adding to them.
				dataArray.clear();
				for (int i = 0; i < data.length(); i++) {
					JSONObject c = data.getJSONObject(i);
					
					String id = c.getString("id");
					String title = c.getString("title");
					String category = c.getString("ctitle");
					String subtitles = c.getString("subs");
					String lang = c.getString("lang");
					String date = c.getString("date");
	
					// creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();
	
					map.put("id", id);
					map.put("title", title);
					map.put("lang", lang);
					map.put("ctitle", category);
					map.put("subs", subtitles);
					map.put("date", date);
					map.put("image", c.getString("image"));
					// add HashList to ArrayList
					
					dataArray.add(map);
				}
	
			} catch (JSONException e) {
				e.printStackTrace();
			}
	
			return null;
		}
		protected void onPostExecute(String file_url) {
			
				// onPostExecute already runs on the main thread, so runOnUiThread runs the adapter
				// swap at once rather than queuing it.
				MangaInfo.this.runOnUiThread(new Runnable() {
					public void run() {
						// Updating parsed JSON data into ListView
	
						BusyAdapter adapter = new BusyAdapter(
								MangaInfo.this, dataArray, data);
						li.setAdapter(adapter);
					}
				});

		}
	}
}
