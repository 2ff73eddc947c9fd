// Stand-in for ExoPlayer 2.9 (stubs/), written from its callers.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

/** A URI and the factory of the data sources that read it. */
public abstract class BaseMediaSource {

    public final Uri uri;
    public final DataSource.Factory fabrica;
    /**
     * True for a progressive stream, whose end is the end of playback. False for HLS and DASH:
     * the player reads only their playlist or manifest, the segments being the renderer's part.
     */
    public final boolean progressivo;

    /**
     * This constructor and these fields belong to the stub; ExoPlayer's BaseMediaSource has
     * neither.
     */
    protected BaseMediaSource(Uri uri, DataSource.Factory fabrica, boolean progressivo) {
        this.uri = uri;
        this.fabrica = fabrica;
        this.progressivo = progressivo;
    }
}
