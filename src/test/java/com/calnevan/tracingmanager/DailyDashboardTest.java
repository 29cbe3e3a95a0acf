/*
 * Checks the daily dashboard on the main screen against the served data: the date range, the trip
 * and task bars, the effectiveness values, the radius pie, the supervisor filter and the rows that
 * open a list. Each test stores a session through signedIn, opens MainActivity and waits for its
 * loads before reading views, and a test may first edit the served data.
 */
package com.calnevan.tracingmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.calnevan.tracingmanager.util.AppUtil;
import com.calnevan.tracingmanager.view.activity.DetalleActivity;
import com.calnevan.tracingmanager.view.activity.MainActivity;
import com.calnevan.tracingmanager.view.fragment.DashboardDiarioFragment;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** Daily dashboard of today's tasks and trips in data.json. */
public class DailyDashboardTest extends HostedApp {

    /**
     * Runs before each test so the stored selection is "1" before MainActivity reads it.
     */
    @Before
    public void chooseDaily() {
        AppUtil.saveItemSeleccionado(app(), "1");
    }

    /**
     * Each bar shows its value in one of two TextViews, in or out; this helper reads whichever of
     * the pair is visible.
     */
    private static String shown(View root, int in, int out) {
        View visible = root.findViewById(in).getVisibility() == View.VISIBLE ? root.findViewById(in) : root.findViewById(out);
        return Host.text(visible, visible.getId());
    }

    @Test
    public void showsTodaysBarsEffectivenessAndRadiusPie() {
        signedIn(1L);
        MainActivity main = startMain();
        View root = content(main).requireView();

        // The expected date is built with the same pattern in UTC and must read today at both ends
        // of the range.
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        String today = day.format(new Date());
        assertEquals(today + " - " + today, Host.text(root, R.id.tv_fecha));
        assertEquals("Viajes del día", Host.text(root, R.id.tvDashboardViajesTitle));
        assertEquals("Por atender", Host.text(root, R.id.tvTareaPendienteTitle));
        // Trip bars are shares of 4 trips (1 of 4 is 25%); task bars are shares of 9 tasks (1 of 9
        // is 11%, 2 of 9 is 22%).
        assertEquals("1-25%", shown(root, R.id.tvProgramadoIn, R.id.tvProgramadoOut));
        assertEquals("0-0%", shown(root, R.id.tvEnAptIn, R.id.tvEnAptOut));
        assertEquals("1-25%", shown(root, R.id.tvFinCargaIn, R.id.tvFinCargaOut));
        assertEquals("1-11%", shown(root, R.id.tvTareaPendienteIn, R.id.tvTareaPendienteOut));
        assertEquals("2-22%", shown(root, R.id.tvTareaTerminadoTotalIn, R.id.tvTareaTerminadoTotalOut));
        // The same value can land in either view: here programado shows in the in view, while
        // pendiente shows in the out view.
        assertEquals(View.VISIBLE, root.findViewById(R.id.tvProgramadoIn).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tvTareaPendienteOut).getVisibility());
        assertEquals("55 %", Host.text(root, R.id.tvEfectividadAvanceValue));
        // Total effectiveness matches the terminado total share, 2 of 9 tasks.
        assertEquals("22 %", Host.text(root, R.id.tvEfectividadTotalValue));
        // The first radius slice is 4 tasks, labelled with its share of 9: 44.44%.
        List<PieEntry> radio = ((PieChart) root.findViewById(R.id.pc_tarea_radio_control)).getData().getDataSet().getEntries();
        assertEquals(4f, radio.get(0).getValue(), 0f);
        assertEquals("(44.44%)", radio.get(0).getLabel());
        assertEquals(3f, radio.get(1).getValue(), 0f);
        assertEquals(View.VISIBLE, root.findViewById(R.id.cardSupervisor).getVisibility());
        assertFalse(Host.text(root, R.id.tvTime).isEmpty());
    }

    @Test
    public void supervisorFilterReloadsAndTaskRowOpensItsList() {
        signedIn(1L);
        MainActivity main = startMain();
        View root = content(main).requireView();

        root.findViewById(R.id.tvFilterSupervisor).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker lists supervisors in served order; index 2 is the one chosen, and clicking it
        // reloads the dashboard for that supervisor.
        assertEquals("Carla Pérez", picker.getListView().getAdapter().getItem(2));
        shadowOf(picker).clickOnItem(2);
        loaded(main);

        assertEquals("Carla Pérez", Host.text(root, R.id.tvFilterSupervisor));
        // After the filter, task bars are shares of 4 tasks and trip bars shares of 2 trips (1 of
        // 2 is 50%).
        assertEquals("0-0%", shown(root, R.id.tvTareaPendienteIn, R.id.tvTareaPendienteOut));
        assertEquals("1-25%", shown(root, R.id.tvTareaEnClienteIn, R.id.tvTareaEnClienteOut));
        assertEquals("1-50%", shown(root, R.id.tvFinCargaIn, R.id.tvFinCargaOut));

        root.findViewById(R.id.llBtnTareaTerminadoParcial).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(DetalleActivity.class.getName(), list.getComponent().getClassName());
        // The row passes its task code and the chosen supervisor's id, 4, to the list screen.
        assertEquals(8, list.getIntExtra("ESTADO", 0));
        assertEquals(4L, list.getLongExtra("SUPERVISOR_ID", 0));
    }

    @Test
    public void refreshReloads() throws IOException {
        signedIn(1L);
        MainActivity main = startMain();
        // The lazy group keeps the fields between tareaId and estado, and because "." does not
        // match a line break, both must sit on the same line of the data file. Moving task 102 to
        // code 1 adds one pending task.
        edit("\"tareaId\": 102, (.*?)\"estado\": 3", "\"tareaId\": 102, $1\"estado\": 1");

        shadowOf(main).clickMenuItem(R.id.action_refresh);
        loaded(main);

        // Pending rises from 1 of 9 to 2 of 9 only if the refresh fetched the edited data.
        assertEquals("2-22%", shown(content(main).requireView(), R.id.tvTareaPendienteIn, R.id.tvTareaPendienteOut));
    }

    @Test
    public void leavingBeforeItHasLoadedEndsItsClockAndLoads() {
        signedIn(1L);
        // The screen is destroyed after resume but before its first frame or any answer, so its
        // loads finish with no screen to update.
        openMain().pause().stop().destroy();

        assertEquals(List.of(), thrownAfterLeaving(DashboardDiarioFragment.class));
    }

    @Test
    public void supervisorFilterOnlyForProfiles1_11And99() {
        // Each signedIn overwrites the stored profiles: 5 alone hides the filter, while 11 or 99
        // anywhere in the list shows it.
        signedIn(5L);
        assertEquals(View.GONE, content(startMain()).requireView().findViewById(R.id.cardSupervisor).getVisibility());
        signedIn(5L, 11L);
        assertEquals(View.VISIBLE, content(startMain()).requireView().findViewById(R.id.cardSupervisor).getVisibility());
        signedIn(99L, 5L);
        assertEquals(View.VISIBLE, content(startMain()).requireView().findViewById(R.id.cardSupervisor).getVisibility());
    }
}
