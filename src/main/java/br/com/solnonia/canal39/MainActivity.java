/*
 * Shows the playback status and lets the user choose what Servico plays. While the activity is
 * resumed, atualizarEstado reads Servico's static status, title and text once a second and shows
 * them in textoEstado. selecionar saves the tapped button's option and restarts Servico so that it
 * reads the new one.
 */
package br.com.solnonia.canal39;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

/**
 * The app's start: a button per mode saves the choice and starts Servico again in it, and a text
 * shows Servico's status and the stream's title while the screen is shown.
 */
public class MainActivity extends Activity {

    private TextView textoEstado;
    /**
     * Built with the thread that constructs the activity, the main one, so the runnable may change
     * the view.
     */
    private final Handler handler = new Handler();
    private final Runnable atualizarEstado = new Runnable() {
        @Override
        public void run() {
            String texto = Servico.getEstado();
            // An empty title or text adds no line.
            if (Servico.getTxtMetaTitle().length() > 0) {texto += "\n" + Servico.getTxtMetaTitle();}
            if (Servico.getTxtMetaGenre().length() > 0) {texto += "\n" + Servico.getTxtMetaGenre();}
            textoEstado.setText(texto);
            // Schedules itself again every 1000 ms until onPause removes the pending run.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        textoEstado = findViewById(R.id.textoEstado);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(atualizarEstado);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(atualizarEstado);
    }

    /** android:onClick of the four buttons; each button's tag is the option it saves. */
    public void selecionar(View botao) {
        // The tag must be a numeric string, or parseInt throws before anything is saved.
        // MainActivityTest shows the radio 1 button saving 2.
        int opcao = Integer.parseInt((String) botao.getTag());
        getSharedPreferences("tiporadio", MODE_PRIVATE).edit().putInt("tipoSelecionado", opcao).apply();
        // Servico reads the option once, in onCreate, so it is stopped and started again.
        Intent servico = new Intent(this, Servico.class);
        stopService(servico);
        startService(servico);
    }
}
