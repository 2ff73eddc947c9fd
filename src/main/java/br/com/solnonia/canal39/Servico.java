/*
 * Keeps the app running as a foreground Android service and, in audio mode, streams one of three
 * radio URLs through a single static ExoPlayer instance. onCreate reads the saved choice: below 2
 * it only posts a fixed video notification, otherwise it takes audio focus, builds and prepares
 * the player, starts playback and posts a notification with Play and Pause buttons. Player
 * callbacks write a status text, the playback-requested flag and the stream title into static
 * fields, which static getters and the static tocarMusica and pararMusica expose to other classes
 * without a binding. Errors schedule a delayed retry, an ended or idle stream rebuilds the player
 * while playback is still wanted, and each StreamTitle update rebuilds the notification. onDestroy
 * undoes these steps, cancelling any pending retry before the player is released.
 */
package br.com.solnonia.canal39;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Servico extends Service implements Player.EventListener, MetadataOutput, PlayerCallback {

    private final String LOG = "branco:Servico";
    /**
     * Gates the debug logs; onLoadingChanged and playerException each log one line regardless of
     * it.
     */
    private boolean DEBUGAR = true;

    /**
     * Channel id shared by the video, audio and player-manager notifications, so all of them land
     * in one channel.
     */
    private static final String NOTIFICATION_CHANNEL_ID_SERVICE = "radioID14011971";
    private NotificationManager mNotificationManager = null;
    /**
     * Set only by criarNotificacaoAudioExo; onDestroy detaches it from the player when it exists.
     */
    private PlayerNotificationManager playerNotificationManager;

    /**
     * Static so the static tocarMusica and pararMusica can reach it. It is null until
     * configurarPlayer runs and again after removerPlayer, which is why every use checks for null.
     */
    private static SimpleExoPlayer multiPlayer;
    /**
     * Status text read through getEstado; the loading, state and error callbacks set it to values
     * such as Tocando, Parado or Carregando....
     */
    private static String txtStatus = "";
    /**
     * Title and second line of the audio notification, filled from the stream's StreamTitle
     * metadata; both are empty until the first title arrives.
     */
    private static  String txtMetaTitle = "";
    private static  String txtMetaGenre = "";

    /**
     * Saved source choice read in onCreate: 2, 3 and 4 pick one of three radio URLs in
     * configurarPlayer, and anything below 2, including the default -1, means video mode with no
     * player.
     */
    private static int TIPORADIO ;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener afChangeListener;
    /**
     * Mirrors the last playWhenReady reported to onPlayerStateChanged, so it means playback was
     * requested, not that sound is already playing. The receiver and the focus listener test it to
     * avoid repeating a play or pause.
     */
    private static Boolean varPlayerStarted = false;
    /**
     * True after a pause the user asked for; it blocks automatic resume when audio focus comes
     * back. Only tocarMusica and the Play action clear it.
     */
    private static boolean paradoPeloUsuario = false;

    /**
     * Created on the thread that constructs the service, so the retry below runs on that thread's
     * looper.
     */
    Handler timerHandler = new Handler();
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (DEBUGAR){
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                Date dt = new Date();
                System.out.println(sdf.format(dt));
                Log.d(LOG, "Tentando criar uma nova conexão as " + sdf.format(dt));
            }
            // retry re-prepares the player's source after an error; tocarMusica then requests
            // playback so it starts once ready.
            multiPlayer.retry();
            tocarMusica();
        }
    };

    public Servico() {

    }
    /**
     * Single binder that onBind returns to every client.
     */
    private final IBinder mBinder = new LocalBinder();


    public class LocalBinder extends Binder {
        public Servico getService() {
            // Return this instance so clients can call public methods
            return Servico.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (DEBUGAR) {Log.d(LOG, "onCreate invocado");}
        // Read first because both the branch below and configurarPlayer depend on it.
        TIPORADIO = retornaOpcaoSelecionada();
        if (TIPORADIO >= 2){//somente se não for tela
            // audioManager has to be set before registraAudioListerner requests focus with it. The
            // player is built and told to play before the notification is posted, and posting the
            // notification is what moves the service to the foreground.
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            registraAudioListerner();
            configurarPlayer();
            tocarMusica();
            criarNotificacaoAudio();
        }else{
            // Video mode sets up no player and no audio focus; the service only holds a foreground
            // notification.
            criarNotificacaoVideo();
        }

    }

    /**
     * Builds a fixed notification without buttons and makes the service foreground with it. The
     * early return makes this a one-time step: once mNotificationManager is set, later calls do
     * nothing. Any exception is only logged, and if it happens before startForeground the service
     * stays in the background.
     */
    private void criarNotificacaoVideo(){
        try {
            if (mNotificationManager != null) {
                return;
            }
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Tapping the notification brings MainActivity forward; CLEAR_TOP removes activities
            // stacked above an existing instance instead of opening a second one.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);


            NotificationCompat.Builder builderCompact;
            String textoTitulo = getResources().getString(R.string.app_name);
            String textoDescricao =  "Video Player";
            builderCompact = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID_SERVICE);
            builderCompact.setContentTitle(textoTitulo);
            builderCompact.setContentText(textoDescricao);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // API 21 and above
                builderCompact.setSmallIcon(R.drawable.ic_notificacao);
            } else { // API 10 to API 20
                builderCompact.setSmallIcon(R.drawable.ic_notificacao);
            }

            android.support.v4.media.app.NotificationCompat.MediaStyle mediaStyle = new android.support.v4.media.app.NotificationCompat.MediaStyle();
            builderCompact.setStyle(mediaStyle);
            builderCompact.setContentIntent(pendingIntent);
            builderCompact.setOngoing(true);
            builderCompact.setPriority(Notification.PRIORITY_HIGH);


            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android O on; on older versions the builder ignores the
            // channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(
                        NOTIFICATION_CHANNEL_ID_SERVICE,
                        NOTIFICATION_CHANNEL_ID_SERVICE,
                        NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationManager.createNotificationChannel(channel);
            }
            // Same id as the audio and player-manager notifications, so a later startForeground
            // replaces this notification instead of adding a second one.
            int notificationId = 14011971;
            startForeground(notificationId, builderCompact.build());

        }catch (Exception e){
            if (DEBUGAR){Log.d(LOG,"Erro criando notificacao: " + e.getMessage());}
        }

    }
    /**
     * Builds the audio notification from the current stream title and text, then starts or
     * refreshes the foreground state with it. onCreate calls it once, and playerMetadata calls it
     * again on every StreamTitle, each time replacing the notification under the same id.
     */
    private void criarNotificacaoAudio(){
        try {

            // Declare and register BroadcastReceiver
            PendingIntent playIntent = PendingIntent.getBroadcast(this, 0,
                new Intent("br.com.solnonia.canal39.action.play"), 0);

            // Both broadcasts use request code 0 but have different actions, so they stay two
            // separate PendingIntents; recebe, registered below, handles both.
            PendingIntent pauseIntent = PendingIntent.getBroadcast(this, 0,
                    new Intent("br.com.solnonia.canal39.action.pause"), 0);

            IntentFilter filter = new IntentFilter();
            filter.addAction("br.com.solnonia.canal39.action.pause");
            filter.addAction("br.com.solnonia.canal39.action.play");
            // Receives the Play and Pause buttons of this notification. Registered on the first
            // build only, while mNotificationManager is still null. onDestroy unregisters it only
            // in audio mode, which is the only mode that registers it.
            if (mNotificationManager == null) {registerReceiver(recebe,filter);}


            Intent notificationIntent = new Intent(this, MainActivity.class);

            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder;
            String textoTitulo = getTxtMetaTitle();
            String textoDescricao = getTxtMetaGenre();
            // Before any metadata arrives both fields are empty, so the app name and a generic
            // subtitle are shown instead.
            if (textoTitulo.length() == 0 ){textoTitulo = getResources().getString(R.string.app_name);}
            if (textoDescricao.length() == 0 ){textoDescricao = "Audio Player";}

            builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID_SERVICE);
            builder.setContentTitle(textoTitulo);
            builder.setContentText(textoDescricao);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // API 21 and above
                builder.setSmallIcon(R.drawable.ic_notificacao);
            } else { // API 10 to API 20
                builder.setSmallIcon(R.drawable.ic_notificacao);
            }

            builder.setContentIntent(pendingIntent);
            builder.setOngoing(true);
            // Low priority together with the silent, low-importance channel below means the
            // repeated rebuilds, one per title change, make no sound.
            builder.setPriority(NotificationCompat.PRIORITY_LOW);
            android.support.v4.media.app.NotificationCompat.MediaStyle mediaStyle = new android.support.v4.media.app.NotificationCompat.MediaStyle();
            builder.setStyle(mediaStyle);
            builder.addAction(R.drawable.exo_icon_play,"Play",playIntent);
            builder.addAction(R.drawable.exo_icon_pause,"Pause",pauseIntent);

            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(
                        NOTIFICATION_CHANNEL_ID_SERVICE,
                        NOTIFICATION_CHANNEL_ID_SERVICE,
                        NotificationManager.IMPORTANCE_LOW);
                channel.setSound(null, null);
                mNotificationManager.createNotificationChannel(channel);
            }
            int notificationId = 14011971;
            // Calling startForeground again with the same id updates the notification that is
            // already visible.
            startForeground(notificationId, builder.build());

        }catch (Exception e){
            if (DEBUGAR){Log.d(LOG,"Erro criando notificacao: " + e.getMessage());}
        }

    }
    /**
     * Alternative notification driven by the library's PlayerNotificationManager: each time it
     * redraws, it reads the title and text from the static metadata fields. Its listener moves the
     * service to the foreground when the notification appears and stops the service when the
     * notification is cancelled. It stays bound to whichever instance multiPlayer holds at the
     * time of this call.
     */
    public void criarNotificacaoAudioExo(){
        final Servico context = this;
        playerNotificationManager =
                PlayerNotificationManager.createWithNotificationChannel(
                        this,
                        NOTIFICATION_CHANNEL_ID_SERVICE,
                        R.string.app_name,
                        14011971,
                        new PlayerNotificationManager.MediaDescriptionAdapter() {
                            @Override
                            public String getCurrentContentTitle(Player player) {
                                return txtMetaTitle;
                            }

                            @Nullable
                            @Override
                            public PendingIntent createCurrentContentIntent(Player player) {
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                return PendingIntent.getActivity(context, 0,
                                        intent, PendingIntent.FLAG_UPDATE_CURRENT);

                            }

                            @Nullable
                            @Override
                            public String getCurrentContentText(Player player) {
                                return txtMetaGenre;
                            }

                            @Nullable
                            @Override
                            public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                                // Returns the app icon right away, so the callback is never used
                                // to deliver a later image.
                                BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_notificacao);
                                return  bd.getBitmap();
                            }
                        }
                );
        playerNotificationManager.setNotificationListener(new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationStarted(int notificationId, Notification notification) {
                startForeground(notificationId, notification);
            }

            @Override
            public void onNotificationCancelled(int notificationId) {
                stopSelf();
            }
        });
        playerNotificationManager.setSmallIcon(R.drawable.ic_notificacao);
        // Turning off navigation actions and setting the fast-forward and rewind increments to
        // zero removes the skip, fast-forward and rewind buttons from the notification.
        playerNotificationManager.setUseNavigationActions(false);
        playerNotificationManager.setFastForwardIncrementMs(0);
        playerNotificationManager.setRewindIncrementMs(0);

        playerNotificationManager.setPlayer(multiPlayer);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (DEBUGAR) {Log.d(LOG, "Servico - onDestroy invocado");}
        if (playerNotificationManager != null) {
            playerNotificationManager.setPlayer(null);
        }
        if (mNotificationManager != null) {mNotificationManager.cancelAll();}
        // The pending retry is removed before the player is released, because timerRunnable calls
        // multiPlayer.retry() and would fail on a null player.
        timerHandler.removeCallbacks(timerRunnable);
        // Only audio mode registers the receiver, takes focus and builds a player, so only audio
        // mode undoes them.
        if(TIPORADIO >= 2){
            unregisterReceiver(recebe);
            removerAudioListener();
            removerPlayer();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent
        if (intent == null) {return START_STICKY;}
        if (DEBUGAR) {Log.d(LOG, "Comando recebido: " + intent.getAction());}
        // The stop action drops the foreground notification and ends the service; any other action
        // is only logged. START_STICKY asks the system to recreate the service if it is killed,
        // and onCreate then reads the saved choice again.
        if ("br.com.solnonia.canal39.action.stopforeground".equals(intent.getAction())){
            stopForeground(true);
            stopSelf();
        }

        return START_STICKY;
    }
    @Override
    public IBinder onBind (Intent intent) {
        if (DEBUGAR) {Log.d(LOG, "onBind invocado");}

        return mBinder;
    }

    @Override
    public void playerStarted() {
        if (DEBUGAR){Log.d(LOG, "Exoplayer iniciado com sucesso");}
    }

    @Override
    public void playerStopped(int reason) {
        if (DEBUGAR){Log.d(LOG, "Exoplayer parado: " + reason);}
    }

    /**
     * Loading only reports network activity, so when it stops the status falls back on the last
     * playWhenReady: Tocando if playback was requested, Parado otherwise.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
        Log.d(LOG, "onLoadingChanged : " + isLoading);
        if (isLoading) {
            txtStatus = "Sintonizando...";
        } else {
            if (varPlayerStarted) {
                txtStatus = "Tocando";
            } else {
                txtStatus = "Parado";
            }
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Updated before the switch, so the rebuild branches and later readers of varPlayerStarted
        // see the new request state.
        varPlayerStarted = playWhenReady;

        switch (playbackState) {
            case Player.STATE_BUFFERING:
                txtStatus = "Carregando...";
                if (DEBUGAR){Log.d(LOG, "onPlayerStateChanged - playWhenReady: " + playWhenReady + ", playbackState: " + "STATE_BUFFERING");}
                break;
            case  Player.STATE_ENDED  :
                // If the stream ended while playback was still wanted, the player is rebuilt, the
                // stream re-prepared and played again.
                if (playWhenReady) { configurarPlayer(); tocarMusica();}
                txtStatus = "Encerrado...";
                if (DEBUGAR){Log.d(LOG, "onPlayerStateChanged - playWhenReady: " + playWhenReady + ", playbackState: " + "STATE_ENDED" );}
                break;
            case Player.STATE_READY:
                // READY with playWhenReady false means the stream is buffered but paused.
                if (playWhenReady) {txtStatus = "Tocando";}else{txtStatus = "Parado";}
                if (DEBUGAR){Log.d(LOG, "onPlayerStateChanged - playWhenReady: " + playWhenReady + ", playbackState: " + "STATE_READY");}
                break;
            case Player.STATE_IDLE  :
                // Same rebuild when the player drops to idle, for example after an error, while
                // playback is still wanted. The retry that onPlayerError posts then plays it.
                if (playWhenReady) { configurarPlayer();}
                txtStatus = "Aguardando...";
                if (DEBUGAR){Log.d(LOG, "onPlayerStateChanged - playWhenReady: " + playWhenReady + ", playbackState: " + "STATE_IDLE");}
                break;

            default:
                if (DEBUGAR){Log.d(LOG, "onPlayerStateChanged - playWhenReady: " + playWhenReady + ", playbackState: " + playbackState);}
                break;
        }
    }
    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (DEBUGAR){Log.d(LOG, "onPlayerError: " + error.getCause().getMessage());}
        // timerRunnable prepares the player again a few seconds later; only one retry waits at a
        // time.
        txtStatus = "Ocorreu um erro, reinicie o player";
        timerHandler.removeCallbacks(timerRunnable);
        timerHandler.postDelayed(timerRunnable, 5000);
    }
    @Override
    public void playerPCMFeedBuffer(boolean isFirst, int audioBufferSizeMs, int audioBufferCapacityMs) {
        if (DEBUGAR){Log.d(LOG, "playerPCMFeedBuffer-audioBufferSizeMs: " + audioBufferSizeMs + ", audioBufferCapacityMs:" + audioBufferCapacityMs);}

    }
    @Override
    public void playerException(Throwable error) {
        if (DEBUGAR){Log.d(LOG, "playerException invocado" );}
        // Logs even when DEBUGAR is off, then tells the user the stream is off the air; no retry
        // is scheduled here.
        Log.d(LOG, "playerException"  + error.toString());

        mostraToastMensagens("A transmissão não está no ar agora, tente acessar mais tarde.");
    }

    @Override
    public void playerMetadata(String key, String valor) {
        if (DEBUGAR){Log.d(LOG, "playerMetadata: " + "Key: " + key + ",valor:" + valor);
        }
        try{
            if (key.equals("StreamTitle")){
                // Splits on every hyphen: "Artist - Song" gives the title Artist and the text
                // Song, and "A - B - C" keeps A and B and drops C. A title without a hyphen gives
                // one part. An empty title also gives one empty part, which falls back to
                // descricao1. A title made only of hyphens, such as "-", gives an empty array and
                // both fallbacks.
                String[] artistaMusica = valor.split("-");
                if (artistaMusica.length >= 2){
                    setTxtMetaTitle(artistaMusica[0].trim());
                    setTxtMetaGenre(artistaMusica[1].trim());
                }else if (artistaMusica.length == 1){
                    String artista = artistaMusica[0].trim();

                    if (artista.length() > 0 ){
                        setTxtMetaTitle(artista);
                    }else {
                        setTxtMetaTitle(getResources().getString(R.string.descricao1));
                    }
                    setTxtMetaGenre(getResources().getString(R.string.descricao2));
                }else{
                    setTxtMetaTitle(getResources().getString(R.string.descricao1) );
                    setTxtMetaGenre(getResources().getString(R.string.descricao2) );
                }
                // Rebuilds the notification with the new texts; mNotificationManager is already
                // set by then, so the receiver is not registered a second time.
                criarNotificacaoAudio();
            }else if (key.equals("icy-name") ){
            }else if (key.equals("content-type") ){

            }else if (key.equals("icy-br") ){
            }
        }catch (Exception e){
            // Any failure, including a null key or value, is only logged and leaves the previous
            // texts and notification in place.
            if (DEBUGAR){Log.d(LOG, "playerMetaData erro: " + e.getMessage());}
        }

    }
    /**
     * Static so other classes can poll the status text without binding to the service.
     */
    public static String getEstado(){
        return txtStatus;
    }

    @Override
    public void onMetadata(Metadata metadata) {

    }

    @Override
    public void playerAudioTrackCreated(AudioTrack audioTrack) {
        if (DEBUGAR){
            Log.d(LOG, "PlaybackRate: " + audioTrack.getPlaybackRate());
            Log.d(LOG, "PlayState: " + audioTrack.getPlayState());
            Log.d(LOG, "AudioFormat: " + audioTrack.getAudioFormat());
            Log.d(LOG, "StreamType: " + audioTrack.getStreamType());
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }
    public static Boolean getVarPlayerStarted(){
        return varPlayerStarted;
    }

    public static  String getTxtMetaTitle() {
        return txtMetaTitle;
    }

    public static void setTxtMetaTitle(String txtMetaTitle) {
        Servico.txtMetaTitle = txtMetaTitle;
    }

    public static String getTxtMetaGenre() {
        return txtMetaGenre;
    }

    public static void setTxtMetaGenre(String txtMetaGenre) {
        Servico.txtMetaGenre = txtMetaGenre;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    /**
     * Builds a fresh player for the saved choice and prepares it with the stream, but does not
     * start playback; callers follow it with tocarMusica or rely on the retry that onPlayerError
     * posts. Any existing player is unhooked and released first, so the old instance no longer
     * calls back into the service.
     */
    private void configurarPlayer(){
        if (multiPlayer != null) {
            multiPlayer.removeListener(this);
            multiPlayer.release();
            multiPlayer = null;
        }
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getApplicationContext());
        // 1. Create a default TrackSelector
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        // 2. Create the player
        multiPlayer = ExoPlayerFactory.newSimpleInstance(this, renderersFactory, trackSelector, new DefaultLoadControl());

        // 3. Prepare the player with the media sources
        multiPlayer.addListener(this);
        multiPlayer.addMetadataOutput(this);

        DataSource.Factory dataSourceFactory =
                new DefaultDataSourceFactory(getApplicationContext(), "ExoplayerDemo");


        // Progressive streams go through IcyDataSourceFactory, which receives this service as its
        // last argument; HLS and DASH streams use the ordinary factories instead.
        IcyDataSourceFactory factory = new IcyDataSourceFactory(getApplicationContext(),"ExoplayerDemo",true, this);
        DataSource.Factory mediaDataSourceFactory = buildDataSourceFactory(bandwidthMeter);

        // Stays empty for any choice other than 2, 3 or 4, and the empty string then falls through
        // to the extractor branch below.
        String url = "";
        if (TIPORADIO == 2){
            url = getResources().getString(R.string.urlRadio1);
        }else if(TIPORADIO == 3){
            url = getResources().getString(R.string.urlRadio2);
        }else if(TIPORADIO == 4){
            url = getResources().getString(R.string.urlRadio3);
        }else{
            if (DEBUGAR) {Log.d(LOG, "configurarPlayer: TIPORADIO=" + TIPORADIO);}
        }

        BaseMediaSource source;

        // The stream type is chosen by substring, so a URL with .m3u8 followed by query parameters
        // still counts as HLS. Anything without .m3u8 or .mpd is treated as a progressive stream.
        if (url.contains(".m3u8")){
            source = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));
        }else if(url.contains(".mpd")){//Dash
            // The manifest is loaded through buildDataSourceFactory(null), so only the chunk
            // requests are measured by the bandwidth meter.
            source = new DashMediaSource.Factory(
                    new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                    buildDataSourceFactory(null)).createMediaSource(Uri.parse(url));
        }else{
            source = new ExtractorMediaSource.Factory(factory).createMediaSource(Uri.parse(url));
        }

        // prepare starts loading immediately, and that loading is what triggers the loading and
        // buffering callbacks.
        multiPlayer.prepare(source);

    }
   /**
    * DefaultDataSourceFactory sends http and https URIs to the HTTP factory below and handles
    * local schemes such as file and asset itself.
    */
   private DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(this, bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
        }

    private HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // The user agent is built by Util.getUserAgent from the app and the given name.
        String userAgent = Util.getUserAgent(this, "ExoplayerDemo");
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
    }
    /**
     * Static entry point for the UI and the receiver. Clearing paradoPeloUsuario here lets a later
     * focus regain resume playback after any explicit play.
     */
    public static void tocarMusica(){
         if (multiPlayer != null) {multiPlayer.setPlayWhenReady(true);}
        paradoPeloUsuario = false;
    }
    /**
     * With usuario true the pause counts as the user's, which stops focus regain from resuming.
     * With false, as the focus listener passes, it pauses without touching the flag, so an earlier
     * user pause is kept.
     */
    public static void pararMusica(boolean usuario){
        if (multiPlayer != null){ multiPlayer.setPlayWhenReady(false);}
        if (usuario) {paradoPeloUsuario = usuario;}
    }

    /**
     * Called from onDestroy. The listener is removed first, so the pause and release below no
     * longer reach onPlayerStateChanged, and varPlayerStarted keeps its last value.
     */
    private void removerPlayer() {

        if (multiPlayer != null) {
            multiPlayer.removeListener(this);
            if (varPlayerStarted) {pararMusica(true);}
            multiPlayer.release();
            multiPlayer = null;
        }
    }
    /**
     * Creates the focus listener once and asks for lasting focus on the music stream; it returns
     * true only when focus is granted. While afChangeListener is set, a second call does nothing
     * and returns false.
     */
    private boolean registraAudioListerner(){
        boolean retorno = false;
        if (afChangeListener == null) {
            afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int i) {

                    // Both lasting and transient loss pause with usuario false, so gaining focus
                    // back resumes unless the user had paused. Other changes, such as a duck
                    // request, are ignored.
                    if (i == AudioManager.AUDIOFOCUS_LOSS) {
                        if (DEBUGAR){Log.d(LOG, "AudioManager.AUDIOFOCUS_LOSS");
                        }
                        if (multiPlayer != null && varPlayerStarted){pararMusica(false);}
                    } else if (i == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        if (DEBUGAR){Log.d(LOG, "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT");
                        }
                        if (multiPlayer != null && varPlayerStarted){pararMusica(false);}
                    } else if (i == AudioManager.AUDIOFOCUS_GAIN) {
                        if (DEBUGAR){Log.d(LOG, "AudioManager.AUDIOFOCUS_GAIN");}
                        // Example: the user taps Pause, then a call takes focus and ends; on gain
                        // paradoPeloUsuario is true, so playback stays paused.
                        if (multiPlayer != null && !(varPlayerStarted) && !paradoPeloUsuario){tocarMusica();
                        }

                    }
                }
            };
            try{
                // A denied request or an exception is only logged; onCreate still goes on to build
                // the player and play.
                int result = audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    if (DEBUGAR){Log.d(LOG, "Requisição de audio obtida com sucesso.");}
                    retorno = true;
                } else {if (DEBUGAR){Log.d(LOG, "Falha na requisição de audio.");}}
            }catch (Exception e){
                if (DEBUGAR){Log.d(LOG, "Falha na requisição de audio. erro:" + e.getMessage());}
            }
        }

        return  retorno;
    }
    /**
     * Gives up focus with the same listener object that requested it, then clears it so
     * registraAudioListerner can register again.
     */
    private void removerAudioListener(){
        if(audioManager != null){
            audioManager.abandonAudioFocus(afChangeListener);
            afChangeListener = null;
        }
    }
    private  int retornaOpcaoSelecionada(){

        // Returns -1 when nothing was saved, which onCreate treats as video mode.
        return getSharedPreferences("tiporadio",MODE_PRIVATE).getInt("tipoSelecionado", -1);
    }
    /**
     * Handles the two notification buttons, and each acts only when it would change something:
     * Pause only when playback was requested, Play only when it was not. A Pause from here counts
     * as the user's, so a later focus regain will not undo it.
     */
    private final BroadcastReceiver recebe = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("br.com.solnonia.canal39.action.pause")){
                if (DEBUGAR) {Log.d(LOG, "BroadcastReceiver: PAUSE");}
                if (varPlayerStarted) {pararMusica(true);}
            }else if (intent.getAction().equals("br.com.solnonia.canal39.action.play")){
                if (DEBUGAR) {Log.d(LOG, "BroadcastReceiver: PLAY");}
                if (!varPlayerStarted){
                    tocarMusica();
                    paradoPeloUsuario = false;
                }
            }
        }
    };
    /**
     * Shows a long toast with the application context, so no activity has to be open.
     */
    private void mostraToastMensagens(String string){
        Toast.makeText(getApplicationContext(), string,Toast.LENGTH_LONG).show();
    }

}
