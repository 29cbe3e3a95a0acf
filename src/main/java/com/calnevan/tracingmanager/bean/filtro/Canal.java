/*
 * Holds a Canal's numeric id and nombre, readable only through getters, plus an isChecked flag
 * that starts false and can be toggled.
 */
package com.calnevan.tracingmanager.bean.filtro;

public class Canal {
    private boolean isChecked = false;
    private long canalId;
    private String nombre;

    public long getCanalId() {
        return canalId;
    }

    public String getNombre() {
        return nombre;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
