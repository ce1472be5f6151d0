/*
 * Stand-in for the ad request of the Google Mobile Ads SDK (play-services-ads), which the package
 * registries here do not serve. A request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
