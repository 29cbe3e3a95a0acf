/*
 * Holds a Categoria's numeric id and nombre, readable only through getters, plus an isChecked flag
 * that starts false and can be toggled.
 */
package com.calnevan.tracingmanager.bean.filtro;

public class Categoria {
    private boolean isChecked = false;
    private long categoriaId;
    private String nombre;

    public long getCategoriaId() {
        return categoriaId;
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
