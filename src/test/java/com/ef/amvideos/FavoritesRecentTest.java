/*
 * Each test drives the details screen's favorite toggle or Watch button and then calls restart, so
 * the Favorites and Recent tabs must rebuild their lists from the saved preferences alone; the
 * last two tests call the static add and load directly and hand BusyAdapter a row built by hand.
 */
package com.ef.amvideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The favorite toggle and Favorites tab, the Watch button and Recent tab, and their lists' rules. */
public class FavoritesRecentTest extends App {

	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// Keeps the text before the first " | ", so a title containing it would be cut.
		for (String row : rows(list)) titles.add(row.substring(0, row.indexOf(" | ")));
		return titles;
	}

	@Test
	public void unfavoritingAVideoOpenedFromAListLeavesFavoritesEmpty() {
		MainActivity main = launch();
		VideosActivity videos = (VideosActivity) tab(main, 0);
		search(videos, "jazz");
		tap(videos.getListView(), 0);
		ToggleButton favorite = (ToggleButton) next(videos).findViewById(R.id.toggle_btn);
		favorite.performClick();
		assertEquals(1, FavoriteActivity.favoritesArray.size());
		favorite.performClick();
		assertFalse(favorite.isChecked());
		assertTrue(FavoriteActivity.favoritesArray.isEmpty());
		// After restart the empty Favorites tab shows the removal was saved, not just made in
		// memory.
		assertTrue(rows(((FavoriteActivity) tab(restart(), 2)).getListView()).isEmpty());
	}

	@Test
	public void favoriteToggleAddsTheVideoToTheFavoritesTab() {
		LatestActivity latest = (LatestActivity) tab(launch(), 1);
		openLatest(latest, 1).findViewById(R.id.toggle_btn).performClick();
		// Marathon Finish is favorited before Morning News Roundup, and the tab lists the later
		// one first.
		openLatest(latest, 0).findViewById(R.id.toggle_btn).performClick();

		FavoriteActivity favorites = (FavoriteActivity) tab(restart(), 2);
		assertEquals(Arrays.asList("Morning News Roundup", "Marathon Finish"), titles(favorites.getListView()));
		tap(favorites.getListView(), 1);
		MangaInfo details = (MangaInfo) next(favorites);
		assertEquals("Marathon Finish", title(details));
		// Opened from Favorites, the toggle starts checked.
		assertTrue(((ToggleButton) details.findViewById(R.id.toggle_btn)).isChecked());
	}

	@Test
	public void watchStartsThePlayerAndAddsTheVideoToRecentOnce() {
		LatestActivity latest = (LatestActivity) tab(launch(), 1);
		MangaInfo details = openLatest(latest, 3);
		details.findViewById(R.id.watch_btn).performClick();
		Intent play = shadowOf(details).getNextStartedActivity();
		assertEquals(VideoActivity2.class.getName(), play.getComponent().getClassName());
		assertEquals("http://media.videosite.example/v/mp4/news/302/video.mp4", play.getStringExtra("url"));
		// A second Watch on the same video must not add it again.
		details.findViewById(R.id.watch_btn).performClick();
		openLatest(latest, 0).findViewById(R.id.watch_btn).performClick();

		RecentActivity recent = (RecentActivity) tab(restart(), 3);
		// Watched row 3 then row 0, so the list is newest first.
		assertEquals(Arrays.asList("Morning News Roundup", "Election Night Concert"), titles(recent.getListView()));
		tap(recent.getListView(), 1);
		assertEquals("Election Night Concert", title(next(recent)));
	}

	static JSONObject video(int id) throws Exception {
		return new JSONObject().put("id", String.valueOf(id)).put("title", "Video " + id).put("ctitle", "Music")
				.put("subs", "null").put("lang", "EN").put("date", "2013-01-01").put("cid", "1")
				.put("image", "http://img.videosite.example/thumbs/music.png")
				.put("url", "http://media.videosite.example/v/mp4/music/" + id + "/video.mp4");
	}

	@Test
	public void favoritesAndRecentsKeepAnIdOnceNewestFirstAtMost51AndSurviveACorruptValue() throws Exception {
		// Starts the Videos screen before the static add and load and VideosActivity.appContext
		// are used.
		tab(launch(), 0);
		// Ids 0 to 52 make 53 entries; with at most 51 kept, ids 0 and 1, the oldest, drop out,
		// leaving 52 down to 2.
		for (int i = 0; i <= 52; i++) {
			FavoriteActivity.add(video(i));
			RecentActivity.add(video(i));
		}
		// Id 30 is still held, so adding it again must change nothing: the head stays 52 and the
		// tail 2.
		FavoriteActivity.add(video(30));
		RecentActivity.add(video(30));
		for (List<JSONObject> list : Arrays.asList(FavoriteActivity.favoritesArray, RecentActivity.recentsArray)) {
			assertEquals(51, list.size());
			assertEquals("52", list.get(0).getString("id"));
			assertEquals("2", list.get(50).getString("id"));
		}

		for (String name : new String[] { "favorites", "recents" }) {
			// Puts cut-off JSON under data in both preference files; load must then still leave 51
			// entries.
			VideosActivity.appContext.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString("data", "{\"id\":").commit();
		}
		FavoriteActivity.load();
		RecentActivity.load();
		assertEquals(51, FavoriteActivity.favoritesArray.size());
		assertEquals(51, RecentActivity.recentsArray.size());
	}

	@Test
	public void rowsLeaveOutEachFieldWhoseTextIsNull() {
		Activity videos = tab(launch(), 0);
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("title", "Video");
		row.put("date", "null");
		row.put("ctitle", "Music");
		row.put("lang", "NULL");
		row.put("subs", "EN");
		row.put("image", "http://img.videosite.example/thumbs/music.png");
		ListView list = new ListView(videos);
		list.setAdapter(new BusyAdapter(videos, new ArrayList<HashMap<String, String>>(Arrays.asList(row)), null));
		// Example: date null gives an empty first line and lang NULL is dropped, so the detail
		// text is that empty line, then Music, then EN.
		assertEquals(Arrays.asList("Video |  / Music / EN"), rows(list));
	}
}
