// Stand-in for Play Services ads' AdRequest: a plain request that carries nothing; no ad service is reached.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
