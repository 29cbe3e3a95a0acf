/*
 * Builds the JSON body for a task-status report from public fields that callers fill in, and
 * writes only the fields that are non-null.
 */
package com.calnevan.tracingmanager.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class EstadoTarea {

    public Long tareaId;
    public Long usuarioId;
    public Long fechaInicio;
    public Long fechaFin;
    public Integer estadoTarea;
    public String coordenada;
    public Integer precision;
    public Boolean estadoGps;
    public Integer bateria;

    public JSONObject toJSONObject() {
        try {
            JSONObject object = new JSONObject();
            // The task and user ids are wrapped in nested objects,
            // {"tarea":{"tareaId":..,"@type":"Tarea"}} and {"usuario":{"usuarioId":..}}, rather
            // than written as flat ids; the estadoTarea field is written under the key "estado".
            if (tareaId != null) {
                JSONObject o = new JSONObject();
                o.put("tareaId", tareaId);
                o.put("@type", "Tarea");
                object.put("tarea", o);
            }
            if (usuarioId != null) {
                JSONObject o = new JSONObject();
                o.put("usuarioId", usuarioId);
                object.put("usuario", o);
            }
            if (fechaInicio != null) {
                object.put("fechaInicio", fechaInicio);
            }
            if (fechaFin != null) {
                object.put("fechaFin", fechaFin);
            }
            if (estadoTarea != null) {
                object.put("estado", estadoTarea);
            }
            if (coordenada != null) {
                object.put("coordenada", coordenada);
            }
            if (precision != null) {
                object.put("precision", precision);
            }
            if (estadoGps != null) {
                object.put("estadoGps", estadoGps);
            }
            if (bateria != null) {
                object.put("bateria", bateria);
            }
            return object;
        } catch (JSONException ex) {
            return null;
        }
    }

}
