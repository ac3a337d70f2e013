/* Stand-in for the Heyzap ad SDK's banner view: only its type is named. */
package com.heyzap.sdk.ads;

public class BannerAdView {
}
