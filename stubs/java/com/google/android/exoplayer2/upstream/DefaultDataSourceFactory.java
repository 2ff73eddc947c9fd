// Stand-in for ExoPlayer 2.9 (stubs/), written from its callers.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Makes data sources for http(s) URIs: the HTTP source, which refuses other schemes. */
public class DefaultDataSourceFactory implements DataSource.Factory {

    private final DataSource.Factory fabricaHttp;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this(context, null, new DefaultHttpDataSourceFactory(userAgent, null));
    }

    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter listener, DataSource.Factory baseDataSourceFactory) {
        fabricaHttp = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        // ExoPlayer wraps this in a DefaultDataSource that also reads file URIs.
        return fabricaHttp.createDataSource();
    }
}
