// Stand-in for ExoPlayer 2.9 (stubs/), written from its callers.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/** A DASH stream: its manifest is read through the manifest factory. */
public class DashMediaSource extends BaseMediaSource {

    private DashMediaSource(Uri uri, DataSource.Factory fabrica) {
        super(uri, fabrica, false);
    }

    public static class Factory {

        private final DataSource.Factory fabricaManifesto;

        /**
         * The chunk source factory is ignored here, unlike ExoPlayer, which loads segments through
         * it.
         */
        public Factory(DefaultDashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
            fabricaManifesto = manifestDataSourceFactory;
        }

        public DashMediaSource createMediaSource(Uri uri) {
            return new DashMediaSource(uri, fabricaManifesto);
        }
    }
}
