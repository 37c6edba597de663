/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), an ad service that no registry here
 * serves: only the members the app calls, showing no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
