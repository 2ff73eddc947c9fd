/*
 * Lets a data source report the life of its stream (start, stop, errors, metadata and buffer
 * levels) to whoever plays it, each as a call with no result.
 */
package br.com.solnonia.canal39;

import android.media.AudioTrack;

/**
 * What a stream's data source reports to the one who plays it (IcyDataSourceFactory to Servico),
 * on the main thread.
 */
public interface PlayerCallback {

    void playerStarted();

    void playerStopped(int reason);

    void playerPCMFeedBuffer(boolean isFirst, int audioBufferSizeMs, int audioBufferCapacityMs);

    void playerException(Throwable error);

    void playerMetadata(String key, String valor);

    void playerAudioTrackCreated(AudioTrack audioTrack);
}
