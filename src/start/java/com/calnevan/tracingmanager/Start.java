/*
 * Drives the app from the command line: a Backend serves the data file, the launcher activity
 * opens, Host.signIn fills and submits the login form, and the outcome is printed. If sign-in
 * leaves the user on the login screen, it prints the message dialog when one shows and any field
 * errors. Otherwise it waits for the next activity's progress bar to hide and walks content_main,
 * printing texts and pie slices. Both paths end by rendering the shown screen, with any dialog, to
 * a PNG.
 */
package com.calnevan.tracingmanager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.Backend;

/**
 * The README's start command: starts the backend stand-in, then the app in Robolectric through
 * its launcher, signs in with -Dusuario and -Dpassword (-Drecordar=true checks "remember"), and
 * prints what the screen then shows; a PNG of it goes to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Shared by the class-level setup and teardown, so the same server runs for the whole test and
     * is stopped afterwards.
     */
    private static Backend backend;

    /** Before the app's App starts, which builds Retrofit on the backend's address. */
    @BeforeClass
    public static void startBackend() throws Exception {
        // The data file can be chosen with -Dbackend.data and defaults to the repository's sample
        // file.
        backend = Host.startBackend(System.getProperty("backend.data", "stubs/backend/data.json"));
        System.out.println("Backend stand-in at " + backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void start() throws Exception {
        {
            Activity login = Host.launch();
            // A missing usuario or password is sent as an empty string, and Boolean.getBoolean
            // gives false unless -Drecordar is set to "true" in any case.
            Activity screen = Host.signIn(login, System.getProperty("usuario", ""),
                    System.getProperty("password", ""), Boolean.getBoolean("recordar"));
            DialogFragment dialog = null;
            // A null result means no activity was started, so the login screen is reported and
            // rendered, together with its message dialog if one exists.
            if (screen == null) {
                screen = login;
                dialog = Host.dialog(login, "MessageDialog");
                System.out.println("Activity: " + login.getClass().getSimpleName());
                if (dialog != null) {
                    View view = dialog.requireView();
                    System.out.println("Dialog: " + Host.text(view, R.id.tv_titulo));
                    System.out.println("Message: " + Host.text(view, R.id.tv_mensaje));
                }
                // Prints each field's hint with its error, so a rejected form shows which input
                // failed and why.
                for (int id : new int[]{R.id.tilUsuario, R.id.tilPassword}) {
                    TextInputLayout field = login.findViewById(id);
                    if (field.getError() != null) {
                        System.out.println("Field " + field.getEditText().getHint() + ": " + field.getError());
                    }
                }
            } else {
                Activity main = screen;
                View progress = main.findViewById(R.id.progressBar);
                // A layout without a progressBar ends the wait at once; otherwise the wait lasts
                // until the loads hide it, or until Host's ten-second limit.
                Host.idleUntil(() -> progress == null || progress.getVisibility() != View.VISIBLE);
                System.out.println("Activity: " + main.getClass().getSimpleName());
                System.out.println("Title: " + main.getTitle());
                // Searched from the window's decor view rather than content_main, because the
                // header text sits outside the content area.
                System.out.println("Drawer header: " + Host.text(main.getWindow().getDecorView(), R.id.tv_nombre));
                print(main.findViewById(R.id.content_main));
            }
            // Lets timed animations, such as the pies growing, finish before the frame is drawn.
            Host.idleFor(1000);
            String file = "target/start.png";
            // The dialog is null on the signed-in path, so only the activity's window is drawn
            // there.
            Host.render(screen, dialog, file);
            System.out.println("Screen written to " + new java.io.File(file).getAbsolutePath());
        }
    }

    /** Each shown text with an id, and each pie's slices, in layout order. */
    private static void print(View view) {
        // Both INVISIBLE and GONE views are skipped with their whole subtree, so hidden
        // alternatives are not printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only TextViews that have an id and non-empty text are printed; line breaks become spaces
        // so each view stays on one output line.
        if (view instanceof TextView && view.getId() != View.NO_ID && ((TextView) view).length() > 0) {
            String name = view.getResources().getResourceEntryName(view.getId());
            System.out.println("  " + name + ": " + ((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof PieChart) {
            StringBuilder slices = new StringBuilder();
            PieChart chart = (PieChart) view;
            if (chart.getData() != null) {
                for (PieEntry entry : chart.getData().getDataSet().getEntries()) {
                    // The cast truncates each value, so a slice of 4.0 prints as 4.
                    slices.append(' ').append(entry.getLabel()).append('=').append((int) entry.getValue());
                }
            }
            String name = view.getResources().getResourceEntryName(view.getId());
            System.out.println("  " + name + ":" + (slices.length() == 0 ? " (sin datos)" : slices));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
