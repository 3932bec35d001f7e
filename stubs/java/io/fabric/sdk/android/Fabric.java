/*
 * Stand-in for Fabric (analytics, not rebuilt): starting it only logs the kits.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits)
            Log.i("Fabric", "started " + kit.getClass().getSimpleName());
        // Returns a new instance on every call, whereas Fabric keeps one shared instance.
        return new Fabric();
    }
}
