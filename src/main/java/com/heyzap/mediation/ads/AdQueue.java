package com.heyzap.mediation.ads;

import com.heyzap.mediation.config.AdConfig;

import java.util.concurrent.ConcurrentLinkedQueue;

/** The listeners waiting for an ad; offer adds one and answers whether it did. */
public final class AdQueue extends ConcurrentLinkedQueue<AdConfig.AdListener> {
}
