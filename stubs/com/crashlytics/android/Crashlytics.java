// Stand-in for the Crashlytics crash-report kit (crash-report service, not rebuilt here).
package com.crashlytics.android;

public class Crashlytics {
}
