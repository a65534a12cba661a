/* Stand-in for the interactive media ads SDK's ImaSdkSettings. */
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
}
