/*
 * Starts MainActivity with a stored session from signedIn and checks the drawer and the screens it
 * opens. The header shows the user's name, and the chosen dashboard fills the content area with a
 * matching title and is chosen again on the next start. The dashboard entry hides and shows its
 * two sub-items. Sign-out drops the topic subscription and the session, while exit keeps the
 * session. The notification permission is asked for at once, or only after a confirmation dialog
 * when a rationale is due.
 */
package com.calnevan.tracingmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.Menu;

import com.calnevan.tracingmanager.util.AppUtil;
import com.calnevan.tracingmanager.view.activity.LoginActivity;
import com.calnevan.tracingmanager.view.activity.MainActivity;
import com.calnevan.tracingmanager.view.dialog.ConfirmDialog;
import com.calnevan.tracingmanager.view.fragment.DashboardDiarioFragment;
import com.calnevan.tracingmanager.view.fragment.DashboardMensualFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;

/** Main screen and drawer; the notification permission. */
public class MainScreenTest extends HostedApp {

    @Test
    public void showsUserAndRestoresTheLastChosenDashboard() {
        signedIn(1L);
        MainActivity main = startMain();
        assertEquals("Ana Torres", Host.text(main.getWindow().getDecorView(), R.id.tv_nombre));
        // With no earlier choice, the monthly dashboard is the one shown first.
        assertTrue(content(main) instanceof DashboardMensualFragment);
        assertEquals("Indicadores / Mensual", main.getTitle());

        drawer(main, R.id.nav_dashboard_diario);
        assertTrue(content(main) instanceof DashboardDiarioFragment);
        assertEquals("Indicadores / Diario", main.getTitle());

        // A new activity in the same test opens on the daily dashboard, so the choice is stored
        // beyond the single activity instance.
        MainActivity again = startMain();
        assertTrue(content(again) instanceof DashboardDiarioFragment);
        assertEquals("Indicadores / Diario", again.getTitle());
    }

    @Test
    public void dashboardEntryFoldsAndUnfoldsItsItems() {
        signedIn(1L);
        MainActivity main = startMain();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();

        // The first tap hides both sub-items, and the title stays on the monthly dashboard, so
        // this entry does not change the content.
        drawer(main, R.id.nav_dashboard);
        assertFalse(menu.findItem(R.id.nav_dashboard_diario).isVisible());
        assertFalse(menu.findItem(R.id.nav_dashboard_mensual).isVisible());
        assertEquals("Indicadores / Mensual", main.getTitle());

        // A second tap shows them again, so the entry toggles.
        drawer(main, R.id.nav_dashboard);
        assertTrue(menu.findItem(R.id.nav_dashboard_diario).isVisible());
        assertTrue(menu.findItem(R.id.nav_dashboard_mensual).isVisible());
    }

    @Test
    public void signOutUnsubscribesClearsSessionAndReturnsToLogin() {
        signedIn(1L);
        // The subscription is made beforehand so the test can see sign-out remove it.
        FirebaseMessaging.getInstance().subscribeToTopic("topic-15");
        MainActivity main = startMain();

        drawer(main, R.id.nav_sign_out);

        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("topic-15"));
        assertNull(AppUtil.obtenerSession(app()));
        // Sign-out starts LoginActivity and finishes the main screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void exitCloses() {
        signedIn(1L);
        MainActivity main = startMain();

        drawer(main, R.id.nav_exit);

        assertTrue(main.isFinishing());
        // Unlike sign-out, exit only finishes the activity and leaves the stored session in place.
        assertEquals(AppUtil.obtenerSession(app()).nombre, "Ana Torres");
    }

    @Test
    public void asksForNotificationPermission() {
        signedIn(1L);
        MainActivity main = startMain();

        // When no rationale is due, the permission request goes out as soon as the activity
        // starts.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void rationaleIsExplainedBeforeAsking() {
        signedIn(1L);
        // With a rationale due, the activity shows ConfirmDialog first, and no request is made
        // until it is accepted.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        MainActivity main = startMain();
        ConfirmDialog dialog = (ConfirmDialog) main.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        assertEquals("Permisos de notificación", Host.text(dialog.requireView(), R.id.tv_titulo));
        assertNull(shadowOf(main).getLastRequestedPermission());

        // Accepting the dialog is what sends the request.
        dialog.requireView().findViewById(R.id.btn_aceptar).performClick();

        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }
}
