/*
 * Tests start screens through App's helpers and often swap AsyncTask's executor for a list that
 * collects queued tasks, so a fetch can be held, run late or counted. Going offline means clearing
 * Robolectric's active network; an unreachable catalog means stopping its server.
 */
package com.ef.amvideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Search, Latest, the detail screen and what they do offline, against the catalog stand-in. */
public class CatalogTest extends App {

	@Test
	public void searchListsTheMatchingVideosAndAnEmptyQueryAsksNothing() throws Exception {
		VideosActivity videos = (VideosActivity) tab(launch(), 0);
		search(videos, "");
		assertEquals(Collections.emptyList(), rows(videos.getListView()));

		search(videos, "CONCERT");
		assertEquals(Arrays.asList("Summer Concert Highlights | 2013-06-14 / Music / EN / EN",
				"Election Night Concert | 2013-07-30 / News / FR"), rows(videos.getListView()));

		ListView list = videos.getListView();
		View row = list.getAdapter().getView(0, null, list);
		ImageView thumbnail = (ImageView) row.findViewById(R.id.thumbnail);
		// Thumbnails load on ImageLoader's own pool, not the overridden AsyncTask executor, so
		// this polls up to 250 times at 20 ms, about five seconds, idling the main looper to run
		// the posted setImageBitmap.
		for (int i = 0; i < 250 && thumbnail.getDrawable() == null; i++) {
			Thread.sleep(20);
			idle();
		}
		assertNotNull(thumbnail.getDrawable());
	}

	@Test
	public void aRunningSearchChangesNoShownRowAndLeavesNoDialogWhenItsScreenCloses() {
		// Built alone, not as a tab, so the controller can destroy it.
		ActivityController<VideosActivity> screen = Robolectric.buildActivity(VideosActivity.class).setup();
		VideosActivity videos = screen.get();
		search(videos, "CONCERT");
		List<Runnable> background = new ArrayList<Runnable>();
		// From here background tasks are only collected, to be run by hand or counted.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		search(videos, "jazz");
		// Runs the held jazz fetch on this thread; the two concert rows must still show
		// afterwards.
		background.get(0).run();
		assertEquals(2, rows(videos.getListView()).size());
		screen.destroy();
		assertFalse(loading());
		// Delivers what the late fetch posted after the screen is gone; the test fails if that
		// throws.
		idle();
	}

	@Test
	public void aResumeWhileLatestIsFetchingStartsNoSecondFetch() {
		ActivityController<LatestActivity> screen = Robolectric.buildActivity(LatestActivity.class).setup();
		List<Runnable> background = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		// The two resumes together may queue exactly one background task.
		screen.pause().resume().pause().resume();
		assertEquals(1, background.size());
	}

	@Test
	public void anUnreachableCatalogKeepsTheShownRowsAndGivesAnEmptyRelatedList() {
		MainActivity main = launch();
		VideosActivity videos = (VideosActivity) tab(main, 0);
		search(videos, "CONCERT");
		LatestActivity latest = (LatestActivity) tab(main, 1);
		// Stopping the server after both tabs have rows makes every later catalog request fail.
		catalog.stop();

		MangaInfo info = openLatest(latest, 0);
		assertEquals(Collections.emptyList(), rows((ListView) info.findViewById(R.id.list)));
		search(videos, "jazz");
		// The failed jazz search leaves the two concert rows in place.
		assertEquals(2, rows(videos.getListView()).size());
		assertFalse(loading());
	}

	@Test
	public void latestListsTheNewestVideosFirst() {
		List<String> rows = rows(((LatestActivity) tab(launch(), 1)).getListView());
		// The server's latest action sorts by date text descending, so 2013-11-04 comes first and
		// 2013-01-25 last of the eight.
		assertEquals(8, rows.size());
		assertEquals("Morning News Roundup | 2013-11-04 / News / EN / EN", rows.get(0));
		assertEquals("Tennis Open Semifinal | 2013-01-25 / Sports", rows.get(7));
	}

	@Test
	public void detailsShowTheVideoAndItsRelatedVideos() throws Exception {
		MangaInfo info = openLatest((LatestActivity) tab(launch(), 1), 2);
		assertEquals("Jazz Night Live", title(info));
		TextView text = (TextView) info.findViewById(R.id.manga_text);
		assertEquals("2013-09-21\nMusic", text.getText().toString());
		ListView related = (ListView) info.findViewById(R.id.list);
		assertEquals(Arrays.asList("Summer Concert Highlights | 2013-06-14 / Music / EN / EN",
				"Piano Lessons for Beginners | 2013-03-02 / Music / EN",
				"Jazz Night Live | 2013-09-21 / Music / ES"), rows(related));

		ToggleButton favorite = (ToggleButton) info.findViewById(R.id.toggle_btn);
		favorite.performClick();
		// Tapping a related row loads that video into this same screen: the text view read before
		// and the toggle change, and no new activity is followed.
		tap(related, 1);
		assertEquals("102", VideoActivity2.currentVideo.getString("id"));
		// The text now holds title, date, language and category, unlike the date and category
		// shown on opening.
		assertEquals("Piano Lessons for Beginners\n2013-03-02\nEN\nMusic", text.getText().toString());
		// The toggle follows the video shown: Piano Lessons is no favorite, while Jazz Night Live
		// was just made one.
		assertFalse(favorite.isChecked());
		tap(related, 2);
		assertTrue(favorite.isChecked());
	}

	static void assertConnectionAlert() {
		assertEquals("Connection error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Clears the recorded alerts so the next check can pass only on a new one.
		ShadowAlertDialog.reset();
	}

	@Test
	public void offlineScreensShowTheConnectionAlertAndAskNothing() {
		MainActivity main = launch();
		VideosActivity videos = (VideosActivity) tab(main, 0);
		LatestActivity latest = (LatestActivity) tab(main, 1);
		MangaInfo info = openLatest(latest, 0);
		// Both start requests are made while online but followed by next only after the network is
		// cut, so those screens are created offline.
		info.findViewById(R.id.watch_btn).performClick();
		tap(latest.getListView(), 0);

		ConnectivityManager connectivity = (ConnectivityManager) videos.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the app is made to see no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ShadowAlertDialog.reset();

		search(videos, "jazz");
		assertConnectionAlert();
		assertEquals(Collections.emptyList(), rows(videos.getListView()));

		assertEquals(Collections.emptyList(), rows(((LatestActivity) tab(main, 1)).getListView()));
		assertConnectionAlert();

		MangaInfo offlineInfo = (MangaInfo) next(latest);
		assertConnectionAlert();
		assertEquals(Collections.emptyList(), rows((ListView) offlineInfo.findViewById(R.id.list)));

		VideoActivity2 player = (VideoActivity2) next(info);
		assertConnectionAlert();
		assertFalse(player.isFinishing());
		assertFalse(loading());
	}
}
