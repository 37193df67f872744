// Stand-in for the ad service's request (not the real ad library): it carries nothing, and no ad
// is fetched with it.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
