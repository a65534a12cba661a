/*
 * Stand-in for the VLC player library's VideoPlayerActivity: shows the app's player layout, holds
 * the player object and turns its events into calls of the hooks that a subclass overrides.
 */
package org.videolan.vlc.gui.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ef.amvideos.R;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.vlc.Util;

public class VideoPlayerActivity extends Activity implements LibVLC.EventListener {

    protected LibVLC vlc;
    protected View progressOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);
        progressOverlay = findViewById(R.id.progress_overlay);
        try {
            vlc = Util.getLibVlcInstance();
        } catch (LibVlcException e) {
            e.printStackTrace();
            finish();
            return;
        }
        vlc.setEventListener(this);
    }

    public void onEvent(int event) {
        switch (event) {
            case LibVLC.PLAYING:
                setOverlayProgress();
                onPlaying();
                break;
            case LibVLC.PAUSED:
                onPaused();
                break;
            case LibVLC.STOPPED:
                onStopped();
                break;
            case LibVLC.END_REACHED:
                endReached();
                break;
        }
    }

    /** Shows the progress overlay and returns the playing time. */
    protected int setOverlayProgress() {
        progressOverlay.setVisibility(View.VISIBLE);
        return (int) vlc.getTime();
    }

    protected void onPlaying() {
    }

    protected void onPaused() {
    }

    protected void onStopped() {
    }

    protected void endReached() {
    }
}
