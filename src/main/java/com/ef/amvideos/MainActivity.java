/*
 * Builds the app's tabbed home screen, each tab hosting one of five activities for videos, latest,
 * favourites, recent and info. It first asks the VLC library for an instance and stops before
 * setting any content if that fails. Each tab uses one localized string both as its tag and its
 * label, plus an icon.
 */
package com.ef.amvideos;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.TabHost;

import org.videolan.libvlc.LibVlcException;
import org.videolan.vlc.Util;

public class MainActivity extends TabActivity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		try {
			// Only the exception matters here; the returned instance is not kept.
			Util.getLibVlcInstance(); //check if smth is wrong with the lib
		}catch(LibVlcException e){
			e.printStackTrace();			
			// Returning here leaves the activity open but with no layout or tabs.
			return;
		}
		
		setContentView(R.layout.main);
		
		TabHost tabHost = getTabHost(); // The activity TabHost
		
		String aux = getResources().getString(R.string.videos);
		
		TabHost.TabSpec videosTab = tabHost.newTabSpec(aux);
		videosTab.setIndicator(aux, getResources().getDrawable(R.drawable.icon_search));
		Intent videosIntent = new Intent(this, VideosActivity.class);
		videosTab.setContent(videosIntent);
		
		aux = getResources().getString(R.string.latest);

		TabHost.TabSpec latestTab = tabHost.newTabSpec(aux);
		latestTab.setIndicator(aux, getResources().getDrawable(R.drawable.icon_catalog));
		Intent latestIntent = new Intent(this, LatestActivity.class);
		latestTab.setContent(latestIntent);
		
		aux = getResources().getString(R.string.favorites);
		
		TabHost.TabSpec favoriteTab = tabHost.newTabSpec(aux);
		favoriteTab.setIndicator(aux, getResources().getDrawable(R.drawable.icon_favorite));
		Intent favoriteIntent = new Intent(this, FavoriteActivity.class);
		favoriteTab.setContent(favoriteIntent);
		
		
		aux = getResources().getString(R.string.recent);
		
		TabHost.TabSpec recentTab = tabHost.newTabSpec(aux);
		recentTab.setIndicator(aux, getResources().getDrawable(R.drawable.icon_recent));
		Intent recentIntent = new Intent(this, RecentActivity.class);
		recentTab.setContent(recentIntent);
		
		aux = getResources().getString(R.string.info);
		
		TabHost.TabSpec infoTab = tabHost.newTabSpec(aux);
		infoTab.setIndicator(aux, getResources().getDrawable(R.drawable.icon_info));
		Intent infoIntent = new Intent(this, InfoActivity.class);
		infoTab.setContent(infoIntent);

		

		// Adding all TabSpec to TabHost
		tabHost.addTab(videosTab); // Adding videos tab
		// Tabs appear in the order they are added, so the videos tab comes first and is the one
		// shown on start.
		tabHost.addTab(latestTab); // Adding latest tab
		tabHost.addTab(favoriteTab); // Adding favorites tab
		tabHost.addTab(recentTab); // Adding recent tab
		tabHost.addTab(infoTab); // Adding info tab
	
	}
	
	/**
	 * True only when an active network exists and reports itself connected; missing network info
	 * counts as offline.
	 */
	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
}
