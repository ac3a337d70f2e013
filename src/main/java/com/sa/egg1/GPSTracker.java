package com.sa.egg1;

/**
 * The location tracker that StarNDKActivity keeps a field for. Nothing calls it: the engine's
 * GetLatitude and GetLongitude answer 0.
 */
public class GPSTracker {
}
