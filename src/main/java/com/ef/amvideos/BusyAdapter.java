/*
 * Supplies list rows for video entries held as string maps, each row showing a title, a multi-line
 * details text and a thumbnail. getView reuses a recycled row view when given one, fills its text
 * from the map at that position and hands the thumbnail URL to an ImageLoader created once per
 * adapter.
 */
package com.ef.amvideos;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class BusyAdapter  extends BaseAdapter {

        private Activity activity;
        private ArrayList<HashMap<String, String>> data;
        /**
         * Static and reassigned by every constructor, so all adapters share the inflater of the
         * most recently built one.
         */
        private static LayoutInflater inflater=null;
        public ImageLoader imageLoader; 
 
        
        public BusyAdapter(Activity a, ArrayList<HashMap<String, String>> d, JSONArray jArray) {
            activity = a;
            data=d;
            inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader=new ImageLoader(activity.getApplicationContext());
           
        }
 
        public int getCount() {
            return data.size();
        }
 
        /**
         * Returns the position itself rather than the row map; callers wanting the data index
         * their own list.
         */
        public Object getItem(int position) {
            return position;
        }
 
        public long getItemId(int position) {
            return position;
        }
       
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi=convertView;
            if(convertView==null)
                vi = inflater.inflate(R.layout.videos_list_item, null);
 
            TextView title = (TextView)vi.findViewById(R.id.title); // title
            
            TextView mangaText = (TextView)vi.findViewById(R.id.manga_text); // details text
            ImageView thumb_image=(ImageView)vi.findViewById(R.id.thumbnail); // thumb image
            
            HashMap<String, String> itemToDisplay = new HashMap<String, String>();

            // A position past the end of the list yields null instead of a row.
            if(position >= data.size()){
                return null;
            }
            
            itemToDisplay = data.get(position);

            // Setting all values in listview
            String mangaTextToSet = ""; 
            title.setText(itemToDisplay.get("title"));
            
            // Each field is appended only when its text is not "null" in any letter case, and
            // later ones start on a new line. Example: date "2013", ctitle "Drama", lang "null",
            // subs "EN" gives "2013\nDrama\nEN".
            if(itemToDisplay.get("date") != "null" && !itemToDisplay.get("date").equalsIgnoreCase("null")){
            	mangaTextToSet += itemToDisplay.get("date");
            }
            
            if(itemToDisplay.get("ctitle") != "null" && !itemToDisplay.get("ctitle").equalsIgnoreCase("null")){
            	mangaTextToSet += "\n"+itemToDisplay.get("ctitle");
            }
            
            if(itemToDisplay.get("lang") != "null" && !itemToDisplay.get("lang").equalsIgnoreCase("null")){
            	mangaTextToSet += "\n"+itemToDisplay.get("lang");
            }

            if(itemToDisplay.get("subs") != "null" && !itemToDisplay.get("subs").equalsIgnoreCase("null")){
            	mangaTextToSet += "\n"+itemToDisplay.get("subs");
            }
            
            mangaText.setText(mangaTextToSet);
            
            imageLoader.DisplayImage(itemToDisplay.get("image"), thumb_image);
            
            return vi;
        }
    }
