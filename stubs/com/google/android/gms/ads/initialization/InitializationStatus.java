// Stand-in for Google Mobile Ads, which is not served: no ad service is reached.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
