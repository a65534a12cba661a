/*
 * Shows video search results as a list and opens a video's info screen when a row is tapped.
 * Pressing the keyboard's search key checks the network, then runs PerformSearch. That task sends
 * the query and the device language as a GET request and turns the returned data array into row
 * maps in the background. When it finishes, it replaces both the JSON array and the row list and
 * installs a new BusyAdapter. Because data and dataArray are replaced together, a tapped row's
 * position picks the same video in both.
 */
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosActivity extends ListActivity {
	private ProgressDialog pDialog;
	 
	JSONParser jsonParser = new JSONParser();
     
    // JSON node keys
    public static final String TAG_IMAGE = "image";
    public static final String TAG_TITLE = "title";
    public static final String TAG_DATE = "date";
    public static final String TAG_CATEGORY = "ctitle";
    public static final String TAG_LANGUAGE = "lang";
    public static final String TAG_SUBTITLES = "subs";
    public static final String TAG_ID = "id";
    
    /**
     * Static, so it holds the application context rather than this activity; onCreate sets it.
     */
    public static Context appContext; 

    // search results JSONArray
    JSONArray data = null;
    /**
     * Row maps for the list, where position i matches data.getJSONObject(i). It starts empty and
     * data starts null, so there are no rows before the first search.
     */
    ArrayList<HashMap<String, String>> dataArray;
    
    EditText inputSearch;
    
    BusyAdapter adapter;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	setContentView(R.layout.videos_list);

        appContext = this.getApplicationContext();
    	
    	// Both loads run each time this screen is created, before any search.
    	RecentActivity.load();
    	FavoriteActivity.load();
    	
        // Hashmap for ListView
        dataArray = new ArrayList<HashMap<String, String>>();
        
        inputSearch = (EditText) findViewById(R.id.inputSearch);
        
        inputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action is consumed, returning true; other actions return false so
            // the default handling still runs. When offline, an alert is shown and no task starts.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!isNetworkAvailable()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(VideosActivity.this).create();
                     alertDialog.setTitle(getResources().getString(R.string.connection_error));
                     alertDialog.setMessage(getResources().getString(R.string.connection_error_text));
                     alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int which) {
                    return ;
                }
            }); 
            alertDialog.show();
                  } else {
                // A new task is created each time, because an AsyncTask can execute only once.
                new PerformSearch().execute();
                  }
            return true;       
        }
            return false;
          }
        });
        
        // Get listview
        ListView lv = getListView();
        
        // on selecting a video, open its info screen
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            try {
                // The title comes from the row map and every other field from the JSON object at
                // the same position. A missing key throws JSONException, which is logged, and no
                // screen opens.
                String itemSel = dataArray.get(position).get(TAG_TITLE);
                JSONObject c = data.getJSONObject(position);
                Intent i = new Intent(getApplicationContext(), MangaInfo.class);
                // sending video details to next activity
            VideoActivity2.currentVideo = c;
            i.putExtra("title", itemSel);
            i.putExtra(TAG_IMAGE, c.getString(TAG_IMAGE));
            i.putExtra("cid", c.getString("cid"));
            i.putExtra(TAG_ID, c.getString(TAG_ID));
            i.putExtra("url", c.getString("url"));
            i.putExtra("date", c.getString(TAG_DATE));
            i.putExtra(TAG_LANGUAGE, c.getString(TAG_LANGUAGE));
            i.putExtra(TAG_SUBTITLES, c.getString(TAG_SUBTITLES));
            i.putExtra(TAG_CATEGORY, c.getString(TAG_CATEGORY));
            
                
                startActivity(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            }
        });
    }
    
    @Override
    public void onPause() {
    	super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground.
        InputMethodManager imm = (InputMethodManager)getSystemService(
        	      Context.INPUT_METHOD_SERVICE);
        	imm.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A search still running dismisses it later; a closed screen must not keep its window.
        if (pDialog != null) pDialog.dismiss();
    }
    
    /**
     * Its parameters are unused and it returns null; the query is read from inputSearch.
     */
    class PerformSearch extends AsyncTask<String, String, String> {

        // Rows are built here and handed to the list only in onPostExecute, on the UI thread.
        JSONArray fetched = data;
        /**
         * Both start as the current list, so an empty query, or a failure before the data array is
         * found, leaves the shown results unchanged when onPostExecute copies them back.
         */
        ArrayList<HashMap<String, String>> rows = dataArray;

        /**
         * Before starting background thread
         * Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored in the activity field so that onDestroy can dismiss it if the
            // screen closes before the search ends.
            pDialog = new ProgressDialog(VideosActivity.this);
            pDialog.setMessage(getResources().getString(R.string.loading));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            
            // The keyboard is hidden while the dialog and later the results are shown.
            InputMethodManager imm = (InputMethodManager)getSystemService(
                	      Context.INPUT_METHOD_SERVICE);
                	imm.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);

        }

        /**
         * Getting search results in background thread
         * */
        protected String doInBackground(String... args) {

        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String url = "http://beta.videosite.example/video/app.php";

        String q = inputSearch.getText().toString();
        // An empty query sends nothing and leaves fetched and rows as they were.
        if (!q.equals(""))
        {
            params.add(new BasicNameValuePair("action", "search"));
            params.add(new BasicNameValuePair("q", q));
            // lang is the default locale's language code, for example "en".
            params.add(new BasicNameValuePair("lang", Locale.getDefault().getLanguage()));
            JSONParser jsonParser = new JSONParser();
            JSONObject json = jsonParser.makeHttpRequest(url, "GET", params);
            try {
                // Getting Array of Data
                fetched = json.getJSONArray("data");
                // rows is replaced only after the data array is found. If a later object lacks a
                // key, the JSONException stops the loop and rows keeps only the earlier objects,
                // which still line up with fetched by index.
                rows = new ArrayList<HashMap<String, String>>();
                // looping through All data
                for (int i = 0; i < fetched.length(); i++) {
                    JSONObject c = fetched.getJSONObject(i);
                     
                    // Storing each json item in variable
                    String id = c.getString(TAG_ID);
                    String title = c.getString(TAG_TITLE);
                    String category = c.getString(TAG_CATEGORY);
                    String subs = c.getString(TAG_SUBTITLES);
                    String lang = c.getString(TAG_LANGUAGE);
                    String date = c.getString(TAG_DATE);
                             
                    // creating new HashMap
                    HashMap<String, String> map = new HashMap<String, String>();
                             
                    // adding each child node to HashMap key => value
                    map.put(TAG_ID, id);
                    map.put(TAG_TITLE, title);
                    map.put(TAG_LANGUAGE, lang);
                    map.put(TAG_CATEGORY, category);
                    map.put(TAG_SUBTITLES, subs);
                    map.put(TAG_DATE, date);
                    map.put(TAG_IMAGE, c.getString(TAG_IMAGE));
                    
                    // adding HashList to ArrayList
                    rows.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            }

            return null;
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         * **/
      
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after getting data
            pDialog.dismiss();
            // Both fields are assigned on the UI thread in one step, so the tap handler always
            // sees a matching pair.
            data = fetched;
            dataArray = rows;
             
            // updating the list on the UI thread
            runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                 /**
                  * Updating parsed JSON data into ListView
                         * */
                 BusyAdapter adapter = new BusyAdapter(VideosActivity.this, dataArray, data);
                 setListAdapter(adapter);
                 }
            });
        }
    }
    
    /**
     * An active network that is missing or not yet connected counts as offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected())
            return true;
        else
            return false;
        }
}
