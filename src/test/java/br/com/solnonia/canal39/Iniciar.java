/*
 * Runs the whole app against the local station for a fixed time and logs what a user would see. It
 * asserts nothing and is meant to be watched. Control passes from the button click, through the
 * recorded start intent, to a ServiceController, and then to a poll loop that drains the main
 * looper every 100 ms.
 */
package br.com.solnonia.canal39;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The app's start on its host here, Robolectric; not part of the plain test run. It builds
 * MainActivity as the launcher would, clicks the button of -Dopcao (tv, 1, 2 or 3), creates the
 * Servico that the click started and delivers its start command, then for -Dsegundos (10) runs the
 * main looper and prints each change of the status, the title, the text and the foreground
 * notification; then destroys the service.
 * stubs/estacao.sh mvn -B -q test -Dtest=Iniciar -Dopcao=1
 */
@RunWith(RobolectricTestRunner.class)
public class Iniciar {

    @Test
    public void iniciar() throws Exception {
        MainActivity tela = Robolectric.buildActivity(MainActivity.class).setup().get();
        String opcao = System.getProperty("opcao", "tv");
        int[] botoes = {R.id.botaoTv, R.id.botaoRadio1, R.id.botaoRadio2, R.id.botaoRadio3};
        // tv picks index 0, and a number is used as the index itself. So 1 presses botaoRadio1,
        // and 4 or more throws ArrayIndexOutOfBoundsException.
        tela.findViewById(botoes["tv".equals(opcao) ? 0 : Integer.parseInt(opcao)]).performClick();
        // Robolectric only records the start, so the service is built from the recorded intent.
        Intent iniciado = shadowOf(tela).getNextStartedService();
        // Start command with no flags and start id 1.
        ServiceController<Servico> servico = Robolectric.buildService(Servico.class, iniciado).create().startCommand(0, 1);

        long fim = System.currentTimeMillis() + 1000L * Integer.getInteger("segundos", 10);
        String anterior = "";
        while (System.currentTimeMillis() < fim) {
            // idle runs only the tasks already due. Posts from the loader thread arrive between
            // passes, during the sleep.
            shadowOf(Looper.getMainLooper()).idle();
            Notification notificacao = shadowOf(servico.get()).getLastForegroundNotification();
            String agora = "estado: " + Servico.getEstado() + " | título: " + Servico.getTxtMetaTitle()
                    + " | texto: " + Servico.getTxtMetaGenre() + " | notificação: " + (notificacao == null ? "nenhuma"
                    : notificacao.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                    + notificacao.extras.getCharSequence(Notification.EXTRA_TEXT));
            // Only changes are printed, so a 10 s run prints a few lines, not one every 100 ms.
            if (!agora.equals(anterior)) {
                System.out.println(agora);
                anterior = agora;
            }
            Thread.sleep(100);
        }
        servico.destroy();
    }
}
