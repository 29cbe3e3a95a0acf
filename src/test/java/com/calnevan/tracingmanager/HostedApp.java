package com.calnevan.tracingmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.calnevan.tracingmanager.bean.Usuario;
import com.calnevan.tracingmanager.config.App;
import com.calnevan.tracingmanager.config.api.ExecuteApi;
import com.calnevan.tracingmanager.util.AppUtil;
import com.calnevan.tracingmanager.util.EtiquetaUtil;
import com.calnevan.tracingmanager.view.activity.MainActivity;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import server.Backend;

/** The app in Robolectric against the backend stand-in, serving a copy of data.json a test may edit. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostedApp {
    private static Backend backend;
    private static Path data;

    @BeforeClass
    public static void startBackend() throws IOException {
        // Each class serves a temporary file, so edits never touch stubs/backend/data.json.
        data = Files.createTempFile("data", ".json");
        backend = Host.startBackend(data.toString());
    }

    @Before
    public void freshData() throws IOException {
        // Every test starts from the original data, so one test's edits can't leak into the next.
        Files.copy(Path.of("stubs/backend/data.json"), data, StandardCopyOption.REPLACE_EXISTING);
    }

    @After
    public void closeActivities() {
        // Ends the screens each test started, so their clocks stop posting into the next test.
        Host.closeAll();
    }

    @AfterClass
    public static void stopBackend() throws IOException {
        backend.stop();
        // The backend is stopped first, so the file is no longer served when it is deleted.
        Files.delete(data);
    }

    /** Changes the served data: the first match of a regular expression. */
    protected static void edit(String regex, String to) throws IOException {
        String text = Files.readString(data, StandardCharsets.UTF_8);
        // A pattern that is missing fails the test instead of silently serving unchanged data. Its
        // '.' does not match line breaks.
        if (!Pattern.compile(regex).matcher(text).find()) throw new AssertionError("not in data: " + regex);
        // Only the first match changes, and the next request the app makes sees the change.
        Files.writeString(data, text.replaceFirst(regex, to), StandardCharsets.UTF_8);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores Ana's session (company 15) with these profiles and the company's labels, as signing in does. */
    protected static void signedIn(Long... perfiles) {
        Usuario usuario = new Usuario();
        usuario.usuarioId = 7L;
        usuario.nombre = "Ana Torres";
        usuario.companiaId = 15L;
        // The profiles set here decide what the screens show, e.g. whether the supervisor filter
        // appears.
        usuario.listPerfil = Arrays.asList(perfiles);
        AppUtil.guardarSession(app(), usuario);
        // No failure listener is given: the labels only load when the backend has them.
        ExecuteApi.executeRequest(App.getInstance().getUsuarioApi().cargarEtiquetas(15L),
                labels -> AppUtil.guardarEtiquetas(app(), EtiquetaUtil.fromJson(new JSONObject(labels))), null);
    }

    protected static MainActivity startMain() {
        MainActivity main = (MainActivity) Host.start(new Intent(app(), MainActivity.class));
        loaded(main);
        return main;
    }

    /** Waits until the screen's requests have answered and its pies have grown. */
    protected static void loaded(Activity activity) {
        View progress = activity.findViewById(R.id.progressBar);
        Host.idleUntil(() -> progress == null || progress.getVisibility() != View.VISIBLE);
        // Lets the pies' grow animation finish before values are read.
        Host.idleFor(600);
    }

    /** Threads running code of a class whose name starts so. */
    private static long running(String type) {
        // Counts threads with any frame of a class whose name starts with type, including inner
        // and lambda classes.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> Arrays.stream(thread.getStackTrace())
                .anyMatch(frame -> frame.getClassName().startsWith(type))).count();
    }

    /**
     * After the user has left a screen before it loaded: lets every request answer and the
     * screen's threads (its clock and loads) end. Returns what a background thread threw; what the
     * main thread throws reaches the test.
     */
    protected static List<Throwable> thrownAfterLeaving(Class<? extends Fragment> screen) {
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects what background threads throw instead of letting the default handler report it.
        // The old handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> thrown.add(error));
        try {
            // Both the screen's own threads and OkHttp's in-flight calls must end within ten
            // seconds, or the wait counts as a failure.
            if (!Host.idleUntil(() -> running(screen.getName()) == 0 && running("okhttp3.RealCall$AsyncCall") == 0)) {
                thrown.add(new AssertionError("still running after the screen was left"));
            }
            // One more turn runs what the ending threads posted, so main-thread errors surface
            // before returning.
            Host.idleUntil(() -> true);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return thrown;
    }

    /** Opens the main screen up to resumed, before its first frame and its requests' answers. */
    protected static ActivityController<MainActivity> openMain() {
        // Not recorded by Host, so closeAll won't end it, and the caller destroys it itself.
        return Robolectric.buildActivity(MainActivity.class).create().start().resume();
    }

    protected static Fragment content(Activity main) {
        return ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** A tap on a drawer entry. */
    protected static void drawer(Activity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        // One looper turn lets the chosen screen's fragment transaction run.
        Host.idleUntil(() -> true);
    }
}
