// Stand-in for ExoPlayer 2.9 (stubs/), written from its callers.
package com.google.android.exoplayer2;

import android.content.Context;

/** A plain holder: renderers (decoding, sound output) are not rebuilt. */
public class DefaultRenderersFactory {

    /**
     * context is ignored in this stub; ExoPlayer's factory builds its renderers with it.
     */
    public DefaultRenderersFactory(Context context) {
    }
}
