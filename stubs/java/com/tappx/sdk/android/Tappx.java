/*
 * Stand-in for the Tappx ads SDK (ads, not rebuilt): its privacy manager only logs.
 */
package com.tappx.sdk.android;

import android.content.Context;
import android.util.Log;

public class Tappx {

    public interface TappxPrivacyManager {
        void setAutoPrivacyDisclaimerEnabled(boolean enabled);
    }

    public static TappxPrivacyManager getPrivacyManager(Context context) {
        return new TappxPrivacyManager() {
            @Override
            public void setAutoPrivacyDisclaimerEnabled(boolean enabled) {
                Log.i("Tappx", "automatic privacy disclaimer " + (enabled ? "on" : "off"));
            }
        };
    }
}
