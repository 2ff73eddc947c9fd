/*
 * Gives the Robolectric tests a Servico set up as the app would set it up, a way to drive the main
 * looper until a value arrives, and control over the Icecast station on localhost:8039 through its
 * admin API. A test calls iniciar first, and esperar then runs the service's posted work. titulo
 * and derrubarOuvintes change what the station sends, so a test can wait for the effect.
 */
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
import java.util.Scanner;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        // onCreate is called directly, not through the controller, so onStartCommand is never
        // delivered here.
        servico.onCreate();
        return servico;
    }

    /** Runs the main looper's due tasks one at a time until valor gives esperado, 20 s at most. */
    static void esperar(Supplier<Object> valor, Object esperado) throws InterruptedException {
        ShadowLooper principal = shadowOf(Looper.getMainLooper());
        long limite = System.currentTimeMillis() + 20000;
        // The value is checked before each task, so the loop stops at the first task that matches.
        // For example, Carregando... is caught before Tocando replaces it.
        while (!esperado.equals(valor.get()) && System.currentTimeMillis() < limite) {
            // When no task is due, the loader thread may still post more, so the loop sleeps 20 ms
            // instead of ending.
            if (principal.isIdle()) {Thread.sleep(20);} else {principal.runOneTask();}
        }
        // After 20 s without a match, this fails with the last value read.
        assertEquals(esperado, valor.get());
    }

    /** Sets the title of mount /radio1 through Icecast's admin API. */
    static void titulo(String titulo) throws IOException {
        // URLEncoder writes a space as +, which is turned into %20; for example, A - B is sent as
        // A%20-%20B.
        admin("metadata?mount=/radio1&mode=updinfo&song=" + URLEncoder.encode(titulo, "UTF-8").replace("+", "%20"));
    }

    /** Closes every listener's connection to mount /radio1, as when the stream drops. */
    static void derrubarOuvintes() throws IOException {
        // Client IDs are taken from the XML reply with a regex. With no listeners connected,
        // nothing is killed.
        Matcher id = Pattern.compile("<ID>(\\d+)</ID>").matcher(admin("listclients?mount=/radio1"));
        while (id.find()) {
            admin("killclient?mount=/radio1&id=" + id.group(1));
        }
    }

    private static String admin(String pedido) throws IOException {
        HttpURLConnection conexao = (HttpURLConnection) new URL("http://localhost:8039/admin/" + pedido).openConnection();
        conexao.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:canal39".getBytes()));
        // Any status other than 200 fails the test at once.
        assertEquals(200, conexao.getResponseCode());
        // The \A delimiter makes next return the whole body. An empty body makes hasNext false,
        // and an empty string is returned.
        try (Scanner resposta = new Scanner(conexao.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return resposta.hasNext() ? resposta.next() : "";
        }
    }
}
