/* Stand-in for the interactive media ads SDK's VideoAdPlayer: the player that an ad plays in. */
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {

    interface VideoAdPlayerCallback {
        void onPlay();

        void onPause();

        void onEnded();
    }

    void addCallback(VideoAdPlayerCallback callback);

    void removeCallback(VideoAdPlayerCallback callback);

    void loadAd(String url);

    void playAd();

    void pauseAd();

    void resumeAd();

    void stopAd();

    VideoProgressUpdate getAdProgress();
}
