/*
 * Holds two fleet-use effectiveness values, by weight and by capacity, both starting at 0.0. They
 * are boxed Doubles, so a caller may set null, and the getter then returns null.
 */
package com.calnevan.tracingmanager.bean.dto;

public class UsoFlotaDTO {

    private Double efectividadPeso = 0.0;
    private Double efectividadCapacidad = 0.0;

    public Double getEfectividadPeso() {
        return efectividadPeso;
    }

    public void setEfectividadPeso(Double efectividadPeso) {
        this.efectividadPeso = efectividadPeso;
    }

    public Double getEfectividadCapacidad() {
        return efectividadCapacidad;
    }

    public void setEfectividadCapacidad(Double efectividadCapacidad) {
        this.efectividadCapacidad = efectividadCapacidad;
    }
}
