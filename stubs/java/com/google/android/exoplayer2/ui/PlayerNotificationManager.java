// Stand-in for ExoPlayer 2.9 (stubs/), written from its callers.
package com.google.android.exoplayer2.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.android.exoplayer2.Player;

/**
 * Posts a notification for a player, built from a MediaDescriptionAdapter, again on each change of
 * the player's state. Its one action is Pause while the player wants to play and Play otherwise:
 * what is left with navigation off and both increments 0, the only settings this app uses.
 */
public class PlayerNotificationManager {

    private static final String ACAO_PLAY = "com.google.android.exoplayer.play";
    private static final String ACAO_PAUSE = "com.google.android.exoplayer.pause";

    private final Context context;
    private final String channelId;
    private final int notificationId;
    private final MediaDescriptionAdapter adapter;
    private final NotificationManager notificationManager;
    private NotificationListener notificationListener;
    /**
     * Starts at 0, unlike ExoPlayer, which has a default small icon, so setSmallIcon has to come
     * before setPlayer.
     */
    private int smallIcon;
    private Player player;
    private boolean iniciada;

    private final Player.EventListener ouvintePlayer = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            publicar();
        }
    };

    private final BroadcastReceiver recebeAcao = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (player != null) {
                player.setPlayWhenReady(ACAO_PLAY.equals(intent.getAction()));
            }
        }
    };

    private PlayerNotificationManager(Context context, String channelId, int notificationId, MediaDescriptionAdapter adapter) {
        this.context = context;
        this.channelId = channelId;
        this.notificationId = notificationId;
        this.adapter = adapter;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static PlayerNotificationManager createWithNotificationChannel(Context context, String channelId,
            int channelName, int notificationId, MediaDescriptionAdapter mediaDescriptionAdapter) {
        PlayerNotificationManager manager = new PlayerNotificationManager(context, channelId, notificationId, mediaDescriptionAdapter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(channelName), NotificationManager.IMPORTANCE_LOW));
        }
        return manager;
    }

    public void setNotificationListener(NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    public void setSmallIcon(int smallIconResourceId) {
        smallIcon = smallIconResourceId;
    }

    /** Navigation actions are not offered by the stand-in. */
    public void setUseNavigationActions(boolean useNavigationActions) {
    }

    /** Fast forward is not offered by the stand-in. */
    public void setFastForwardIncrementMs(long fastForwardMs) {
    }

    /** Rewind is not offered by the stand-in. */
    public void setRewindIncrementMs(long rewindMs) {
    }

    /** Posts the notification for the player; null cancels it. */
    public void setPlayer(Player novo) {
        if (player != null) {
            player.removeListener(ouvintePlayer);
            context.unregisterReceiver(recebeAcao);
        }
        player = novo;
        if (novo != null) {
            novo.addListener(ouvintePlayer);
            IntentFilter filtro = new IntentFilter(ACAO_PLAY);
            filtro.addAction(ACAO_PAUSE);
            context.registerReceiver(recebeAcao, filtro);
            publicar();
        } else if (iniciada) {
            iniciada = false;
            notificationManager.cancel(notificationId);
            if (notificationListener != null) {
                notificationListener.onNotificationCancelled(notificationId);
            }
        }
    }

    private void publicar() {
        // The notification built here has no media style, unlike ExoPlayer's, which applies
        // NotificationCompat media style.
        boolean tocando = player.getPlayWhenReady();
        PendingIntent acao = PendingIntent.getBroadcast(context, notificationId,
                new Intent(tocando ? ACAO_PAUSE : ACAO_PLAY).setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon)
                .setContentTitle(adapter.getCurrentContentTitle(player))
                .setContentText(adapter.getCurrentContentText(player))
                .setLargeIcon(adapter.getCurrentLargeIcon(player, null))
                .setContentIntent(adapter.createCurrentContentIntent(player))
                .addAction(tocando ? R.drawable.exo_icon_pause : R.drawable.exo_icon_play, tocando ? "Pause" : "Play", acao)
                .build();
        notificationManager.notify(notificationId, notification);
        if (!iniciada) {
            iniciada = true;
            if (notificationListener != null) {
                notificationListener.onNotificationStarted(notificationId, notification);
            }
        }
    }

    public interface MediaDescriptionAdapter {

        String getCurrentContentTitle(Player player);

        PendingIntent createCurrentContentIntent(Player player);

        String getCurrentContentText(Player player);

        /** The stand-in takes the icon as returned and passes no callback. */
        Bitmap getCurrentLargeIcon(Player player, BitmapCallback callback);
    }

    /** Only the type of an adapter parameter. */
    public interface BitmapCallback {
    }

    public interface NotificationListener {

        void onNotificationStarted(int notificationId, Notification notification);

        void onNotificationCancelled(int notificationId);
    }
}
