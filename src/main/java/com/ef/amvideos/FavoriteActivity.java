/*
 * Keeps a list of favourite videos in static memory and on disk, and shows it as a list that opens
 * a detail screen on tap. Favourites are held twice, in a map keyed by each object's "id" for
 * lookup and in a list ordered newest first, and both hold the same object instances. add and
 * remove change these and then call save, which writes the list to the private preferences file
 * "favorites", and then load, which parses it back and rebuilds both. Each resume turns the list
 * into row maps for BusyAdapter.
 */
package com.ef.amvideos;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteActivity extends ListActivity {

	JSONParser jsonParser = new JSONParser();

	// Progress Dialog
	private ProgressDialog pDialog;

	BusyAdapter adapter;

	// JSON Node names
	public static final String TAG_TITLE = "title";
	public static final String TAG_DATE = "date";
	public static final String TAG_CATEGORY = "ctitle";
	public static final String TAG_SUBTITLES = "subs";
	public static final String TAG_LANGUAGE = "lang";

	public static final String TAG_IMAGE = "image";
	public static final String TAG_ID = "id";

	public static JSONArray data = null;	
	
	static ArrayList<JSONObject> favoritesArray = new ArrayList<JSONObject>();

	public static final HashMap<String, JSONObject> favorites = new HashMap<String, JSONObject>();

	/**
	 * Returns the stored favourite with the same "id", or null when none is stored or the item has
	 * no readable "id".
	 */
	public static JSONObject has(JSONObject item){
		JSONObject f;
		try {
			f = favorites.get(item.getString("id") );
		} catch (JSONException e) {
			e.printStackTrace();
			return null;	
		}
		return f;
	}

	public static void add(JSONObject item)
	{
		if(has(item) == null){
			// Drops the oldest entries without saving until 50 remain, then inserts the new one at
			// the front; for example 51 saved favourites become 50 and then 51 again.
			while(favoritesArray.size() > 50){
				remove(favoritesArray.get(favoritesArray.size()-1),false);
			}
			try {
				favorites.put(item.getString("id"), item);
				favoritesArray.add(0,item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Runs even when the item was already present; save then load replaces the in-memory
		// objects with fresh copies parsed from storage.
		save();
		load();
	}

	public static void remove(JSONObject item, Boolean bSave){
		
		if(has(item) != null){
			try {
				// Removing from the map returns the same instance the list holds, which is what
				// the list removal matches on.
				favoritesArray.remove(favorites.remove(item.getString("id")));
				// Callers trimming inside add pass false because add saves afterwards.
				if(bSave){
					save();
					load();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static void load()
	{
		SharedPreferences settings = VideosActivity.appContext.getSharedPreferences("favorites", Context.MODE_PRIVATE);
		String jsonString = settings.getString("data","");
		// The stored text is comma-joined objects with no brackets, so it is wrapped into an
		// object holding an array; an empty string becomes an empty array.
		String jsonMakeShift = "{data:["+jsonString+"]}";

		try {
			data = new JSONObject(jsonMakeShift).getJSONArray("data");

			// Cleared only after the whole text has parsed, so text that fails to parse leaves the
			// current favourites in place.
			favorites.clear();
			favoritesArray.clear();

			for(int i = 0; i < data.length(); i++){
				JSONObject c = data.getJSONObject(i);
				// Duplicate ids keep the first occurrence, which is the newest one.
				if(favorites.get(c.getString("id")) == null){	
					favoritesArray.add(c);
					favorites.put(c.getString("id"), c);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();

		}

	}

	public static void save()
	{

		String toSave = "";

		int len = favoritesArray.size();
		for(int i = 0; i < len; i++){

			JSONObject c = favoritesArray.get(i);

			toSave += c.toString();

			// Commas go only between objects, matching the wrapping done in load.
			if(i < len-1) toSave += ",";
		}

		SharedPreferences settings = VideosActivity.appContext.getSharedPreferences("favorites", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("data", toSave);
		editor.commit();
	}

	ArrayList<HashMap<String, String>> dataArray;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.latest_list);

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

					// Looks the favourite up by the row's id; it becomes the shared current video
					// before the detail screen starts.
					JSONObject c = favorites.get(dataArray.get(position).get(TAG_ID));

					// Starting new intent
					Intent i = new Intent(getApplicationContext(),
							MangaInfo.class);		
					//Store video being clicked
					VideoActivity2.currentVideo = c;
					// send this as extra so it knows to load the metadata

					i.putExtra(TAG_TITLE, title);
					// Any field missing from the object makes getString throw, which is caught
					// below so no screen is started.
					i.putExtra(TAG_IMAGE,c.getString(TAG_IMAGE) == null?"":c.getString(TAG_IMAGE)); 
					i.putExtra("cid",c.getString("cid") == null?"10":c.getString("cid"));
					i.putExtra(TAG_ID,c.getString(TAG_ID) == null?"10":c.getString(TAG_ID));
					i.putExtra("url",c.getString("url") == null?"http://videoportal.example":c.getString("url"));
					i.putExtra(TAG_DATE,c.getString(TAG_DATE) == null?"2013":c.getString(TAG_DATE));
					i.putExtra(TAG_LANGUAGE,c.getString(TAG_LANGUAGE) == null?"EN":c.getString(TAG_LANGUAGE));
					i.putExtra(TAG_SUBTITLES,c.getString(TAG_SUBTITLES) == null?"SUBS":c.getString(TAG_SUBTITLES));
					i.putExtra(TAG_CATEGORY,c.getString(TAG_CATEGORY) == null?"TITLE":c.getString(TAG_CATEGORY));

					// starting new activity
					startActivity(i);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilt on every resume so changes made on other screens show here.
		loadData();		
	}

	protected String loadData() {
		try {

			dataArray.clear();

			int len = favoritesArray.size();
			for(int i = 0; i < len; i++){
				JSONObject c = favoritesArray.get(i);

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
				map.put("json", c.toString());
				map.put(TAG_LANGUAGE, lang);
				map.put(TAG_CATEGORY, category);
				map.put(TAG_SUBTITLES, subtitles);
				map.put(TAG_DATE, date);
				map.put(TAG_IMAGE, c.getString(TAG_IMAGE));

				// adding HashList to ArrayList
				dataArray.add(map);


			}

			// A new adapter is set each time; if any favourite lacks one of the fields, the
			// exception skips this step and the earlier list stays.
			adapter = new BusyAdapter(this, dataArray,data);

			// updating listview
			setListAdapter(adapter);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
