// Stand-in for ExoPlayer 2.9 (stubs/), written from its callers.
package com.google.android.exoplayer2.upstream;

/** A plain holder: the stand-in measures nothing. */
public class DefaultBandwidthMeter {
}
