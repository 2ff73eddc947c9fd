// Stand-in for ExoPlayer 2.9 (stubs/), written from its callers.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

/** A progressive stream. */
public class ExtractorMediaSource extends BaseMediaSource {

    private ExtractorMediaSource(Uri uri, DataSource.Factory fabrica) {
        super(uri, fabrica, true);
    }

    public static class Factory {

        private final DataSource.Factory fabrica;

        public Factory(DataSource.Factory dataSourceFactory) {
            fabrica = dataSourceFactory;
        }

        /**
         * Chooses no extractor, unlike ExoPlayer, whose factory defaults to
         * DefaultExtractorsFactory.
         */
        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, fabrica);
        }
    }
}
