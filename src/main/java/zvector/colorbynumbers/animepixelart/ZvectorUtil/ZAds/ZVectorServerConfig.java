package zvector.colorbynumbers.animepixelart.ZvectorUtil.ZAds;

import android.content.Context;

import zvector.colorbynumbers.animepixelart.R;

/**
 * The app's switches, read from the settings shipped with the app (res/values/config.xml).
 */
public class ZVectorServerConfig {
    private static Context sContext;
    private static boolean sIsOnAds = false;

    public ZVectorServerConfig(Context context) {
        sContext = context.getApplicationContext();
        onResume();
    }

    /**
     * False until an instance has read the settings.
     */
    public static boolean getConfigsIsOnAds() {
        return sIsOnAds;
    }

    /**
     * The settings are shipped, not fetched, so there is no fetch to stop.
     */
    public static void onPause() {
    }

    public static void onResume() {
        if (sContext != null)
            sIsOnAds = sContext.getResources().getBoolean(R.bool.config_is_on_ads);
    }
}
