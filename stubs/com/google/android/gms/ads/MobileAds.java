// Stand-in for the Google Mobile Ads SDK's MobileAds (ad service, not rebuilt here). Like an ad
// network with nothing to show, every request ends in "no fill"; only a test's own call to
// setFillForTests makes requests load (and a shown rewarded video reward).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    static boolean sFill = false;

    public static void initialize(Context context, String appId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }

    /** For tests only: true makes every later request load. */
    public static void setFillForTests(boolean fill) {
        sFill = fill;
    }

    /** Answers a request later on the main thread, as the network would. */
    public static void answer(Runnable loaded, Runnable noFill) {
        final boolean fill = sFill;
        new Handler(Looper.getMainLooper()).post(fill ? loaded : noFill);
    }
}
