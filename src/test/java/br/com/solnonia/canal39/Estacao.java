package br.com.solnonia.canal39;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.function.Supplier;

/** Test helpers over the station that stubs/estacao.sh starts. */
final class Estacao {

    private Estacao() {
    }

    /**
     * Servico created with the option saved as MainActivity saves it (-1: none saved), before the
     * main looper runs any of its tasks, so that esperar sees every status in turn.
     */
    static Servico iniciar(int opcao) {
        SharedPreferences.Editor preferencias = RuntimeEnvironment.getApplication()
                .getSharedPreferences("tiporadio", Context.MODE_PRIVATE).edit();
        (opcao < 0 ? preferencias.remove("tipoSelecionado") : preferencias.putInt("tipoSelecionado", opcao)).commit();
        Servico servico = Robolectric.buildService(Servico.class).get();
        servico.onCreate();
        return servico;
    }

    /** Runs the main looper's due tasks one at a time until valor gives esperado, 20 s at most. */
    static void esperar(Supplier<Object> valor, Object esperado) throws InterruptedException {
        ShadowLooper principal = shadowOf(Looper.getMainLooper());
        long limite = System.currentTimeMillis() + 20000;
        while (!esperado.equals(valor.get()) && System.currentTimeMillis() < limite) {
            if (principal.isIdle()) {Thread.sleep(20);} else {principal.runOneTask();}
        }
        assertEquals(esperado, valor.get());
    }

    /** Sets the title of mount /radio1 through Icecast's admin API. */
    static void titulo(String titulo) throws IOException {
        HttpURLConnection conexao = (HttpURLConnection) new URL("http://localhost:8039/admin/metadata?mount=/radio1&mode=updinfo&song="
                + URLEncoder.encode(titulo, "UTF-8").replace("+", "%20")).openConnection();
        conexao.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:canal39".getBytes()));
        assertEquals(200, conexao.getResponseCode());
        conexao.disconnect();
    }
}
