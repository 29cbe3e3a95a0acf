/*
 * Opens DetalleActivity for a task state and a supervisor id and checks the list built from the
 * tasks in data.json. The title names the state in capitals, and each row shows client, company,
 * plate, date and state. For state 5 the state text gives way to three step buttons with set
 * colours. An empty result shows the empty view and still sets RESULT_OK, and a session without a
 * company ends in an error dialog.
 */
package com.calnevan.tracingmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevan.tracingmanager.bean.Usuario;
import com.calnevan.tracingmanager.util.AppUtil;
import com.calnevan.tracingmanager.view.activity.DetalleActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The task list for a state (DetalleActivity), from the tasks in data.json. */
public class TaskListTest extends HostedApp {

    /**
     * The state and supervisor go in as the ESTADO and SUPERVISOR_ID extras; loaded is called
     * before returning so callers read a filled list.
     */
    private static Activity list(int estado, long supervisorId) {
        Activity detalle = Host.start(new Intent(app(), DetalleActivity.class)
                .putExtra("ESTADO", estado).putExtra("SUPERVISOR_ID", supervisorId));
        loaded(detalle);
        return detalle;
    }

    /** The row at a position, laid out as the list shows it. */
    private static View row(Activity detalle, int position) {
        RecyclerView rows = detalle.findViewById(R.id.rv_puntos);
        // RecyclerView binds view holders only after measure and layout; a 720 by 2000 pixel exact
        // size makes room for the first rows, and findViewHolderForAdapterPosition gives null for
        // a row that was not laid out.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 2000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int tint(View row, int button) {
        return ((Button) row.findViewById(button)).getCurrentTextColor();
    }

    @Test
    public void listsTheTasksOfAStateWithItsLabel() {
        signedIn(1L);
        Activity detalle = list(7, 0);

        assertEquals("Tareas TERMINADO TOTAL", detalle.getTitle());
        assertEquals(3, ((RecyclerView) detalle.findViewById(R.id.rv_puntos)).getAdapter().getItemCount());
        View row = row(detalle, 0);
        assertEquals("Bodega Don Lucho", Host.text(row, R.id.tv_cliente));
        assertEquals("Transportes Lima", Host.text(row, R.id.tv_compania));
        assertEquals("ABC-123", Host.text(row, R.id.tv_placa));
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        // The date comes first as dd/MM/yyyy in the default locale, then 07:00; startsWith allows
        // for whatever follows.
        assertTrue(Host.text(row, R.id.tv_fecha).startsWith(today + " 07:00"));
        assertEquals("Terminado Total", Host.text(row, R.id.tv_estado));
        // For state 7 the step buttons are INVISIBLE rather than GONE, so the layout keeps their
        // space.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.layout_estados).getVisibility());
        assertEquals(View.GONE, detalle.findViewById(R.id.recyclerview_data_empty).getVisibility());

        // State 1 gives its own upper-case name in the title.
        assertEquals("Tareas POR ATENDER", list(1, 0).getTitle());
    }

    @Test
    public void statesThreeToSixShowTheStepButtons() {
        signedIn(1L);
        View row = row(list(5, 4), 0);

        assertEquals(View.GONE, row.findViewById(R.id.tv_estado).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_estados).getVisibility());
        assertEquals("En Cliente", Host.text(row, R.id.btn_cliente));
        // The three buttons take the secondary, estado_viaje and text_hint colours in order.
        assertEquals(ContextCompat.getColor(app(), R.color.secondary), tint(row, R.id.btn_cliente));
        assertEquals(ContextCompat.getColor(app(), R.color.estado_viaje), tint(row, R.id.btn_realizando));
        assertEquals(ContextCompat.getColor(app(), R.color.text_hint), tint(row, R.id.btn_finalizar));
    }

    @Test
    public void supervisorWithoutTasksGivesTheEmptyTextAndOk() {
        signedIn(1L);
        Activity detalle = list(5, 3);

        assertEquals(View.VISIBLE, detalle.findViewById(R.id.recyclerview_data_empty).getVisibility());
        // Even an empty list sets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(detalle).getResultCode());
    }

    @Test
    public void failureShowsErrorDialog() {
        // A user with only usuarioId has a null companiaId, so loading the tasks fails and the
        // generic error dialog shows.
        Usuario sinCompania = new Usuario();
        sinCompania.usuarioId = 7L;
        AppUtil.guardarSession(app(), sinCompania);
        Activity detalle = list(7, 0);

        DialogFragment dialog = Host.dialog(detalle, "MessageDialog");
        assertEquals("Error", Host.text(dialog.requireView(), R.id.tv_titulo));
        assertEquals("Ocurrió un error, inténtelo nuevamente", Host.text(dialog.requireView(), R.id.tv_mensaje));
    }
}
