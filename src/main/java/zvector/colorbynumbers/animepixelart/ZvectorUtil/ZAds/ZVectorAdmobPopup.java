package zvector.colorbynumbers.animepixelart.ZvectorUtil.ZAds;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import zvector.colorbynumbers.animepixelart.R;

/**
 * The one interstitial of the app. An instance must be created before the static calls do
 * anything.
 */
public class ZVectorAdmobPopup {
    private static InterstitialAd sInterstitialAd;
    private static boolean sLastFailed = false;

    public ZVectorAdmobPopup(Context context) {
        sInterstitialAd = new InterstitialAd(context);
        sInterstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_id));
        sInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                sLastFailed = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                sLastFailed = true;
            }

            @Override
            public void onAdClosed() {
                // A shown ad is spent, so the next one is requested at once.
                loadInterstitial();
            }
        });
    }

    public static void loadInterstitial() {
        if (sInterstitialAd == null)
            return;
        sLastFailed = false;
        sInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static boolean isInterstitialAdLoaded() {
        return sInterstitialAd != null && sInterstitialAd.isLoaded();
    }

    public static void showInterstitial() {
        if (isInterstitialAdLoaded())
            sInterstitialAd.show();
    }

    /**
     * True when the last request ended without an ad.
     */
    public static boolean isLastFailed() {
        return sLastFailed;
    }
}
