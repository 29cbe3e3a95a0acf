/*
 * Tallies trips across six states and reports each state's rounded share of all counted trips.
 * contar adds one to the counter that matches a trip-state code from C and ignores any other code.
 * Each get...Percentage method divides its own counter by the current sum of all six counters.
 */
package com.calnevan.tracingmanager.bean.dto;

import com.calnevan.tracingmanager.util.C;

public class EstadoViajeDTO {

    private int programado = 0;
    private int apt = 0;
    private int inicioCarga = 0;
    private int finCarga = 0;
    private int enRuta = 0;
    private int finalizado = 0;

    /**
     * Uses float division rounded to the nearest integer. With programado 1 and enRuta 3 the total
     * is 4, giving 25 here and 75 from getEnRutaPercentage. When every counter is zero, 0f divided
     * by 0 is NaN and Math.round returns 0, so an empty tally shows 0% instead of throwing.
     */
    public int getProgramadoPercentage() {
        return Math.round((100f * programado) / (apt + programado + inicioCarga + finCarga + enRuta + finalizado));
    }

    public int getProgramado() {
        return programado;
    }

    public void setProgramado(int programado) {
        this.programado = programado;
    }

    public int getAptPercentage() {
        return Math.round((100f * apt) / (programado + apt + inicioCarga + finCarga + enRuta + finalizado));
    }

    public int getApt() {
        return apt;
    }

    public void setApt(int apt) {
        this.apt = apt;
    }

    public int getInicioCargaPercentage() {
        return Math.round((100f * inicioCarga) / (programado + apt + inicioCarga + finCarga + enRuta + finalizado));
    }

    public int getInicioCarga() {
        return inicioCarga;
    }

    public void setInicioCarga(int inicioCarga) {
        this.inicioCarga = inicioCarga;
    }

    public int getFinCargaPercentage() {
        return Math.round((100f * finCarga) / (programado + apt + inicioCarga + finCarga + enRuta + finalizado));
    }

    public int getFinCarga() {
        return finCarga;
    }

    public void setFinCarga(int finCarga) {
        this.finCarga = finCarga;
    }

    public int getEnRutaPercentage() {
        return Math.round((100f * enRuta) / (programado + apt + inicioCarga + finCarga + enRuta + finalizado));
    }

    public int getEnRuta() {
        return enRuta;
    }

    public void setEnRuta(int enRuta) {
        this.enRuta = enRuta;
    }

    public int getFinalizadoPercentage() {
        return Math.round((100f * finalizado) / (programado + apt + inicioCarga + finCarga + enRuta + finalizado));
    }

    public int getFinalizado() {
        return finalizado;
    }

    public void setFinalizado(int finalizado) {
        this.finalizado = finalizado;
    }

    /**
     * Each call counts one trip. The setters overwrite a counter directly, which also changes
     * every percentage, because all of them share the same total.
     */
    public void contar(int estado) {
        switch (estado) {
            case C.ESTADO_VIAJE_PROGRAMADO:
                this.programado++;
                break;
            case C.ESTADO_VIAJE_APT:
                this.apt++;
                break;
            case C.ESTADO_VIAJE_EN_RUTA:
                this.enRuta++;
                break;
            case C.ESTADO_VIAJE_FINALIZADO:
                this.finalizado++;
                break;
            case C.ESTADO_VIAJE_INICIO_CARGA:
                this.inicioCarga++;
                break;
            case C.ESTADO_VIAJE_FIN_CARGA:
                this.finCarga++;
                break;
        }
    }

}
