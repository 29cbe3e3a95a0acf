/*
 * Transport zone entry with an id, a name and a checked flag, set directly or parsed from an
 * org.json object.
 */
package com.calnevan.tracingmanager.bean.filtro;

import org.json.JSONObject;

public class ZonaTransporte {

    private boolean isChecked = false;
    private long zonaTransporteId;
    private String nombre;

    public ZonaTransporte() {

    }

    public ZonaTransporte(JSONObject zona) {
        try {
            // A missing or null zonaTransporteId gives 0, so a stored 0 cannot be told apart from
            // an absent id. A parse error is printed, and the fields after it are left unset.
            this.zonaTransporteId = (zona.isNull("zonaTransporteId") ? 0L : zona.getLong("zonaTransporteId"));
            this.nombre = (zona.isNull("nombre") ? null : zona.getString("nombre"));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public long getZonaTransporteId() {
        return zonaTransporteId;
    }

    public void setZonaTransporteId(long zonaTransporteId) {
        this.zonaTransporteId = zonaTransporteId;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
