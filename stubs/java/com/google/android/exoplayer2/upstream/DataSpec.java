// Stand-in for ExoPlayer 2.9 (stubs/), written from its callers.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

/** What a DataSource opens. */
public class DataSpec {

    public final Uri uri;

    /**
     * Takes only the URI; ExoPlayer's also holds position and length.
     */
    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
