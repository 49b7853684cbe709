// Stand-in for Crashlytics (not served here): com.crashlytics.sdk.android:crashlytics. Reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
