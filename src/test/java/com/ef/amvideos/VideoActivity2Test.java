/*
 * Opens the newest video's details from Latest, presses Watch and starts the player with
 * System.out captured, because the address it plays is read from its printed playMRL line. That
 * address must carry a 32-digit hex MD5 and a hex Unix time within a minute of now, the MD5 being
 * of the video's path after a fixed prefix followed by that same hex time; the player must then be
 * finishing.
 */
package com.ef.amvideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class VideoActivity2Test extends App {

	@Test
	public void watchPlaysTheSignedAddressWhenNoAdComesAndClosesAtTheEnd() throws Exception {
		LatestActivity latest = (LatestActivity) tab(launch(), 1);
		MangaInfo details = openLatest(latest, 0);
		details.findViewById(R.id.watch_btn).performClick();

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		VideoActivity2 player;
		try {
			player = (VideoActivity2) next(details);
		} finally {
			System.setOut(out);
		}

		Matcher played = Pattern.compile("playMRL: http://media\\.videosite\\.example/([0-9a-f]{32})/([0-9a-f]+)/news/301/video\\.mp4")
				.matcher(printed.toString());
		assertTrue(printed.toString(), played.find());
		long time = Long.parseLong(played.group(2), 16);
		assertTrue(Math.abs(System.currentTimeMillis() / 1000L - time) < 60);
		byte[] md5 = MessageDigest.getInstance("MD5").digest(("videosite/news/301/video.mp4" + played.group(2)).getBytes("UTF-8"));
		assertEquals(String.format("%032x", new BigInteger(1, md5)), played.group(1));
		assertTrue(player.isFinishing());
	}
}
