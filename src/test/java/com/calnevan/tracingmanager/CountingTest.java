/*
 * Checks how EstadoTareaDTO and EstadoViajeDTO count status codes and turn counts into percentages
 * of the counted total, using fixed code sequences whose results can be worked out by hand.
 */
package com.calnevan.tracingmanager;

import static org.junit.Assert.assertEquals;

import com.calnevan.tracingmanager.bean.dto.EstadoTareaDTO;
import com.calnevan.tracingmanager.bean.dto.EstadoViajeDTO;

import org.junit.Test;

/** The counts and percentages behind the dashboards' bars. */
public class CountingTest {

    @Test
    public void taskStatesCountOneToTenAndRoundTheirShare() {
        EstadoTareaDTO tareas = new EstadoTareaDTO();
        // On an empty count, a percentage of zero must come out as 0 rather than fail on a zero
        // total.
        assertEquals(0, tareas.asPercentage(0));

        // Codes 0 and 11 fall outside 1 to 10 and are left out, so the total is 9; the two 7s make
        // terminado total 2.
        for (int estado : new int[]{1, 3, 5, 6, 7, 7, 8, 9, 10, 0, 11}) tareas.contar(estado);

        assertEquals(9, tareas.getTotalTareas());
        assertEquals(2, tareas.getTerminadoTotal());
        assertEquals(1, tareas.getRealizandoTarea());
        // The format is count-percent: 2 of 9 is 22.2, shown as 22.
        assertEquals("2-22%", tareas.formattedValue(tareas.getTerminadoTotal()));
        assertEquals("1-11%", tareas.formattedValue(tareas.getNoRealizado()));
    }

    @Test
    public void tripCodesFollowTheirOwnOrder() {
        EstadoViajeDTO viajes = new EstadoViajeDTO();
        assertEquals(0, viajes.getProgramadoPercentage());

        // The percentages are of 9 trips, not 10 (3 of 9 gives 33, 1 of 9 gives 11), so one of
        // these codes is not counted. Code 6, the only code given three times, must be fin carga,
        // and code 3, the only one given twice, must be en ruta.
        for (int estado : new int[]{1, 3, 3, 4, 5, 6, 6, 6, 2, 7}) viajes.contar(estado);

        assertEquals(2, viajes.getEnRuta());
        assertEquals(1, viajes.getFinalizado());
        assertEquals(1, viajes.getInicioCarga());
        assertEquals(3, viajes.getFinCarga());
        assertEquals(33, viajes.getFinCargaPercentage());
        assertEquals(11, viajes.getAptPercentage());
    }
}
