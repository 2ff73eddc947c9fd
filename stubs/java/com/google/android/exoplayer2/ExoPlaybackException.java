// Stand-in for ExoPlayer 2.9 (stubs/), written from its callers.
package com.google.android.exoplayer2;

import java.io.IOException;

/** An error of the player; here always one of its source. */
public class ExoPlaybackException extends Exception {

    /**
     * Lacks ExoPlayer's type field and getSourceException().
     */
    ExoPlaybackException(IOException cause) {
        super(cause);
    }
}
