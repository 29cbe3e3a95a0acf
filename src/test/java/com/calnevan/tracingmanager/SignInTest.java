/*
 * Drives LoginActivity through the Host and HostedApp helpers against server answers that depend
 * on the credentials: ana with secreto succeeds, ana with otra is refused, and rosa with clave
 * signs in but then fails to load labels. A success stores the session and the server labels,
 * subscribes to topic-15 for company 15, remembers the name only when asked, and opens
 * MainActivity. A failure shows a MessageDialog, leaves no stored session and removes the progress
 * dialog. Other tests cover blank fields, no network, answers that arrive while the activity is
 * stopped, leaving during the splash, and a stored session that skips the form.
 */
package com.calnevan.tracingmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.calnevan.tracingmanager.bean.Usuario;
import com.calnevan.tracingmanager.util.AppUtil;
import com.calnevan.tracingmanager.view.activity.LoginActivity;
import com.calnevan.tracingmanager.view.activity.MainActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Sign in. */
public class SignInTest extends HostedApp {

    /**
     * Returns the MessageDialog's title at index 0 and its message at index 1.
     */
    private static String[] dialog(Activity login) {
        DialogFragment dialog = Host.dialog(login, "MessageDialog");
        return new String[]{Host.text(dialog.requireView(), R.id.tv_titulo), Host.text(dialog.requireView(), R.id.tv_mensaje)};
    }

    /**
     * Gives the TextInputLayout's error text, which is null when the field has none.
     */
    private static CharSequence error(Activity login, int field) {
        return ((TextInputLayout) login.findViewById(field)).getError();
    }

    @Test
    public void goodCredentialsSaveSessionLabelsAndNameSubscribeAndOpenMain() {
        // Unsubscribing first lets the later check show that sign-in itself made the subscription.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("topic-15");
        Activity login = Host.launch();

        // The last argument is the remember-name choice; the next test passes false and expects no
        // suggestion.
        Activity main = Host.signIn(login, "ana", "secreto", true);

        assertTrue(main instanceof MainActivity);
        Usuario session = AppUtil.obtenerSession(app());
        assertEquals("Ana Torres", session.nombre);
        assertEquals(Long.valueOf(15), session.companiaId);
        assertEquals("Viajes del día", AppUtil.obtenerEtiquetas(app()).getEstados_de_viajes());
        assertEquals("Número de Viajes", AppUtil.obtenerEtiquetas(app()).getNumero_de_viajes());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("topic-15"));
        // Once sign-in has finished, the progress dialog is gone.
        assertNull(Host.dialog(login, "ProgressDialog"));

        AppUtil.cerrarSession(app());
        AutoCompleteTextView usuario = Host.launch().findViewById(R.id.txt_usuario);
        assertEquals(1, usuario.getAdapter().getCount());
        // After sign-out, the user field suggests the remembered name, stored upper-cased as ANA
        // from ana.
        assertEquals("ANA", usuario.getAdapter().getItem(0));
    }

    @Test
    public void nameIsNotRememberedUnlessChecked() {
        Activity login = Host.launch();
        Host.signIn(login, "jorge", "clave", false);

        AppUtil.cerrarSession(app());
        AutoCompleteTextView usuario = Host.launch().findViewById(R.id.txt_usuario);
        // With the remember choice off, no name is offered.
        assertEquals(0, usuario.getAdapter().getCount());
    }

    @Test
    public void emptyFieldGetsItsErrorAndNothingIsSent() {
        Activity login = Host.launch();

        // A null result means the activity stayed on the form; only the blank field gets the
        // error.
        assertNull(Host.signIn(login, "", "secreto", false));
        assertEquals("Este campo es obligatorio", error(login, R.id.tilUsuario));
        assertNull(error(login, R.id.tilPassword));

        // A password of spaces counts as empty, and the user field's error from the first attempt
        // is cleared.
        assertNull(Host.signIn(login, "ana", "  ", false));
        assertNull(error(login, R.id.tilUsuario));
        assertEquals("Este campo es obligatorio", error(login, R.id.tilPassword));
        // No progress dialog and no session: nothing was sent.
        assertNull(Host.dialog(login, "ProgressDialog"));
        assertNull(AppUtil.obtenerSession(app()));
    }

    @Test
    public void badCredentialsShowTheServersMessage() {
        Activity login = Host.launch();

        assertNull(Host.signIn(login, "ana", "otra", false));

        assertEquals("Error al ingresar", dialog(login)[0]);
        assertEquals("Usuario o contraseña incorrectos", dialog(login)[1]);
        assertNull(AppUtil.obtenerSession(app()));
        assertNull(Host.dialog(login, "ProgressDialog"));
    }

    @Test
    public void answersThatComeWhileTheAppIsInTheBackgroundAreKept() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        Activity login = controller.get();
        // Waits 800 ms of simulated time before typing, the same span the splash test waits.
        Host.idleFor(800);
        ((TextView) login.findViewById(R.id.txt_usuario)).setText("ana");
        ((TextView) login.findViewById(R.id.txt_password)).setText("otra");
        login.findViewById(R.id.btn_ingresar).performClick();
        // The activity is stopped with its state saved while the request is in flight, so the
        // answer must be handled after onSaveInstanceState, when a plain fragment commit would
        // throw.
        controller.pause().stop().saveInstanceState(new Bundle());

        // The error dialog still appears while the activity is stopped.
        assertTrue(Host.idleUntil(() -> Host.dialog(login, "MessageDialog") != null));
        controller.restart().resume();
        Host.idleUntil(() -> true);
        // After the restart, the server's message is still on screen and the progress dialog has
        // gone.
        assertEquals("Usuario o contraseña incorrectos", dialog(login)[1]);
        assertNull(Host.dialog(login, "ProgressDialog"));

        ((TextView) login.findViewById(R.id.txt_password)).setText("secreto");
        login.findViewById(R.id.btn_ingresar).performClick();
        // A successful answer that also comes while the activity is stopped still finishes the
        // login and starts MainActivity.
        controller.pause().stop().saveInstanceState(new Bundle());

        assertTrue(Host.idleUntil(login::isFinishing));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingDuringTheSplashDoesNotCrash() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).create().start().resume();

        // The activity is destroyed before the splash delay ends; the wait that follows lets any
        // pending work run, and the test passes if nothing throws.
        login.pause().stop().destroy();

        Host.idleFor(800);
    }

    @Test
    public void noNetworkShowsErrorDialog() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app report no connection, as the dialog below shows.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity login = Host.launch();

        assertNull(Host.signIn(login, "ana", "secreto", false));

        assertEquals("Error al ingresar", dialog(login)[0]);
        assertEquals("No hay conexión a internet", dialog(login)[1]);
    }

    @Test
    public void failingLabelsClearTheSession() {
        Activity login = Host.launch();

        // rosa's credentials belong to company 16, which has no labels; the session saved by the
        // sign-in is removed again and the login stays open.
        assertNull(Host.signIn(login, "rosa", "clave", false));

        assertEquals("Error al cargar etiquetas", dialog(login)[0]);
        assertEquals("La compañía 16 no tiene etiquetas", dialog(login)[1]);
        assertNull(AppUtil.obtenerSession(app()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void storedSessionGoesStraightToMain() {
        // With a session already stored, launching the login finishes it at once and starts
        // MainActivity without the form.
        signedIn(1L);

        Activity login = Host.launch();

        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
