/*
 * A Robolectric test of `EstadoTarea.toJSONObject`. It checks that task and user ids nest as
 * objects, that estadoTarea is written as "estado", and that unset fields are left out, so an
 * empty report gives {}.
 */
package com.calnevan.tracingmanager;

import static org.junit.Assert.assertEquals;

import com.calnevan.tracingmanager.bean.EstadoTarea;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The task-state report. */
@RunWith(RobolectricTestRunner.class)
public class TaskReportTest {

    @Test
    public void nestsTaskAndUserRenamesStateAndLeavesNullsOut() throws Exception {
        EstadoTarea report = new EstadoTarea();
        report.tareaId = 105L;
        report.usuarioId = 7L;
        report.estadoTarea = 7;
        report.estadoGps = true;
        report.bateria = 80;

        JSONObject json = report.toJSONObject();

        // The expected text also fixes the key order and the `@type` marker inside tarea.
        assertEquals("{\"tarea\":{\"tareaId\":105,\"@type\":\"Tarea\"},\"usuario\":{\"usuarioId\":7},"
                + "\"estado\":7,\"estadoGps\":true,\"bateria\":80}", json.toString());
        assertEquals("{}", new EstadoTarea().toJSONObject().toString());
    }
}
