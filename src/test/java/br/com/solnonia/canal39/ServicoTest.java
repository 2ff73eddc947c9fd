/*
 * Drives Servico against the local station through Estacao and checks what the user meets: the
 * foreground notification and its actions, the status text, toasts, audio focus, and recovery
 * after errors or dropped streams. Each test starts the service with a saved option, waits on the
 * main looper for a status, and ends with onDestroy. Servico's status is read through static
 * methods and carries over between tests, so tests wait for each status instead of reading it
 * once.
 */
package br.com.solnonia.canal39;

import static br.com.solnonia.canal39.Estacao.derrubarOuvintes;
import static br.com.solnonia.canal39.Estacao.esperar;
import static br.com.solnonia.canal39.Estacao.iniciar;
import static br.com.solnonia.canal39.Estacao.titulo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ServicoTest {

    /**
     * Toast text Servico shows when the stream cannot be opened. It is matched exactly.
     */
    private static final String ERRO = "A transmissão não está no ar agora, tente acessar mais tarde.";

    private static String tituloDe(Notification notificacao) {
        // String.valueOf turns a missing extra into the text null, so a missing title fails the
        // comparison instead of throwing.
        return String.valueOf(notificacao.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static String textoDe(Notification notificacao) {
        return String.valueOf(notificacao.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static ShadowAudioManager audio(Servico servico) {
        return shadowOf((AudioManager) servico.getSystemService(Context.AUDIO_SERVICE));
    }

    @Test
    public void semOpcaoMostraANotificacaoDeVideo() {
        // With no saved option, the notification already exists after onCreate alone, and it opens
        // MainActivity when tapped.
        Servico servico = iniciar(-1);
        Notification notificacao = shadowOf(servico).getLastForegroundNotification();
        assertEquals(servico.getString(R.string.app_name), tituloDe(notificacao));
        assertEquals("Video Player", textoDe(notificacao));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notificacao.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void radio1PedeOFocoTocaEMostraPlayEPause() throws Exception {
        Servico servico = iniciar(2);
        // Audio focus is requested in onCreate, before the stream plays.
        assertNotNull(audio(servico).getLastAudioFocusRequest());
        esperar(Servico::getEstado, "Tocando");
        Notification.Action[] acoes = shadowOf(servico).getLastForegroundNotification().actions;
        // Play comes first and Pause second; pauseEPlayDaNotificacao sends them by these indexes.
        assertEquals("Play", acoes[0].title);
        assertEquals("Pause", acoes[1].title);
        servico.onDestroy();
    }

    @Test
    public void tituloDoStreamViraTituloETexto() throws Exception {
        Servico servico = iniciar(2);
        // The station's title is split at " - ", giving title A and text B.
        titulo("A - B");
        esperar(Servico::getTxtMetaTitle, "A");
        assertEquals("B", Servico.getTxtMetaGenre());
        Notification notificacao = shadowOf(servico).getLastForegroundNotification();
        assertEquals("A", tituloDe(notificacao));
        assertEquals("B", textoDe(notificacao));

        titulo("Sozinho");
        esperar(Servico::getTxtMetaTitle, "Sozinho");
        // A title without " - " is kept whole, and the text falls back to descricao2.
        assertEquals(servico.getString(R.string.descricao2), Servico.getTxtMetaGenre());

        titulo("");
        // An empty title falls back to descricao1 for the title and descricao2 for the text.
        esperar(Servico::getTxtMetaTitle, servico.getString(R.string.descricao1));
        assertEquals(servico.getString(R.string.descricao2), Servico.getTxtMetaGenre());
        servico.onDestroy();
    }

    @Test
    public void erroAvisaETentaDeNovoAteODestroy() throws Exception {
        // Option 5 has no URL, so the stream can't be opened.
        Servico servico = iniciar(5);
        // The toast comes first; the error status is then awaited.
        esperar(ShadowToast::getTextOfLatestToast, ERRO);
        esperar(Servico::getEstado, "Ocorreu um erro, reinicie o player");
        // After the error, a retry is scheduled on timerHandler.
        assertTrue(servico.timerHandler.hasCallbacks(servico.timerRunnable));

        // The player rebuilt on IDLE fails too, and stays paused.
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep gives the loader thread time to fail again before the next idle delivers that
        // failure.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Servico.getVarPlayerStarted());
        // Reset so that the next ERRO wait passes only on a new toast.
        ShadowToast.reset();

        // Moving the clock 5 s ahead lets the retry timer fire. The retry starts the player, which
        // fails and shows the toast again.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        esperar(Servico::getVarPlayerStarted, true);
        esperar(ShadowToast::getTextOfLatestToast, ERRO);

        servico.onDestroy();
        // onDestroy must cancel the timer, or retries would go on after the service is gone.
        assertFalse(servico.timerHandler.hasCallbacks(servico.timerRunnable));
    }

    @Test
    public void fimDoStreamReconstroiOPlayerETocaDeNovo() throws Exception {
        Servico servico = iniciar(2);
        // The status of an earlier test is still set until this player reports.
        esperar(Servico::getEstado, "Carregando...");
        esperar(Servico::getEstado, "Tocando");
        // Killing the listener ends the progressive read. The player reports the stream's end,
        // which Servico shows as Encerrado... before building a new player.
        derrubarOuvintes();
        esperar(Servico::getEstado, "Encerrado...");
        esperar(Servico::getEstado, "Tocando");
        servico.onDestroy();
    }

    @Test
    public void pauseEPlayDaNotificacao() throws Exception {
        Servico servico = iniciar(2);
        esperar(Servico::getEstado, "Tocando");
        Notification.Action[] acoes = shadowOf(servico).getLastForegroundNotification().actions;
        // Sends Pause the way a tap on the notification would.
        acoes[1].actionIntent.send();
        esperar(Servico::getEstado, "Parado");
        assertFalse(Servico.getVarPlayerStarted());
        acoes[0].actionIntent.send();
        esperar(Servico::getEstado, "Tocando");
        servico.onDestroy();
    }

    @Test
    public void focoDeAudioPausaERetomaSeOUsuarioNaoParou() throws Exception {
        Servico servico = iniciar(2);
        esperar(Servico::getEstado, "Tocando");
        AudioManager.OnAudioFocusChangeListener foco = audio(servico).getLastAudioFocusRequest().listener;
        // Both permanent and transient loss pause playback, and regaining focus resumes it after
        // either.
        foco.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        esperar(Servico::getEstado, "Parado");
        foco.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        esperar(Servico::getEstado, "Tocando");
        foco.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        esperar(Servico::getEstado, "Parado");
        foco.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        esperar(Servico::getEstado, "Tocando");

        // A stop by the user must not be undone when focus comes back.
        Servico.pararMusica(true);
        esperar(Servico::getEstado, "Parado");
        foco.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // Runs any resume the gain might have posted before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Servico.getVarPlayerStarted());
        servico.onDestroy();
    }

    @Test
    public void hlsEDashTocam() throws Exception {
        // A progressive read of these files would end ("Encerrado...") and rebuild the player.
        for (int opcao : new int[]{3, 4}) {
            Servico servico = iniciar(opcao);
            esperar(Servico::getEstado, "Tocando");
            // Half a second lets the loader finish reading the playlist or manifest. The status
            // must still be Tocando afterwards.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Tocando", Servico.getEstado());
            servico.onDestroy();
        }
    }

    @Test
    public void acaoStopforegroundParaEOnDestroyLiberaTudo() throws Exception {
        Servico servico = iniciar(2);
        esperar(Servico::getEstado, "Tocando");
        // This action leaves the foreground and stops the service. Both are checked before
        // onDestroy runs.
        servico.onStartCommand(new Intent("br.com.solnonia.canal39.action.stopforeground"), 0, 1);
        assertTrue(shadowOf(servico).isForegroundStopped());
        assertTrue(shadowOf(servico).isStoppedBySelf());

        AudioManager.OnAudioFocusChangeListener foco = audio(servico).getLastAudioFocusRequest().listener;
        servico.onDestroy();
        // onDestroy unregisters every receiver and abandons focus with the same listener that
        // requested it.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
        assertSame(foco, audio(servico).getLastAbandonedAudioFocusListener());
        // The released player reports nothing more, not even the pause of onDestroy.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Still Tocando, not Parado: nothing reported after the release changes the status.
        assertEquals("Tocando", Servico.getEstado());
        // A screen may still call play once no player is left.
        Servico.tocarMusica();
    }

    @Test
    public void clienteLigadoGanhaANotificacaoDoPlayer() throws Exception {
        Servico servico = iniciar(2);
        titulo("Banda - Canção");
        esperar(Servico::getTxtMetaTitle, "Banda");
        ((Servico.LocalBinder) servico.onBind(new Intent())).getService().criarNotificacaoAudioExo();
        Notification notificacao = shadowOf(servico).getLastForegroundNotification();
        assertEquals("Banda", tituloDe(notificacao));
        assertEquals("Canção", textoDe(notificacao));
        assertNotNull(notificacao.getLargeIcon());

        servico.onDestroy();
        // onDestroy also stops the service itself.
        assertTrue(shadowOf(servico).isStoppedBySelf());
    }
}
