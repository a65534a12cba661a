/*
 * Stand-in for the interactive media ads SDK's AdsLoader. No ad server can be reached here, so every
 * request is answered with an ad error to the error listeners, on the main thread, after requestAds
 * has returned.
 */
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdsLoader {

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
    }

    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<AdErrorEvent.AdErrorListener>();

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    /**
     * Drops the listener, unlike the SDK, which registers it.
     */
    public void addAdsLoadedListener(AdsLoadedListener listener) {
    }

    public void requestAds(AdsRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                    listener.onAdError(new AdErrorEvent());
                }
            }
        });
    }
}
