package com.calnevan.tracingmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Backend;

/**
 * Runs the app in Robolectric as Android would: the backend stand-in on loopback, the launcher
 * activity from the manifest, activities started through the intents the app sends, and the main
 * looper turned until the requests have answered. Used by the start command and the tests.
 */
public final class Host {
    /**
     * Every activity start() builds is kept here, so closeAll can end it after a run or test.
     */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    private Host() {
    }

    /** Starts the backend stand-in on the data file and points the app at it (before App starts). */
    public static Backend startBackend(String dataFile) throws IOException {
        // Port 0 takes any free port; url() reports the port that was actually bound.
        Backend backend = Backend.start(Path.of(dataFile), 0);
        // This must be set before App builds Retrofit, or the app points at another address.
        System.setProperty("backend.url", backend.url());
        return backend;
    }

    /** Turns the main looper (where Retrofit answers) until done holds or ten seconds pass. */
    public static boolean idleUntil(BooleanSupplier done) {
        // This is a ten-second deadline. On timeout the method returns false, and callers such as
        // signIn go on anyway.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Runs the callbacks Retrofit has posted, then checks done. Before returning true, at
            // least one turn has always run.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try {
                // The short sleep gives OkHttp's threads time to answer before the next turn.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored for the caller, and the wait is reported as not
                // done.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Lets the main looper's clock run, e.g. past the splash and the chart animations. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the launcher activity the manifest declares. */
    public static Activity launch() {
        // The manifest's launcher activity, so a run starts where a user's tap would.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /** Starts the activity an intent names, as the system would for startActivity. */
    public static Activity start(Intent intent) {
        try {
            // The intent must name a component. An implicit intent makes getComponent() null and
            // throws here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, as the system
            // would.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            started.add(controller);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Destroys the activities started here, as the system does when the app ends, so that their
     * fragments' background threads (the dashboards' clocks) stop posting to the main looper.
     */
    public static void closeAll() {
        for (ActivityController<? extends Activity> controller : started) {
            // Only activities not yet destroyed are taken through pause, stop and destroy.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        started.clear();
    }

    /**
     * Types the user and password into the login form, presses Ingresar and waits for the answer:
     * returns the activity the app then started, or null when it stayed on the login screen.
     */
    public static Activity signIn(Activity login, String usuario, String password, boolean recordar) {
        // Lets the clock run past the splash before the form is filled.
        idleFor(800);
        ((TextView) login.findViewById(R.id.txt_usuario)).setText(usuario);
        ((TextView) login.findViewById(R.id.txt_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.chkRemember)).setChecked(recordar);
        login.findViewById(R.id.btn_ingresar).performClick();
        TextInputLayout tilUsuario = login.findViewById(R.id.tilUsuario), tilPassword = login.findViewById(R.id.tilPassword);
        // Waits for any of the login's three outcomes: it finished, it showed a MessageDialog, or
        // a field shows an error.
        idleUntil(() -> login.isFinishing() || dialog(login, "MessageDialog") != null
                || tilUsuario.getError() != null || tilPassword.getError() != null);
        // When the login finished, the app has started its next activity; nothing started means it
        // stayed.
        Intent next = shadowOf(login).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    /** The dialog shown under a tag by the activity or any of its fragments, or null. */
    public static DialogFragment dialog(Activity activity, String tag) {
        // Fragments show their dialogs through their child managers, so those are searched before
        // the activity's own.
        for (Fragment fragment : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
            Fragment found = fragment.getChildFragmentManager().findFragmentByTag(tag);
            if (found instanceof DialogFragment) return (DialogFragment) found;
        }
        Fragment found = ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        return found instanceof DialogFragment ? (DialogFragment) found : null;
    }

    /** Text of a TextView in a view tree. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Draws the activity's window, and a dialog's window over it when one shows, into a PNG. */
    public static void render(Activity activity, DialogFragment dialog, String file) throws IOException {
        View screen = activity.getWindow().getDecorView();
        // A fixed portrait size, so every PNG has the same dimensions.
        int width = 720, height = 1280;
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null && dialog.getDialog() != null) {
            // Dims the screen under the dialog with black at alpha 0x99, about 60%.
            canvas.drawColor(0x99000000);
            View window = dialog.getDialog().getWindow().getDecorView();
            // The dialog takes 90% of the width, 648 px of 720, and at most the full height.
            window.measure(View.MeasureSpec.makeMeasureSpec(width * 9 / 10, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            // This centres the dialog: (720 - 648) / 2 = 36 px from the left, and half the
            // leftover height from the top.
            canvas.translate(width / 20f, (height - window.getMeasuredHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
