/*
 * Stand-in for the VLC player library's player object. It renders nothing: it prints each MRL it is
 * told to play and reports the events a real player would, on the main thread, after the call that
 * caused them has returned. With nothing to render, a played MRL ends at once (length and time 0).
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;

public class LibVLC {

    public static final int PLAYING = 1, PAUSED = 2, STOPPED = 3, END_REACHED = 4;

    /** Receives the player's events. */
    public interface EventListener {
        void onEvent(int event);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private EventListener listener;

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    private void post(final int event) {
        main.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onEvent(event);
            }
        });
    }

    public void playMRL(String mrl) {
        System.out.println("LibVLC playMRL: " + mrl);
        post(PLAYING);
        post(END_REACHED);
    }

    public void play() {
        post(PLAYING);
    }

    public void pause() {
        post(PAUSED);
    }

    public void stop() {
        post(STOPPED);
    }

    public long getLength() {
        return 0;
    }

    /**
     * Always returns 0 in this stub, unlike the real player, which reports the current playback
     * position in milliseconds.
     */
    public long getTime() {
        return 0;
    }
}
