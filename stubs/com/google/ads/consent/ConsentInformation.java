// Stand-in for the ad consent SDK's ConsentInformation (consent service, not rebuilt here): it
// knows no user's choice, so every update answers UNKNOWN through the listener.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static ConsentInformation sInstance;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (sInstance == null)
            sInstance = new ConsentInformation();
        return sInstance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN);
            }
        });
    }
}
