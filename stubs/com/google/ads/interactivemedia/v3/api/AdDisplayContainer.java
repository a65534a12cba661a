/* Stand-in for the interactive media ads SDK's AdDisplayContainer. */
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

/**
 * Both setters store nothing, unlike the SDK.
 */
public class AdDisplayContainer {

    public void setPlayer(VideoAdPlayer player) {
    }

    public void setAdContainer(ViewGroup container) {
    }
}
