/*
 * Keeps running totals of trips and incidents: contarViaje adds one trip per call, while
 * sumarIncidentes adds a given number of incidents at once, so one trip can contribute several
 * incidents.
 */
package com.calnevan.tracingmanager.bean.dto;

@SuppressWarnings({"WeakerAccess", "unused"})
public class ViajeDTO {

    private int totalIncidentes = 0;
    private int totalViajes = 0;

    public int getTotalIncidentes() {
        return totalIncidentes;
    }

    public void setTotalIncidentes(int totalIncidentes) {
        this.totalIncidentes = totalIncidentes;
    }

    public int getTotalViajes() {
        return totalViajes;
    }

    public void setTotalViajes(int totalViajes) {
        this.totalViajes = totalViajes;
    }

    public void sumarIncidentes(int v) {
        this.totalIncidentes += v;
    }

    public void contarViaje() {
        this.totalViajes++;
    }

}
