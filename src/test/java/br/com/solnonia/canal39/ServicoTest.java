package br.com.solnonia.canal39;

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

    private static final String ERRO = "A transmissão não está no ar agora, tente acessar mais tarde.";

    private static String tituloDe(Notification notificacao) {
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
        assertNotNull(audio(servico).getLastAudioFocusRequest());
        esperar(Servico::getEstado, "Tocando");
        Notification.Action[] acoes = shadowOf(servico).getLastForegroundNotification().actions;
        assertEquals("Play", acoes[0].title);
        assertEquals("Pause", acoes[1].title);
        servico.onDestroy();
    }

    @Test
    public void tituloDoStreamViraTituloETexto() throws Exception {
        Servico servico = iniciar(2);
        titulo("A - B");
        esperar(Servico::getTxtMetaTitle, "A");
        assertEquals("B", Servico.getTxtMetaGenre());
        Notification notificacao = shadowOf(servico).getLastForegroundNotification();
        assertEquals("A", tituloDe(notificacao));
        assertEquals("B", textoDe(notificacao));

        titulo("Sozinho");
        esperar(Servico::getTxtMetaTitle, "Sozinho");
        assertEquals(servico.getString(R.string.descricao2), Servico.getTxtMetaGenre());

        titulo("");
        esperar(Servico::getTxtMetaTitle, servico.getString(R.string.descricao1));
        assertEquals(servico.getString(R.string.descricao2), Servico.getTxtMetaGenre());
        servico.onDestroy();
    }

    @Test
    public void erroAvisaETentaDeNovoAteODestroy() throws Exception {
        // Option 5 has no URL, so the stream can't be opened.
        Servico servico = iniciar(5);
        esperar(ShadowToast::getTextOfLatestToast, ERRO);
        esperar(Servico::getEstado, "Ocorreu um erro, reinicie o player");
        assertTrue(servico.timerHandler.hasCallbacks(servico.timerRunnable));

        // The player rebuilt on IDLE fails too, and stays paused.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Servico.getVarPlayerStarted());
        ShadowToast.reset();

        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        esperar(Servico::getVarPlayerStarted, true);
        esperar(ShadowToast::getTextOfLatestToast, ERRO);

        servico.onDestroy();
        assertFalse(servico.timerHandler.hasCallbacks(servico.timerRunnable));
    }
}
