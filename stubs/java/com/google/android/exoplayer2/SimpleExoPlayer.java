// Stand-in for ExoPlayer 2.9 (stubs/), written from its callers.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The player's loading and state work, less decoding and sound output (renderers and a device are
 * not rebuilt): a loader thread reads the source through its DataSource and drops the bytes.
 * Every callback reaches the listeners on the main looper.
 */
public class SimpleExoPlayer implements Player {

    private final Handler principal = new Handler(Looper.getMainLooper());
    private final List<EventListener> ouvintes = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int estado = STATE_IDLE;
    private BaseMediaSource fonte;
    private volatile boolean falhou;
    private volatile boolean liberado;

    SimpleExoPlayer() {
    }

    @Override
    public void addListener(EventListener listener) {
        ouvintes.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        ouvintes.remove(listener);
    }

    /** The stand-in decodes no in-stream metadata, so the outputs are never called. */
    public void addMetadataOutput(MetadataOutput output) {
    }

    /**
     * This stub never calls onTimelineChanged or onTracksChanged, which ExoPlayer calls once a
     * source is prepared.
     */
    public void prepare(BaseMediaSource source) {
        fonte = source;
        falhou = false;
        mudarEstado(STATE_BUFFERING);
        avisar(ouvinte -> ouvinte.onLoadingChanged(true));
        // This stub reads without a buffer limit and drops the bytes, while ExoPlayer stops
        // loading once its load control's buffer is full.
        new Thread(() -> carregar(source), "carregador").start();
    }

    private void carregar(BaseMediaSource source) {
        DataSource dataSource = source.fabrica.createDataSource();
        try {
            dataSource.open(new DataSpec(source.uri));
            byte[] buffer = new byte[4096];
            boolean pronto = false;
            while (!liberado && dataSource.read(buffer, 0, buffer.length) != -1) {
                if (!pronto && source.progressivo) {
                    pronto = true;
                    mudarEstado(STATE_READY);
                }
            }
            // The progressive stream has ended; a playlist or manifest has been read, and READY holds.
            avisar(ouvinte -> ouvinte.onLoadingChanged(false));
            mudarEstado(source.progressivo ? STATE_ENDED : STATE_READY);
        } catch (IOException e) {
            falhou = true;
            avisar(ouvinte -> ouvinte.onPlayerError(new ExoPlaybackException(e)));
            mudarEstado(STATE_IDLE);
        } finally {
            try {
                dataSource.close();
            } catch (IOException e) {
                // Nothing is left to read from it.
            }
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        // This stub notifies listeners even when the value is unchanged; ExoPlayer notifies only
        // on a change.
        avisar(ouvinte -> ouvinte.onPlayerStateChanged(playWhenReady, estado));
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return estado;
    }

    /** Prepares the last source again, when the player is idle after an error. */
    public void retry() {
        if (falhou && estado == STATE_IDLE) {
            prepare(fonte);
        }
    }

    /** Stops the loader, which then closes its data source, and every later callback. */
    public void release() {
        liberado = true;
        ouvintes.clear();
    }

    private void mudarEstado(int novo) {
        principal.post(() -> {
            estado = novo;
            avisarAgora(ouvinte -> ouvinte.onPlayerStateChanged(playWhenReady, novo));
        });
    }

    private void avisar(Consumer<EventListener> aviso) {
        principal.post(() -> avisarAgora(aviso));
    }

    private void avisarAgora(Consumer<EventListener> aviso) {
        if (!liberado) {
            for (EventListener ouvinte : ouvintes) {
                aviso.accept(ouvinte);
            }
        }
    }
}
