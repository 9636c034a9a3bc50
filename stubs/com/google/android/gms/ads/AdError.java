// Stand-in for com.google.android.gms.ads.AdError (Google Mobile Ads SDK, not served here): the
// error a full-screen ad fails to show with. The callers never read it.
package com.google.android.gms.ads;

public class AdError {
}
