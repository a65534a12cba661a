/*
 * Prints every tab's label numbered from 1, matches -Dtab against the labels ignoring case, then
 * prints the chosen tab's rows when it is a ListActivity, or else the text of its content frame's
 * first child.
 */
package com.ef.amvideos;

import android.app.Activity;
import android.app.ListActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start command, not a test: starts the app against the catalog stand-in, shows the
 * tab that -Dtab names (the first without it) and prints what it shows.
 */
public class Start extends App {

	@Test
	public void start() {
		MainActivity main = launch();
		int shown = 0;
		for (int i = 0; i < 5; i++) {
			String label = tabSpec(main, i).getIndicatorLabel();
			System.out.println("Tab " + (i + 1) + ": " + label);
			// An absent or unmatched -Dtab leaves shown at 0, so the first tab is shown.
			if (label.equalsIgnoreCase(System.getProperty("tab", ""))) shown = i;
		}
		Activity tab = tab(main, shown);
		System.out.println("Shown: " + tabSpec(main, shown).getIndicatorLabel());
		if (tab instanceof ListActivity) {
			for (String row : rows(((ListActivity) tab).getListView())) System.out.println("  " + row);
		} else {
			System.out.println("  " + ((TextView) ((ViewGroup) tab.findViewById(android.R.id.content)).getChildAt(0)).getText());
		}
	}
}
