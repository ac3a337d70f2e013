/* Stand-in for a type of the Heyzap ad SDK of which nothing is called. */
package com.heyzap.common.lifecycle;

public class Lifecycle {
}
