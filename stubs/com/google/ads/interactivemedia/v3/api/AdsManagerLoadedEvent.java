/* Stand-in for the interactive media ads SDK's AdsManagerLoadedEvent. */
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {

    AdsManager getAdsManager();
}
