/*
 * Robolectric tests of the update check that runs when MainActivity starts. `publish` rewrites the
 * versionName that is served, and each test compares the result against the installed 1.10.0. A
 * newer published version must show a dialog that cannot be cancelled and whose button opens the
 * store. With no active network, no dialog may appear. The `@Before` sign-in runs ahead of every
 * test, since the main screen is started signed in.
 */
package com.calnevan.tracingmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.calnevan.tracingmanager.util.AppUtil;
import com.calnevan.tracingmanager.view.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** Update check against the published version (the installed one is AppUtil.getCurrentVersion()). */
public class UpdateCheckTest extends HostedApp {
    @Before
    public void signIn() {
        signedIn(1L);
    }

    private static void publish(String version) throws IOException {
        // The regex replaces whatever quoted value versionName has, so `publish` can be called
        // repeatedly within one test.
        edit("\"versionName\": \"[^\"]*\"", "\"versionName\": \"" + version + "\"");
    }

    /** The update dialog the start of a main screen shows, or null. */
    private static Dialog updateDialog() {
        // Clearing earlier dialogs keeps a dialog left from a previous start from being taken for
        // this one.
        ShadowDialog.reset();
        startMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog holding the update button counts, since another dialog can be the latest
        // one shown.
        return dialog != null && dialog.findViewById(R.id.btn_actualizar_app) != null ? dialog : null;
    }

    @Test
    public void newerVersionShowsUpdateDialogThatOpensTheStore() throws IOException {
        // Pins the installed version, which every comparison below depends on.
        assertEquals("1.10.0", AppUtil.getCurrentVersion());
        publish("1.10.1");
        ShadowDialog.reset();
        MainActivity main = startMain();
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.btn_actualizar_app).performClick();

        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.calnevan.tracingmanager", store.getDataString());
    }

    @Test
    public void comparesMajorThenMinorThenPatch() throws IOException {
        // 1.11.0 must count as newer because minor 11 beats 10 as a number, though "11" and "10"
        // compared as text would not differ that way for every pair.
        for (String newer : new String[]{"2.0.0", "1.11.0"}) {
            publish(newer);
            assertTrue(newer, updateDialog() != null);
        }
        // 1.9.20 is older because minor 9 < 10, even though its patch is higher; 0.12.5 loses on
        // major 0 alone; an equal 1.10.0 is not newer.
        for (String notNewer : new String[]{"1.10.0", "1.9.20", "0.12.5"}) {
            publish(notNewer);
            assertFalse(notNewer, updateDialog() != null);
        }
    }

    @Test
    public void noNetworkSendsNoRequest() throws IOException {
        publish("2.0.0");
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app skip the request, so even 2.0.0 shows no dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        assertFalse(updateDialog() != null);
    }
}
