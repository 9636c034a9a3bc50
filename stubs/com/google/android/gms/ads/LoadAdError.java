// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK, not served here): the
// error an ad fails to load with. The callers never read it.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
}
