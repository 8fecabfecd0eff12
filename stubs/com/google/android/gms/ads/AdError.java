// Stand-in for Play Services ads' AdError: the message of a failed load or show.
package com.google.android.gms.ads;

/**
 * Only a message here; Play Services' AdError also carries a code and a domain.
 */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
