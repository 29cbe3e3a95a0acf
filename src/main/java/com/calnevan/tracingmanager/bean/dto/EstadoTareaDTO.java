/*
 * Tallies tasks by state so that a summary can show each state's count and its share of the whole.
 * Callers pass one state code per task to contar, then read the counts through the getters.
 * asPercentage and formattedValue turn a count into a percentage by dividing by the sum of all ten
 * counters at the time of the call.
 */
package com.calnevan.tracingmanager.bean.dto;

import com.calnevan.tracingmanager.util.C;

public class EstadoTareaDTO {

    private int pendiente = 0;
    private int apt = 0;
    private int ruta = 0;
    private int espera = 0;
    private int cliente = 0;
    private int realizandoTarea = 0;
    private int terminadoTotal = 0;
    private int terminadoParcial = 0;
    private int rechazado = 0;
    private int noRealizado = 0;


    public int getPendiente() {
        return pendiente;
    }

    public void setPendiente(int pendiente) {
        this.pendiente = pendiente;
    }

    public int getApt() {
        return apt;
    }

    public void setApt(int apt) {
        this.apt = apt;
    }

    public int getRuta() {
        return ruta;
    }

    public void setRuta(int ruta) {
        this.ruta = ruta;
    }

    public int getEspera() {
        return espera;
    }

    public void setEspera(int espera) {
        this.espera = espera;
    }

    public int getCliente() {
        return cliente;
    }

    public void setCliente(int cliente) {
        this.cliente = cliente;
    }

    public int getRealizandoTarea() {
        return realizandoTarea;
    }

    public void setRealizandoTarea(int realizandoTarea) {
        this.realizandoTarea = realizandoTarea;
    }

    public int getTerminadoTotal() {
        return terminadoTotal;
    }

    public void setTerminadoTotal(int terminadoTotal) {
        this.terminadoTotal = terminadoTotal;
    }

    public int getTerminadoParcial() {
        return terminadoParcial;
    }

    public void setTerminadoParcial(int terminadoParcial) {
        this.terminadoParcial = terminadoParcial;
    }

    public int getRechazado() {
        return rechazado;
    }

    public void setRechazado(int rechazado) {
        this.rechazado = rechazado;
    }

    public int getNoRealizado() {
        return noRealizado;
    }

    public void setNoRealizado(int noRealizado) {
        this.noRealizado = noRealizado;
    }

    /**
     * Codes that match none of the ten task states in C are ignored, so they count towards no
     * state and not towards the total.
     */
    public void contar(int estado) {
        switch (estado) {
            case C.ESTADO_TAREA_PENDIENTE:
                pendiente++;
                break;
            case C.ESTADO_TAREA_APT:
                apt++;
                break;
            case C.ESTADO_TAREA_EN_RUTA:
                ruta++;
                break;
            case C.ESTADO_TAREA_EN_ESPERA:
                espera++;
                break;
            case C.ESTADO_TAREA_EN_CLIENTE:
                cliente++;
                break;
            case C.ESTADO_TAREA_REALIZANDO_TAREA:
                realizandoTarea++;
                break;
            case C.ESTADO_TAREA_TERMINADO_TOTAL:
                terminadoTotal++;
                break;
            case C.ESTADO_TAREA_TERMINADO_PARCIAL:
                terminadoParcial++;
                break;
            case C.ESTADO_TAREA_RECHAZADO:
                rechazado++;
                break;
            case C.ESTADO_TAREA_NO_REALIZADO:
                noRealizado++;
                break;
        }
    }

    /**
     * Builds text of the form count-percent%, for example "1-33%" for a count of 1 out of 3 tasks.
     */
    public String formattedValue(int cantidad) {
        return cantidad + "-" + asPercentage(cantidad) + "%";
    }

    /**
     * Rounds to the nearest whole percent of the sum of all counters, so the shares need not add
     * up to 100: three states with 1 task each give 33 each, 99 in total. The division is done in
     * float, so a zero total does not throw. A zero count gives NaN, which Math.round turns into
     * 0, and a positive count gives Infinity, which becomes Integer.MAX_VALUE.
     */
    public int asPercentage(int cantidad) {
        return Math.round((100f * cantidad) / (pendiente + apt + ruta + espera + cliente + realizandoTarea + terminadoTotal + terminadoParcial + rechazado + noRealizado));
    }

    public int getTotalTareas() {
        return (pendiente + apt + ruta + espera + cliente + realizandoTarea + terminadoTotal + terminadoParcial + rechazado + noRealizado);
    }

}
