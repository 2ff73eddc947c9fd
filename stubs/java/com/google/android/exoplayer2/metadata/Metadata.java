// Stand-in for ExoPlayer 2.9 (stubs/), written from its callers.
package com.google.android.exoplayer2.metadata;

/** Only the type of a callback parameter. */
public class Metadata {
}
