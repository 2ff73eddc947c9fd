// Stand-in for ExoPlayer 2.9 (stubs/), written from its callers.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Makes data sources that read an http(s) URI with HttpURLConnection. */
public class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {

    private final String userAgent;

    /**
     * The listener is ignored, unlike ExoPlayer, which reports transfers to it.
     */
    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter listener) {
        this.userAgent = userAgent;
    }

    @Override
    public HttpDataSource createDataSource() {
        return new HttpDataSource() {
            private Uri uri;
            private HttpURLConnection conexao;
            private InputStream entrada;

            @Override
            public long open(DataSpec dataSpec) throws IOException {
                uri = dataSpec.uri;
                if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
                    throw new IOException("Não é HTTP: " + uri);
                }
                conexao = (HttpURLConnection) new URL(uri.toString()).openConnection();
                conexao.setRequestProperty("User-Agent", userAgent);
                int codigo = conexao.getResponseCode();
                // Any code outside 200 to 299 gives a plain IOException here, unlike ExoPlayer,
                // which throws InvalidResponseCodeException.
                if (codigo / 100 != 2) {
                    throw new IOException("HTTP " + codigo + ": " + uri);
                }
                entrada = conexao.getInputStream();
                return conexao.getContentLengthLong();
            }

            @Override
            public int read(byte[] buffer, int offset, int readLength) throws IOException {
                return entrada.read(buffer, offset, readLength);
            }

            @Override
            public Uri getUri() {
                return uri;
            }

            @Override
            public void close() {
                if (conexao != null) {
                    conexao.disconnect();
                    conexao = null;
                }
            }
        };
    }
}
