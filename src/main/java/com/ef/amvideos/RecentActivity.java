/*
 * Keeps a history of recently watched videos and shows it as a list whose rows open MangaInfo. The
 * history lives in static members shared by the whole app: a map by id for lookups and a list kept
 * newest first. add and remove update both members, then save writes the list to the "recents"
 * SharedPreferences as comma-joined JSON objects and load reads it back, rebuilding both members
 * and the static data array. Each onResume rebuilds the rows from the in-memory list.
 */
package com.ef.amvideos;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentActivity extends ListActivity {
	// Progress Dialog
	private ProgressDialog pDialog;
	
	// Creating JSON Parser object
	JSONParser jsonParser = new JSONParser();
	
	/**
	 * Last array read by load, in stored order; the click handler indexes it by row position.
	 */
	static public JSONArray data = null;

	// JSON Node names
	public static final String TAG_ID = "id";
	public static final String TAG_TITLE = "title";
	public static final String TAG_DATE = "date";
	public static final String TAG_LANGUAGE = "lang";
	public static final String TAG_SUBTITLES = "subs";
	public static final String TAG_CATEGORY = "ctitle";
	public static final String TAG_IMAGE = "image";

	/**
	 * Row maps for the adapter, built from recentsArray by loadData.
	 */
	ArrayList<HashMap<String, String>> dataArray; 

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.latest_list);

		dataArray = new ArrayList<HashMap<String, String>>();
		ListView lv = getListView();

		/**
		 * Opens MangaInfo for the clicked recent video
		 * */
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					String title = dataArray.get(position).get("title");
					// Rows and data follow the same stored order, so the position selects the
					// matching JSON object.
					JSONObject c = data.getJSONObject(position);

					Intent i = new Intent(getApplicationContext(), MangaInfo.class);
					// Sets the shared current video so that MangaInfo's favorite toggle and watch
					// button act on this entry.
					VideoActivity2.currentVideo = c;
					i.putExtra("title", title);
					i.putExtra("image", c.getString("image"));
					i.putExtra("cid", c.getString("cid"));
					i.putExtra("id", c.getString("id"));
					i.putExtra("url", c.getString("url"));
					i.putExtra("date", c.getString("date"));
					i.putExtra("lang", c.getString("lang"));
					i.putExtra("subs", c.getString("subs"));
					i.putExtra("ctitle", c.getString("ctitle"));
					
					startActivity(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		
	}
	public void onStart() {
		super.onStart();
	}
	public void onResume() {
		super.onResume();
		
		// Rebuilding on every resume picks up videos that were added while another screen was
		// showing.
		loadData();
	}
	/**
	 * Newest first: add inserts at index 0 and save writes in this order.
	 */
	static ArrayList<JSONObject> recentsArray = new ArrayList<JSONObject>();
	/**
	 * Lookup by "id", so an id is stored at most once.
	 */
	public static final HashMap<String,JSONObject> recents = new HashMap<String,JSONObject>();
	
	/**
	 * Returns the stored object with the same id, or null when none is stored or the item has no
	 * "id".
	 */
	public static JSONObject has(JSONObject item) {
		try {
			return recents.get(item.getString("id"));
		} catch (JSONException e) {
		e.printStackTrace();
		}
		return null;
	}
	public static void add(JSONObject item) {
		// An id already in the history is neither re-added nor moved to the front.
		if(has(item) != null) return;
		// Trims from the oldest end to 50 before inserting, so after the insert the list holds at
		// most 51 entries; these removals skip saving because save runs below anyway.
		while(recentsArray.size() > 50) {
			remove(recentsArray.get(recentsArray.size()-1), false);
		}
		
		try {
		recents.put(item.getString("id"), item);
		recentsArray.add(0, item);
		// Saving then reloading replaces both members with freshly parsed copies read back from
		// storage.
		save();
		load();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * doSave false lets callers batch several removals before a single save.
	 */
	public static void remove(JSONObject item, Boolean doSave) {
		if(has(item) != null) {
			try {
				
				recents.remove(item.getString("id"));
				recentsArray.remove(recentsArray.indexOf(item));
				if(doSave) {
					save();
					load();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	public static void load() {
		SharedPreferences settings = VideosActivity.appContext.getSharedPreferences("recents", Context.MODE_PRIVATE);
		// The stored comma-joined objects are wrapped into an object with a "data" array so that
		// one parse yields them all.
		String json = "{data:["+settings.getString("data", "")+"]}";

		try {
			data = new JSONObject(json).getJSONArray("data");
			
			recents.clear();
			recentsArray.clear();
			for(int i=0;i<data.length();i++) {
				JSONObject c = data.getJSONObject(i);
				// Keeps only the first object with a given id; since the list is saved newest
				// first, that is the most recent one.
				if(recents.get(c.getString("id")) == null) {
					recentsArray.add(c);
					recents.put(c.getString("id"), c);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Joins each object's JSON text with commas and no brackets, the format load wraps back into
	 * an array.
	 */
	public static void save() {
		String str = "";
		int len = recentsArray.size();
		for(int i=0;i < len; i++) {
			JSONObject c = recentsArray.get(i);
			
			str += c.toString();
			if(i < len - 1) {
				str += ",";
			}
		}
		
		SharedPreferences settings = VideosActivity.appContext.getSharedPreferences("recents", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putString("data", str);
	    // Commit the edits!
	    editor.commit();
	}
	
	BusyAdapter adapter;
	/**
	 * Rebuilds the rows from recentsArray and installs a new adapter, also passing the static data
	 * array.
	 */
	protected String loadData() {
		try {
			dataArray.clear();
			int len = recentsArray.size();
			for (int i = 0; i < len; i++) {
				JSONObject c = recentsArray.get(i);
				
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
				map.put("json", c.toString());
				map.put("lang", lang);
				map.put("ctitle", category);
				map.put("subs", subtitles);
				map.put("date", date);
				map.put("image", c.getString("image"));
				// add HashList to ArrayList
				
				dataArray.add(map);
			}
			
			adapter = new BusyAdapter(this, dataArray, data);
			this.setListAdapter(adapter);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Background task that saves and reloads the recent list
	 * */
	class SaveLoadTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Does the same save-then-load step as add, but off the main thread.
		 */
		protected String doInBackground(String... args) {
			
			save();
			load();

			return null;
		}

		protected void onPostExecute(String file_url) {
			
		}

	}
}
