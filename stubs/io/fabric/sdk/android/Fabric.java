// Stand-in for Fabric, which starts the crash-report kits (crash-report service, not rebuilt
// here): it starts nothing and reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
