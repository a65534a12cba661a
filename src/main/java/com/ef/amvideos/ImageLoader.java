/*
 * DisplayImage records which url each view now wants, then either sets a cached bitmap at once or
 * clears the view and queues a download on three pooled threads; the download decodes, caches by
 * url and posts back to the main thread, which sets the bitmap only for a view still waiting on
 * it.
 */
package com.ef.amvideos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads thumbnails in the background, on threads that all loaders share, and keeps them in
 * memory by url. A list row's view is reused, so a download is shown only if its view still waits
 * for that url.
 */
public class ImageLoader {

	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Last url asked for per view; weak keys let views dropped elsewhere be collected.
	 */
	private final Map<ImageView, String> waiting = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		waiting.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Clears a reused row's old picture while the new one loads.
		imageView.setImageDrawable(null);
		executor.submit(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap loaded = BitmapFactory.decodeStream(in);
					in.close();
					if (loaded == null) return;
					cache.put(url, loaded);
					handler.post(new Runnable() {
						public void run() {
							// A later DisplayImage on this view replaces its url, so a stale
							// download is dropped here though it stays cached.
							if (url.equals(waiting.get(imageView))) imageView.setImageBitmap(loaded);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
