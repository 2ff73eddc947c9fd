/*
 * Checks the path from a tap on the radio 1 button to the status text on screen. The tap saves
 * option 2 and stops and restarts Servico. The test then builds the started service, waits for
 * Tocando against the local station, and lets the activity's once-a-second refresh show it.
 */
package br.com.solnonia.canal39;

import static br.com.solnonia.canal39.Estacao.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void radio1SalvaAOpcaoReiniciaOServicoEMostraOEstado() throws Exception {
        MainActivity tela = Robolectric.buildActivity(MainActivity.class).setup().get();
        tela.findViewById(R.id.botaoRadio1).performClick();

        // -1 as the default means nothing was saved, so 2 proves the click wrote the option.
        assertEquals(2, tela.getSharedPreferences("tiporadio", Context.MODE_PRIVATE).getInt("tipoSelecionado", -1));
        // The stop is recorded too, because selecionar stops the service before starting it.
        assertEquals(Servico.class.getName(), shadowOf(tela).getNextStoppedService().getComponent().getClassName());
        Intent iniciado = shadowOf(tela).getNextStartedService();
        assertEquals(Servico.class.getName(), iniciado.getComponent().getClassName());

        // Robolectric records the start; the test runs the service as the system would.
        ServiceController<Servico> servico = Robolectric.buildService(Servico.class, iniciado).create();
        esperar(Servico::getEstado, "Tocando");
        // One second of looper time lets atualizarEstado run again after the status has become
        // Tocando.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((TextView) tela.findViewById(R.id.textoEstado)).getText().toString().startsWith("Tocando"));
        servico.destroy();
    }
}
