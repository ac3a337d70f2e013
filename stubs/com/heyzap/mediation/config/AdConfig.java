/* Stand-in for a type of the Heyzap ad SDK of which nothing is called. */
package com.heyzap.mediation.config;

public class AdConfig {
    public interface AdListener {
    }
}
