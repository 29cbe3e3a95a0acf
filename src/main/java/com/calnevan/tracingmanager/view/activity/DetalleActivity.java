/*
 * Shows the list of points for one task state, fetched from the server for the signed-in user.
 * onCreate sets up the list, progress bar and empty-state text, then calls mostrarDetalleEstado
 * with the ESTADO and SUPERVISOR_ID extras. onPostCreate builds the title from the same ESTADO.
 * The request's success callback fills the adapter and shows either the list or the empty text;
 * its error callback opens a message dialog. The activity must be started with extras, since
 * getExtras() is dereferenced unchecked.
 */
package com.calnevan.tracingmanager.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevan.tracingmanager.R;
import com.calnevan.tracingmanager.bean.Tarea;
import com.calnevan.tracingmanager.bean.Usuario;
import com.calnevan.tracingmanager.config.App;
import com.calnevan.tracingmanager.config.api.ExecuteApi;
import com.calnevan.tracingmanager.util.AppUtil;
import com.calnevan.tracingmanager.util.C;
import com.calnevan.tracingmanager.view.adapter.PuntoAdapter;
import com.calnevan.tracingmanager.view.dialog.MessageDialog;

import java.util.Locale;
import java.util.Objects;

public class DetalleActivity extends AppCompatActivity {
    private TextView emptyText;
    private ProgressBar progressBar;
    private PuntoAdapter adaptador;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detalle_activity);
        setSupportActionBar(findViewById(R.id.toolbar));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView rvPuntos = findViewById(R.id.rv_puntos);
        rvPuntos.setLayoutManager(new LinearLayoutManager(this));

        emptyText = findViewById(R.id.recyclerview_data_empty);
        progressBar = findViewById(R.id.progressBar);
        // The adapter is kept in a field so the request callback can hand it the fetched points
        // through swapData.
        rvPuntos.setAdapter(adaptador = new PuntoAdapter(this));

        // Cargar datos del servidor
        mostrarDetalleEstado(getIntent().getExtras().getInt("ESTADO"), getIntent().getExtras().getLong("SUPERVISOR_ID", 0));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A throwaway Tarea carrying only estado turns the state code into a label; the title
        // becomes the prompt_tareas text, a space, then that label in upper case.
        Tarea tarea = new Tarea();
        tarea.estado = getIntent().getExtras().getInt("ESTADO");
        setTitle(String.format(Locale.getDefault(), "%s %s", getString(R.string.prompt_tareas),
                tarea.getEstadoTareaToStringFromPreferences(this).toUpperCase()));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }

    /**
     * Obtener las listado de detalle de la entrega
     *
     * @param estado Estado seleccionado
     */
    private void mostrarDetalleEstado(Integer estado, long supervisor_id) {
        // The spinner shows and the empty text hides while the request is in flight.
        progressBar.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);

        Usuario usuario = Objects.requireNonNull(AppUtil.obtenerSession(this.getApplicationContext()));
        // The session's user and company ids go with the state and supervisor id; a supervisor id
        // of 0 is sent when that extra is absent.
        ExecuteApi.callRequest(App.getInstance().getTareaApi().detalleEstado(estado, usuario.usuarioId, usuario.companiaId, supervisor_id), puntos -> {
            progressBar.setVisibility(View.GONE);
            // A null or empty result shows the empty text and sets RESULT_OK; swapData still
            // receives the value, null included.
            if (puntos != null && puntos.size() > 0) {
                emptyText.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
                setResult(RESULT_OK);
            }
            adaptador.swapData(puntos);
        }, error -> {
            progressBar.setVisibility(View.GONE);

            // On failure only a generic error title and message are shown, not the error's
            // details.
            Bundle args = new Bundle();
            args.putString(C.ARG_DIALOG_TITLE, getString(R.string.title_dialog_error));
            args.putString(C.ARG_DIALOG_MESSAGE, getString(R.string.error_general));
            DialogFragment dialogMessage = new MessageDialog();
            dialogMessage.setArguments(args);
            dialogMessage.show(getSupportFragmentManager(), "MessageDialog");
        });
    }
}
