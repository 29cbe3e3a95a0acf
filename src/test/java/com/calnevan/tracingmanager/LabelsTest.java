/*
 * Checks, under Robolectric, that label texts from a server JSON object are laid over the built-in
 * defaults when stored and read back through AppUtil. It also checks that a user session keeps its
 * company id and profile ids when stored, that a user built with missing keys still works, and
 * that no session is left after sign-out.
 */
package com.calnevan.tracingmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.calnevan.tracingmanager.bean.Usuario;
import com.calnevan.tracingmanager.util.AppUtil;
import com.calnevan.tracingmanager.util.EtiquetaUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Labels from the server over the C.Tag defaults; and the stored session they go with. */
@RunWith(RobolectricTestRunner.class)
public class LabelsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void serverTextsOverrideDefaultsAndSurviveBeingStored() throws Exception {
        // Before anything is stored, reading the labels already gives the default text, so the
        // getter works on an empty store.
        assertEquals("Rechazado", AppUtil.obtenerEtiquetas(context).getEstado_tarea_rechazado());

        EtiquetaUtil server = EtiquetaUtil.fromJson(new JSONObject(
                "{\"estados_de_viajes\": \"Viajes del día\", \"estado_tarea_rechazado\": null, \"otra\": \"x\"}"));
        AppUtil.guardarEtiquetas(context, server);
        EtiquetaUtil stored = AppUtil.obtenerEtiquetas(context);

        assertEquals("Viajes del día", stored.getEstados_de_viajes());
        // The null from the server did not replace the default text.
        assertEquals("Rechazado", stored.getEstado_tarea_rechazado());
        // A key the server object lacks keeps its default.
        assertEquals("Número de Incidentes", stored.getNumero_de_incidentes());
        assertEquals(25, stored.toJson().length());
        // fromJson accepts a null argument and returns null instead of throwing.
        assertNull(EtiquetaUtil.fromJson(null));
    }

    @Test
    public void sessionKeepsCompanyAndProfilesAndToleratesMissingKeys() throws Exception {
        AppUtil.guardarSession(context, new Usuario(new JSONObject(
                "{\"usuarioId\": 7, \"nombre\": \"Ana Torres\", \"compania\": {\"companiaId\": 15},"
                        + " \"listPerfil\": [{\"perfilId\": 1}, {\"perfilId\": 99}]}")));
        Usuario stored = AppUtil.obtenerSession(context);
        // The nested compania.companiaId is read into the flat companiaId field, and each
        // listPerfil object is cut down to its perfilId, in order.
        assertEquals(Long.valueOf(15), stored.companiaId);
        assertEquals(2, stored.listPerfil.size());
        assertEquals(Long.valueOf(99), stored.listPerfil.get(1));

        Usuario bare = new Usuario(new JSONObject("{\"usuarioId\": 8}"));
        assertNull(bare.companiaId);
        assertEquals(0, bare.listPerfil.size());
        // Only usuarioId is written back, so a null companiaId and an empty profile list add no
        // keys.
        assertEquals("{\"usuarioId\":8}", bare.toJSON().toString());

        AppUtil.cerrarSession(context);
        // After cerrarSession, reading the session gives null, not an empty user.
        assertNull(AppUtil.obtenerSession(context));
    }
}
