/* Stand-in for the interactive media ads SDK's AdErrorEvent: what the error listeners are given. */
package com.google.ads.interactivemedia.v3.api;

/**
 * No getError here, unlike the SDK.
 */
public class AdErrorEvent {

    public interface AdErrorListener {
        void onAdError(AdErrorEvent adErrorEvent);
    }
}
