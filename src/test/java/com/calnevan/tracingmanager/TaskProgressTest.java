/*
 * Robolectric tests of the task-progress pie that MainActivity opens from its drawer. Each test
 * signs in and starts the main screen, then opens the pie through `open`, which waits for the
 * counts to load. They read the pie's slices and touch it through `tap`, which sizes the chart
 * itself so touch coordinates are known. They change the served tasks with `edit` and check what
 * the pie shows after a reload. The last test switches screens before the answer arrives and
 * expects the pie fragment to throw nothing afterwards.
 */
package com.calnevan.tracingmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calnevan.tracingmanager.view.activity.DetalleActivity;
import com.calnevan.tracingmanager.view.activity.MainActivity;
import com.calnevan.tracingmanager.view.fragment.TableroFragment;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.List;

/** The pie of task counts per state 1 to 6 (TableroFragment, from the drawer). */
public class TaskProgressTest extends HostedApp {

    /**
     * Waits for loading before reading the view, so the returned chart already holds data;
     * `requireView` throws if the fragment has no view yet.
     */
    private static PieChart open(MainActivity main) {
        drawer(main, R.id.nav_tablero);
        loaded(main);
        return content(main).requireView().findViewById(R.id.pieChart);
    }

    private static List<PieEntry> slices(PieChart pie) {
        return pie.getData().getDataSet().getEntries();
    }

    /** A finger put down and lifted at an angle (degrees clockwise from 3 o'clock) inside the ring. */
    private static void tap(PieChart pie, double degrees) {
        // A fixed 600 x 600 measure and layout gives the chart a known centre at (300, 300)
        // without a real layout pass, so a point 200 px out can be aimed at.
        pie.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pie.layout(0, 0, 600, 600);
        // Example: 405 degrees has cos and sin of 45 degrees, about 0.707, so the tap lands near
        // (441.4, 441.4), below and right of the centre.
        float x = 300 + (float) (200 * Math.cos(Math.toRadians(degrees)));
        float y = 300 + (float) (200 * Math.sin(Math.toRadians(degrees)));
        long now = SystemClock.uptimeMillis();
        // Down and up come at the same point 50 ms apart with no move between them, so the chart
        // takes a tap, not a drag.
        pie.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void sliceOpensTheListOfItsStateAndAnEmptyListReloads() throws IOException {
        signedIn(1L);
        MainActivity main = startMain();
        PieChart pie = open(main);
        assertEquals("Avance de tareas", main.getTitle());
        assertEquals(TableroFragment.class, content(main).getClass());
        List<PieEntry> slices = slices(pie);
        assertEquals(4, slices.size());
        // An entry's data holds the state number, not its count, so slice 1 is state 3.
        assertEquals(3, slices.get(1).getData());
        assertEquals("En Ruta", slices.get(1).getLabel());
        assertEquals(ContextCompat.getColor(app(), R.color.estado_tarea_ruta), pie.getData().getDataSet().getColor(1));

        // 270 + 90 + 45 = 405, i.e. 45 degrees clockwise from 3 o'clock. With PieChart's default
        // start of 270 degrees, that point is (45 - 270 + 720) % 360 = 135 degrees into the pie,
        // which the assertions below expect to fall on slice 1.
        tap(pie, 270 + 90 + 45);
        // The slice opens DetalleActivity for a result, so it is read from the for-result queue,
        // and its ESTADO extra carries the tapped state.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DetalleActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(3, opened.intent.getIntExtra("ESTADO", 0));

        // Moves task 102 from state 3 to state 4 in the served data; the `$1` group keeps every
        // field between the two keys.
        edit("\"tareaId\": 102, (.*?)\"estado\": 3", "\"tareaId\": 102, $1\"estado\": 4");
        // Handing back RESULT_OK from the detail screen is what makes the pie reload; `loaded`
        // then waits for the new counts.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null);
        loaded(main);

        // Index 1 now holds state 4, so state 3 no longer has a slice after the edit.
        assertEquals(4, slices(pie).get(1).getData());
    }

    @Test
    public void refreshReloads() throws IOException {
        signedIn(1L);
        MainActivity main = startMain();
        PieChart pie = open(main);
        edit("\"tareaId\": 101, (.*?)\"estado\": 1", "\"tareaId\": 101, $1\"estado\": 2");

        // Only the toolbar refresh asks for the counts again here; the edit above changes nothing
        // on screen by itself.
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        loaded(main);

        // Task 101 moved from state 1 to state 2, so the first slice is now state 2, drawn in its
        // own colour.
        assertEquals(2, slices(pie).get(0).getData());
        assertEquals(ContextCompat.getColor(app(), R.color.estado_tarea_apt), pie.getData().getDataSet().getColor(0));
    }

    /** Opens the pie from the drawer and, before its answer, the daily dashboard. */
    private static void openAndLeave(MainActivity main) {
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Each navigation is followed by `executePendingTransactions`, so the pie fragment is
        // really added and then replaced while its request is still pending.
        drawer.performIdentifierAction(R.id.nav_tablero, 0);
        main.getSupportFragmentManager().executePendingTransactions();
        drawer.performIdentifierAction(R.id.nav_dashboard_diario, 0);
        main.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void leavingBeforeTheCountsOrTheErrorComeDoesNotCrash() throws IOException {
        signedIn(1L);
        MainActivity main = startMain();
        openAndLeave(main);
        // `thrownAfterLeaving` must report no exception from the pie fragment once its answer
        // reaches a fragment that is gone.
        assertEquals(List.of(), thrownAfterLeaving(TableroFragment.class));

        // A text estado makes the backend's `getAsInt` on that field fail, so the server answers
        // with an error status and a null resultado, and the error path is checked the same way.
        edit("\"tareaId\": 101, (.*?)\"estado\": 1", "\"tareaId\": 101, $1\"estado\": \"x\"");
        openAndLeave(main);
        assertEquals(List.of(), thrownAfterLeaving(TableroFragment.class));
    }
}
