/* Stand-in for a type of the Heyzap ad SDK of which nothing is called. */
package com.heyzap.sdk.ads;

public class PMNAd {
}
