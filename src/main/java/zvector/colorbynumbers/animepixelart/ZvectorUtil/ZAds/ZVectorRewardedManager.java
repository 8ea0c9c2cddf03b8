/*
 * Keeps one shared rewarded-video object in static fields that the constructor fills, so the
 * static calls do nothing or return false until an instance exists. The constructor installs one
 * internal listener that forwards each event to the stored listener, and it starts a first load
 * without asking for a show. loadRewardedVideoAd raises a flag that the next load callback acts
 * on, and a failed load drops that flag. showRewardedVideoAd shows a video only if one is already
 * loaded.
 */
package zvector.colorbynumbers.animepixelart.ZvectorUtil.ZAds;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import zvector.colorbynumbers.animepixelart.R;

/**
 * The app's one rewarded video. Every callback goes to the listener set last; a video requested
 * through loadRewardedVideoAd is shown as soon as it has loaded.
 */
public class ZVectorRewardedManager {
    private static RewardedVideoAd sRewardedVideoAd;
    private static String sAdUnitId;
    /**
     * This may be null, and every forwarder checks for that, so events that arrive before a
     * listener is set are dropped.
     */
    private static RewardedVideoAdListener sListener;
    /**
     * Only loadRewardedVideoAd sets this, and it is checked on whichever load completes next,
     * including the constructor's preload if that is still in flight.
     */
    private static boolean sShowWhenLoaded = false;

    public ZVectorRewardedManager(Context context) {
        sRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        sAdUnitId = context.getString(R.string.admob_rewarded_id);
        sRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // The listener hears of the load before the video is shown.
                if (sListener != null)
                    sListener.onRewardedVideoAdLoaded();
                if (sShowWhenLoaded) {
                    // The flag is cleared before show, so a later load is not shown unless it was
                    // asked for.
                    sShowWhenLoaded = false;
                    sRewardedVideoAd.show();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
                if (sListener != null)
                    sListener.onRewardedVideoAdOpened();
            }

            @Override
            public void onRewardedVideoStarted() {
                if (sListener != null)
                    sListener.onRewardedVideoStarted();
            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (sListener != null)
                    sListener.onRewardedVideoAdClosed();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                if (sListener != null)
                    sListener.onRewarded(rewardItem);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                if (sListener != null)
                    sListener.onRewardedVideoAdLeftApplication();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // Clearing the flag here means a later successful load is not shown for a request
                // that already failed.
                sShowWhenLoaded = false;
                if (sListener != null)
                    sListener.onRewardedVideoAdFailedToLoad(errorCode);
            }
        });
        // Asks for a video ahead of the first request.
        sRewardedVideoAd.loadAd(sAdUnitId, new AdRequest.Builder().build());
    }

    public static void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        sListener = listener;
    }

    public static boolean isRewardedVideoLoaded() {
        return sRewardedVideoAd != null && sRewardedVideoAd.isLoaded();
    }

    public static void showRewardedVideoAd() {
        if (isRewardedVideoLoaded())
            sRewardedVideoAd.show();
    }

    public static void loadRewardedVideoAd() {
        if (sRewardedVideoAd == null)
            return;
        // With no instance, the early return leaves the flag unset, so no later load can trigger a
        // show.
        sShowWhenLoaded = true;
        sRewardedVideoAd.loadAd(sAdUnitId, new AdRequest.Builder().build());
    }
}
