/*
 * Transport client entry with an id, a name and a checked flag, filled by Gson through the no-arg
 * constructor and field names, by setters, or from an org.json object.
 */
package com.calnevan.tracingmanager.bean.filtro;

import org.json.JSONObject;

public class ClienteTransporte {
    /**
     * Starts false, and the JSONObject constructor never sets it.
     */
    private boolean isChecked = false;
    private long clienteTransporteId;
    private String nombre;

    public ClienteTransporte() {

    }

    public ClienteTransporte(JSONObject cliente) {
        try {
            // isNull is true both for an absent key and for a JSON null, so either case gives id 0
            // and name null. A value that cannot be read as a number throws. The catch prints it,
            // and the name then keeps its default.
            this.clienteTransporteId = (cliente.isNull("clienteTransporteId") ? 0L : cliente.getLong("clienteTransporteId"));
            this.nombre = (cliente.isNull("nombre") ? null : cliente.getString("nombre"));
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public long getClienteTransporteId() {
        return clienteTransporteId;
    }

    public void setClienteTransporteId(long clienteTransporteId) {
        this.clienteTransporteId = clienteTransporteId;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
