/* Stand-in for the interactive media ads SDK's VideoProgressUpdate. */
package com.google.ads.interactivemedia.v3.api.player;

public class VideoProgressUpdate {

    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1, -1);

    /**
     * Not readable here, unlike the SDK's getCurrentTime and getDuration.
     */
    private final long position, duration;

    public VideoProgressUpdate(long position, long duration) {
        this.position = position;
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "VideoProgressUpdate [position=" + position + ", duration=" + duration + "]";
    }
}
