/*
 * Every test gets a fresh CatalogServer before it and stops it after, with AsyncTask work run at
 * once on the calling thread. Helpers start activities from intents through Robolectric's
 * controllers, follow the start request a screen made last, and read a ListView back as text rows;
 * restart empties the static favorite and recent lists so a relaunch sees only what was saved, and
 * search drains the main looper so posted results land.
 */
package com.ef.amvideos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import catalog.CatalogServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;

/**
 * Runs the app under Robolectric as a device would, against the catalog stand-in. Robolectric's
 * TabHost records the tabs but starts none of their activities, so this starts them: the first
 * tab's always, as TabHost does when the first tab is added, then the one asked for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class App {

	CatalogServer catalog;

	@Before
	public void startCatalog() throws Exception {
		// start also points the JVM's HTTP proxy at the new server, so the app's catalog and
		// thumbnail requests go there.
		catalog = CatalogServer.start();
		// Background work runs at once, so a screen has its rows when it has been set up.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopCatalog() {
		catalog.stop();
	}

	/** The launcher activity from the manifest. */
	static MainActivity launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The cast fails the test if the manifest's launcher is not MainActivity.
		return (MainActivity) start(launch);
	}

	/** Starts the app again with only what the preferences kept. */
	static MainActivity restart() {
		FavoriteActivity.favoritesArray.clear();
		FavoriteActivity.favorites.clear();
		RecentActivity.recentsArray.clear();
		RecentActivity.recents.clear();
		return launch();
	}

	/** Starts the activity of the tab at index, after the first tab's. */
	static Activity tab(MainActivity main, int index) {
		Activity first = start(tabSpec(main, 0).getContentAsIntent());
		// Every call creates new instances: the first tab's screen, plus the asked one when index
		// is not 0.
		return index == 0 ? first : start(tabSpec(main, index).getContentAsIntent());
	}

	static ShadowTabSpec tabSpec(MainActivity main, int index) {
		TabHost host = main.getTabHost();
		// Selecting the tab is needed because the shadow reports only the current tab's spec; it
		// also leaves that tab selected.
		host.setCurrentTab(index);
		return shadowOf(shadowOf(host).getCurrentTabSpec());
	}

	static Activity start(Intent intent) {
		try {
			// An unknown class name becomes an AssertionError that fails the test; an intent
			// without a component throws a NullPointerException.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup runs the activity through create, start and resume until it is visible.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the activity that from asked for last. */
	static Activity next(Activity from) {
		// Robolectric removes the intent it returns, so each call follows the next pending start;
		// with none left, start gets null and throws.
		return start(shadowOf(from).getNextStartedActivity());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What a list shows, a row each: its title, then its detail lines. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// Example: title Jazz Night Live with detail text 2013-09-21, newline, Music gives
			// Jazz Night Live | 2013-09-21 / Music.
			rows.add(((TextView) row.findViewById(R.id.title)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.manga_text)).getText().toString().replace("\n", " / "));
		}
		return rows;
	}

	/** Whether a loading dialog still shows. */
	static boolean loading() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog && dialog.isShowing()) return true;
		}
		return false;
	}

	static MangaInfo openLatest(LatestActivity latest, int position) {
		tap(latest.getListView(), position);
		return (MangaInfo) next(latest);
	}

	static String title(Activity details) {
		return ((TextView) details.findViewById(R.id.title)).getText().toString();
	}

	static void search(VideosActivity videos, String query) {
		EditText input = (EditText) videos.findViewById(R.id.inputSearch);
		input.setText(query);
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
	}

	static void tap(ListView list, int position) {
		// Passes no row view and uses the position as the id too.
		list.performItemClick(null, position, position);
	}
}
