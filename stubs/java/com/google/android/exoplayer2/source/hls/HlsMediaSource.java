// Stand-in for ExoPlayer 2.9 (stubs/), written from its callers.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/** An HLS stream: its playlist is read through the factory. */
public class HlsMediaSource extends BaseMediaSource {

    private HlsMediaSource(Uri uri, DataSource.Factory fabrica) {
        super(uri, fabrica, false);
    }

    public static class Factory {

        private final DataSource.Factory fabrica;

        public Factory(DataSource.Factory dataSourceFactory) {
            fabrica = dataSourceFactory;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri, fabrica);
        }
    }
}
