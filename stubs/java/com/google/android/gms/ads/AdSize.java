// Stand-in for Google Mobile Ads' banner size: the stand-in banner has no size to keep.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Width is ignored.
        return new AdSize();
    }
}
