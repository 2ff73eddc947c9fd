/*
 * Opens an HTTP stream for the player and removes the ICY metadata blocks from it, so that read
 * returns audio bytes only. Each data source from createDataSource connects in open. After that,
 * read alternates between audio chunks of icy-metaint bytes and the metadata blocks between them,
 * which lerMetadados scans for StreamTitle. Headers, titles and the start, error and stop events
 * all reach the PlayerCallback through one Handler on the main looper. open must run before read,
 * because read relies on the stream and the counters that open sets.
 */
package br.com.solnonia.canal39;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Makes data sources that read an ICY (Shoutcast / Icecast) stream over HTTP. They hand the player
 * only the audio bytes, and report the stream's headers and titles to a PlayerCallback on the
 * main thread.
 */
public class IcyDataSourceFactory implements DataSource.Factory {

    private final String userAgent;
    private final boolean pedirTitulos;
    private final PlayerCallback callback;
    private final Handler handler;

    /** pedirTitulos: asks the server for in-stream titles (Icy-MetaData: 1). */
    public IcyDataSourceFactory(Context context, String userAgent, boolean pedirTitulos, PlayerCallback callback) {
        this.userAgent = userAgent;
        this.pedirTitulos = pedirTitulos;
        this.callback = callback;
        // Whatever thread runs open, read and close, the callback methods run on the main thread,
        // because every call to them is posted here.
        handler = new Handler(context.getMainLooper());
    }

    @Override
    public DataSource createDataSource() {
        return new IcyDataSource();
    }

    private class IcyDataSource implements DataSource {

        private Uri uri;
        private HttpURLConnection conexao;
        private DataInputStream entrada;
        // icy-metaint: the audio bytes between two metadata blocks, 0 when the stream has none.
        private int intervalo;
        /**
         * Audio bytes left before the next metadata block. read counts it down to 0, then reads
         * the block and sets it back to intervalo.
         */
        private int audioAteMetadados;

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            uri = dataSpec.uri;
            try {
                conexao = (HttpURLConnection) new URL(uri.toString()).openConnection();
                conexao.setRequestProperty("User-Agent", userAgent);
                if (pedirTitulos) {conexao.setRequestProperty("Icy-MetaData", "1");}
                int codigo = conexao.getResponseCode();
                // Integer division keeps only the class of the code: any code outside 200 to 299
                // fails the open, for example 404, since 404 / 100 = 4.
                if (codigo / 100 != 2) {throw new IOException("HTTP " + codigo + ": " + uri);}
                entrada = new DataInputStream(conexao.getInputStream());
            } catch (final IOException e) {
                // The error is posted to the callback and still rethrown, so the player sees the
                // failure too.
                handler.post(() -> callback.playerException(e));
                throw e;
            }
            for (final String nome : new String[]{"icy-name", "content-type", "icy-br"}) {
                final String valor = conexao.getHeaderField(nome);
                // A header the server did not send is skipped, not reported as null.
                if (valor != null) {handler.post(() -> callback.playerMetadata(nome, valor));}
            }
            String metaint = conexao.getHeaderField("icy-metaint");
            // A missing header gives 0, and read then passes the stream through unchanged. A
            // non-numeric value throws NumberFormatException here, past the try, so
            // playerException is not called for it.
            intervalo = metaint == null ? 0 : Integer.parseInt(metaint.trim());
            audioAteMetadados = intervalo;
            handler.post(callback::playerStarted);
            // A live stream has no known length.
            return -1;
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            if (intervalo == 0) {return entrada.read(buffer, offset, readLength);}
            if (audioAteMetadados == 0) {
                lerMetadados();
                audioAteMetadados = intervalo;
            }
            // The read is capped at the bytes left, so it never runs into a metadata block: with
            // 100 left and readLength 4096, at most 100 bytes come back.
            int lidos = entrada.read(buffer, offset, Math.min(readLength, audioAteMetadados));
            // At the stream's end read returns -1, which leaves the count as it is and is passed
            // on to the player.
            if (lidos > 0) {audioAteMetadados -= lidos;}
            return lidos;
        }

        /** A block is one length byte times 16, then that many bytes of text, NUL padded. */
        private void lerMetadados() throws IOException {
            // The length byte is unsigned, so 0 gives an empty block and 255 the largest one, 4080
            // bytes. readFully throws EOFException if the stream ends inside the block.
            byte[] bloco = new byte[entrada.readUnsignedByte() * 16];
            entrada.readFully(bloco);
            String texto = new String(bloco, StandardCharsets.UTF_8);
            int inicio = texto.indexOf("StreamTitle='");
            // 13 is the length of StreamTitle=' so the title starts right after it, and the search
            // for the closing '; starts there too.
            int fim = texto.indexOf("';", inicio + 13);
            // A text without StreamTitle gives inicio -1 and is rejected here. StreamTitle='';
            // gives fim 13 and an empty title, which is still reported.
            if (inicio >= 0 && fim >= 0) {
                final String titulo = texto.substring(inicio + 13, fim);
                handler.post(() -> callback.playerMetadata("StreamTitle", titulo));
            }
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
                // Only a source that still holds a connection reports the stop, so a second close
                // posts nothing.
                handler.post(() -> callback.playerStopped(0));
            }
        }
    }
}
