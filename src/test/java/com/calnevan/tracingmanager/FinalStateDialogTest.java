/*
 * Shows EstadoTareaDialog over a bare activity and checks what its save and cancel buttons report.
 * Each option gives its task code to the listener and closes the dialog; saving with nothing
 * chosen shows a toast and keeps the dialog open, and cancel reports nothing. A separate test
 * makes the calling activity the listener and recreates it before saving, to check that the choice
 * still reaches the new activity.
 */
package com.calnevan.tracingmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import androidx.fragment.app.FragmentActivity;

import com.calnevan.tracingmanager.util.AppUtil;
import com.calnevan.tracingmanager.util.EtiquetaUtil;
import com.calnevan.tracingmanager.view.dialog.EstadoTareaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The final state dialog, shown by a caller with its listener. */
@RunWith(RobolectricTestRunner.class)
public class FinalStateDialogTest {
    /**
     * Collects every code the dialog reports, in order, through the listener set in show.
     */
    private final List<Integer> chosen = new ArrayList<>();

    private EstadoTareaDialog show() {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EstadoTareaDialog dialog = new EstadoTareaDialog();
        dialog.setiEstadoTareaDialogListener(chosen::add);
        dialog.show(caller.getSupportFragmentManager(), "EstadoTareaDialog");
        // A single turn of the looper commits the show transaction, so the dialog's view exists
        // once this returns.
        Host.idleUntil(() -> true);
        return dialog;
    }

    private static void press(EstadoTareaDialog dialog, int button) {
        dialog.requireView().findViewById(button).performClick();
        Host.idleUntil(() -> true);
    }

    @Test
    public void optionsGiveSevenEightNineAndClose() {
        EtiquetaUtil etiquetas = new EtiquetaUtil();
        // Only the terminado total label is set in the stored labels, so that option shows the
        // stored text while the others keep their own text.
        etiquetas.setEstado_tarea_terminado_total("Entregado");
        AppUtil.guardarEtiquetas(RuntimeEnvironment.getApplication(), etiquetas);
        int[] options = {R.id.rb_total, R.id.rb_parcial, R.id.rb_rechazo};
        for (int option : options) {
            EstadoTareaDialog dialog = show();
            if (option == R.id.rb_total) {
                assertEquals("Entregado", ((RadioButton) dialog.requireView().findViewById(option)).getText().toString());
                // The parcial label was not stored, and still reads Terminado Parcial.
                assertEquals("Terminado Parcial", ((RadioButton) dialog.requireView().findViewById(R.id.rb_parcial)).getText().toString());
            }
            ((RadioButton) dialog.requireView().findViewById(option)).setChecked(true);
            press(dialog, R.id.btn_guardar);
            assertFalse(dialog.isAdded());
        }
        // The options are pressed in the order total, parcial, rechazo, and must give 7, 8 and 9,
        // one per dialog.
        assertEquals(List.of(7, 8, 9), chosen);
    }

    /** A screen that shows the dialog and is its listener. */
    public static class Caller extends FragmentActivity implements EstadoTareaDialog.IEstadoTareaDialogListener {
        /**
         * Static so that it outlives the activity instance that recreate replaces.
         */
        static final List<Integer> chosen = new ArrayList<>();

        @Override
        public void cambiarEstadoTarea(int nuevoEstado) {
            chosen.add(nuevoEstado);
        }
    }

    @Test
    public void afterARotationSaveStillReachesTheCaller() {
        // A named activity class is needed here because the activity itself is the listener and
        // must be rebuilt from its class on recreate.
        ActivityController<Caller> caller = Robolectric.buildActivity(Caller.class).setup();
        EstadoTareaDialog dialog = new EstadoTareaDialog();
        dialog.setiEstadoTareaDialogListener(caller.get());
        dialog.show(caller.get().getSupportFragmentManager(), "EstadoTareaDialog");
        Host.idleUntil(() -> true);

        // Recreate replaces both the activity and the dialog, so the dialog is looked up again by
        // its tag.
        caller.recreate();
        dialog = (EstadoTareaDialog) caller.get().getSupportFragmentManager().findFragmentByTag("EstadoTareaDialog");
        ((RadioButton) dialog.requireView().findViewById(R.id.rb_parcial)).setChecked(true);
        press(dialog, R.id.btn_guardar);

        // Code 8 must reach the recreated caller, although the listener was set on the instance
        // before recreate.
        assertEquals(List.of(8), Caller.chosen);
    }

    @Test
    public void nothingChosenToastsAndStaysOpen() {
        EstadoTareaDialog dialog = show();

        // Save is pressed with no option checked.
        press(dialog, R.id.btn_guardar);

        assertEquals("Seleccione un estado", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());
        assertTrue(chosen.isEmpty());
    }

    @Test
    public void cancelCloses() {
        EstadoTareaDialog dialog = show();
        ((RadioButton) dialog.requireView().findViewById(R.id.rb_total)).setChecked(true);

        // An option is checked, but cancel closes the dialog without reporting it.
        press(dialog, R.id.btn_cancelar);

        assertFalse(dialog.isAdded());
        assertTrue(chosen.isEmpty());
    }
}
