/* Stand-in for the interactive media ads SDK's AdEvent. */
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {

    /**
     * Only some of the SDK's types.
     */
    enum AdEventType { ALL_ADS_COMPLETED, COMPLETED, PAUSED, RESUMED, STARTED, CLICKED, LOADED }

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    AdEventType getType();
}
