/*
 * Sub-channel entry with an id, a name and a checked flag, built the same ways as the other filter
 * beans: through Gson, setters, or an org.json object.
 */
package com.calnevan.tracingmanager.bean.filtro;

import org.json.JSONObject;

public class SubCanal {
    private boolean isChecked = false;
    private long subCanalId;
    private String nombre;

    public SubCanal() {

    }

    public SubCanal(JSONObject subCanal) {
        try {
            // An absent or null key yields 0 or null. If getLong throws, the name is never read
            // and stays null.
            this.subCanalId = (subCanal.isNull("subCanalId") ? 0L : subCanal.getLong("subCanalId"));
            this.nombre = (subCanal.isNull("nombre") ? null : subCanal.getString("nombre"));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public long getSubCanalId() {
        return subCanalId;
    }

    public void setSubCanalId(long subCanalId) {
        this.subCanalId = subCanalId;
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
