// Stand-in for Fabric (not served here): io.fabric.sdk.android:fabric, as brought by Crashlytics. Starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
