// Stand-in for ConsentSDK (EU consent helper): the user is not in the EEA, no form is shown, requests are plain.
package com.ayoubfletcher.consentsdk;

import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {
    private final Context context;

    private ConsentSDK(Context context) {
        this.context = context;
    }

    /** The consent result callback; onResult gets whether ads may be personalised. */
    public abstract static class ConsentCallback {
        public abstract void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    /** The ad request for the user's consent; outside the EEA a plain one. */
    public static AdRequest getAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }

    /** No location service here, so never in the EEA. */
    public static boolean isUserLocationWithinEea(Context context) {
        return false;
    }

    /** No form outside the EEA; the callback hears at once that ads may be personalised. */
    public void checkConsent(ConsentCallback callback) {
        callback.onResult(!isUserLocationWithinEea(context));
    }

    public static class Builder {
        /** The consent dialog on screen; the stand-in never shows one, so it stays a dialog that is not showing. */
        public static Dialog dialog;
        private final Context context;

        public Builder(Context context) {
            this.context = context;
            dialog = new Dialog(context);
        }

        public Builder addCustomLogTag(String tag) {
            return this;
        }

        public Builder addPrivacyPolicy(String privacyUrl) {
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(context);
        }
    }
}
