/* Stand-in for the interactive media ads SDK's AdsRequest. */
package com.google.ads.interactivemedia.v3.api;

/**
 * Both setters keep nothing, unlike the SDK.
 */
public class AdsRequest {

    public void setAdTagUrl(String adTagUrl) {
    }

    public void setAdDisplayContainer(AdDisplayContainer container) {
    }
}
