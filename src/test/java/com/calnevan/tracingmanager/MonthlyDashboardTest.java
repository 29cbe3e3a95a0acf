/*
 * Opens the monthly dashboard in MainActivity for a signed-in session. It checks the figures drawn
 * from the tasks and trips in data.json that fall in the current month, and how the filters narrow
 * them. The helpers share main and root, which only start() sets, so each test calls start()
 * before touching a filter. Tests that edit data.json do so before start() or before a refresh so
 * that the change is read. Multi-choice filters go through filter(), single-choice ones through
 * pick(), and filterItems() only reads a dialog's items; the first two call loaded(main) before
 * any assertion reads the figures.
 */
package com.calnevan.tracingmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;

import com.calnevan.tracingmanager.view.activity.MainActivity;
import com.calnevan.tracingmanager.view.fragment.DashboardMensualFragment;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.time.LocalDate;
import java.util.List;

/** Monthly dashboard of this month's tasks and trips in data.json. */
public class MonthlyDashboardTest extends HostedApp {
    /**
     * These stay null until start() runs, and every helper that looks up a view needs them set.
     */
    private MainActivity main;
    private View root;

    @Before
    public void open() {
        // Starting is left to each test so that data.json can be edited before the dashboard reads
        // it.
        signedIn(1L);
    }

    private void start() {
        main = startMain();
        // root is the view of the fragment in main's content area; every id below is looked up in
        // it.
        root = content(main).requireView();
    }

    private String text(int id) {
        return Host.text(root, id);
    }

    /** Taps a filter, checks these items of its dialog and presses OK; returns the dialog's items. */
    private ListAdapter filter(int id, int... items) {
        root.findViewById(id).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int item : items) shadowOf(dialog).clickOnItem(item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        loaded(main);
        // The adapter is read after OK has closed the dialog, and it still holds the items.
        return dialog.getListView().getAdapter();
    }

    /** Taps a single-choice filter and picks an item. */
    private void pick(int id, int item) {
        root.findViewById(id).performClick();
        // A single-choice list acts on the click itself, with no OK button to press.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        loaded(main);
    }

    @Test
    public void showsTheMonthsFigures() {
        start();

        // filterItems dismisses the dialog without choosing anything, so the figures stay on the
        // current month.
        assertEquals(12, filterItems(R.id.tvFilterDate).getCount());
        assertEquals("3", text(R.id.tvNumeroDeIncidentesValue));
        assertEquals("4", text(R.id.tvNumeroDeViajesValue));
        assertEquals("9", text(R.id.tvNumeroDeTareasValue));
        assertEquals("24%", text(R.id.tvFillRateValue));
        assertEquals("66%", text(R.id.tvInFullValue));
        assertEquals("80%", text(R.id.tvOnTimeValue));
        assertEquals("60%", text(R.id.tvLeadTimeValue));
        assertEquals("22%", text(R.id.tvEfectividadCobroValue));
        assertEquals("51%", text(R.id.tvUsoFlotaCapacidadValue));
        assertEquals("52%", text(R.id.tvUsoFlotaPesoValue));
        // The two efectividad values are formatted with a space before the percent sign, unlike
        // the other percentages.
        assertEquals("55 %", text(R.id.tvEfectividadAvanceValue));
        assertEquals("22 %", text(R.id.tvEfectividadTotalValue));
        // The pie's entry at index 1 must hold exactly 3.
        assertEquals(3f, ((PieChart) root.findViewById(R.id.pc_tarea_radio_control_mensual))
                .getData().getDataSet().getEntries().get(1).getValue(), 0f);
    }

    private ListAdapter filterItems(int id) {
        root.findViewById(id).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.dismiss();
        return dialog.getListView().getAdapter();
    }

    @Test
    public void earlierMonthIsPicked() throws IOException {
        // Minus the day of the month lands on the last day of the previous month; on the 10th, for
        // example, -10 days from today is the previous month's last day.
        int lastDayOfPreviousMonth = -LocalDate.now().getDayOfMonth();
        // The edit moves the state-7 task that sits at -40 onto that day, so it falls in the month
        // before.
        edit("\"dia\": -40, \"estado\": 7", "\"dia\": " + lastDayOfPreviousMonth + ", \"estado\": 7");
        start();

        // Item 1 of the date filter is the month before the current one, which now holds just the
        // moved task.
        pick(R.id.tvFilterDate, 1);

        assertEquals("1", text(R.id.tvNumeroDeTareasValue));
        assertEquals("100%", text(R.id.tvInFullValue));
    }

    @Test
    public void channelLoadsItsSubchannelsAndNarrowsTheFigures() {
        start();

        // Checking item 1 of the channel list, which is Moderno, narrows the figures to that
        // channel.
        assertEquals("Moderno", filter(R.id.tvCanal, 1).getItem(1));

        // The filter's label becomes a count of the checked items.
        assertEquals("1 seleccionado", text(R.id.tvCanal));
        assertEquals("2", text(R.id.tvNumeroDeTareasValue));
        assertEquals("1", text(R.id.tvNumeroDeViajesValue));
        // Subchannels arrive only after a channel is chosen, so the test reopens the dialog until
        // its list has one entry.
        Host.idleUntil(() -> {
            root.findViewById(R.id.tvSubCanal).performClick();
            return ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount() == 1;
        });
        ListAdapter subcanales = filter(R.id.tvSubCanal, 0);
        assertEquals("Supermercados", subcanales.getItem(0));
        assertEquals("1 seleccionado", text(R.id.tvSubCanal));
    }

    @Test
    public void filtersCombineAndClearFiltersResetsThem() {
        start();
        filter(R.id.tvZonaTransporte, 0);
        filter(R.id.tvCategoria, 0, 1);
        // Two checked items give the plural label.
        assertEquals("2 seleccionados", text(R.id.tvCategoria));
        assertEquals("5", text(R.id.tvNumeroDeTareasValue));
        filter(R.id.tvClienteTransporte, 1);
        // Filters combine: the client filter cuts the 5 tasks left by the other two down to 1.
        assertEquals("1", text(R.id.tvNumeroDeTareasValue));

        shadowOf(main).clickMenuItem(R.id.action_clear_filters);
        loaded(main);

        // Clearing restores the placeholder labels and the unfiltered count of 9.
        assertEquals("Categoría", text(R.id.tvCategoria));
        assertEquals("Zona de transporte", text(R.id.tvZonaTransporte));
        assertEquals("9", text(R.id.tvNumeroDeTareasValue));
    }

    @Test
    public void supervisorAndRefresh() throws IOException {
        start();
        pick(R.id.tvFilterSupervisor, 1);
        // A single-choice filter shows the chosen name instead of a count.
        assertEquals("Luis Rojas", text(R.id.tvFilterSupervisor));
        assertEquals("5", text(R.id.tvNumeroDeTareasValue));

        // Task 101 is moved to another supervisor; the count drops from 5 to 4 only once the
        // refresh re-reads the data.
        edit("\"tareaId\": 101, \"companiaId\": 15, \"supervisorId\": 3", "\"tareaId\": 101, \"companiaId\": 15, \"supervisorId\": 4");
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        loaded(main);

        assertEquals("4", text(R.id.tvNumeroDeTareasValue));
    }

    @Test
    public void taskTypesInEnglish() {
        start();

        ListAdapter tipos = filter(R.id.tvTipoTarea, 1);

        assertEquals("Delivery", tipos.getItem(0));
        assertEquals("Pick Up", tipos.getItem(1));
        // With only Pick Up checked, 2 tasks remain.
        assertEquals("2", text(R.id.tvNumeroDeTareasValue));
    }

    @Test
    @Config(qualifiers = "es")
    public void taskTypesInSpanish() {
        start();

        ListAdapter tipos = filterItems(R.id.tvTipoTarea);

        assertEquals("Entrega", tipos.getItem(0));
        assertEquals("Recojo", tipos.getItem(1));
    }

    @Test
    public void leavingBeforeItHasLoadedEndsItsClockAndLoads() {
        // The activity is taken down right after it opens, before its data has loaded, and
        // thrownAfterLeaving must report nothing thrown by the monthly fragment.
        openMain().pause().stop().destroy();

        assertEquals(List.of(), thrownAfterLeaving(DashboardMensualFragment.class));
    }
}
