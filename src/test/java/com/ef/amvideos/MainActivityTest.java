/*
 * Launches the app, selects each of the five tabs by index and checks its label, that an icon is
 * set, and the activity class its intent names; the Info test starts that tab and compares its
 * content frame's first child with info_text.
 */
package com.ef.amvideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;

public class MainActivityTest extends App {

	@Test
	public void startShowsFiveTabsInOrderWithTheirActivities() {
		MainActivity main = launch();
		String[] labels = { "Videos", "Latest", "Favorites", "Recent", "Info" };
		Class<?>[] activities = { VideosActivity.class, LatestActivity.class, FavoriteActivity.class,
				RecentActivity.class, InfoActivity.class };
		for (int i = 0; i < 5; i++) {
			ShadowTabSpec tab = tabSpec(main, i);
			assertEquals(labels[i], tab.getIndicatorLabel());
			assertNotNull(tab.getIndicatorIcon());
			assertEquals(activities[i].getName(), tab.getContentAsIntent().getComponent().getClassName());
		}
	}

	@Test
	public void infoTabShowsTheInfoText() {
		Activity info = tab(launch(), 4);
		// InfoActivity's TextView is its whole content view, so it is the frame's first child.
		TextView text = (TextView) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(info.getString(R.string.info_text), text.getText().toString());
	}
}
