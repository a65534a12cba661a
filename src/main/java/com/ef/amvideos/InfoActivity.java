/*
 * Builds its screen in code alone: one TextView showing the info_text string, set as the whole
 * content view.
 */
package com.ef.amvideos;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * "Info" tab: the app's info text.
 */
public class InfoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.info_text);
		setContentView(text);
	}
}
