// Stand-in for ExoPlayer 2.9 (stubs/), written from its callers.
package com.google.android.exoplayer2;

/** A plain holder: the stand-in player buffers nothing. */
public class DefaultLoadControl {
}
