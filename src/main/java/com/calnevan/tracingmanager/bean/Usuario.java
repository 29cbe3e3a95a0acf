/*
 * Converts a user between its JSON form and plain fields. The constructor reads usuarioId, nombre,
 * a company id nested under "compania" and a list of profile ids, and toJSON writes the same shape
 * back, leaving out null or empty values.
 */
package com.calnevan.tracingmanager.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Usuario {

    public Long usuarioId;
    public String nombre;
    public Long companiaId;
    public List<Long> listPerfil;

    public Usuario() {
    }

    public Usuario(JSONObject jsonObject) {
        try {
            JSONArray jsonArray = null;
            usuarioId = jsonObject.isNull("usuarioId") ? null : jsonObject.getLong("usuarioId");
            nombre = jsonObject.isNull("nombre") ? null : jsonObject.getString("nombre");
            // companiaId is null when "compania" is missing or null, or when it has no companiaId.
            // The outer key is tested first, so getJSONObject is never reached for a missing
            // company.
            companiaId = (jsonObject.isNull("compania")
                    || jsonObject.getJSONObject("compania").isNull("companiaId")
            ) ? null : jsonObject.getJSONObject("compania").getLong("companiaId");
            // The list is created only after the scalar fields, so if one of those reads throws,
            // listPerfil stays null; otherwise it is at least empty.
            listPerfil = new ArrayList<>();
            if (!jsonObject.isNull("listPerfil")) {
                jsonArray = jsonObject.getJSONArray("listPerfil");
            }
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each entry must be an object with a numeric perfilId. A missing one throws,
                    // and after the exception is caught the ids read before it remain in the list.
                    JSONObject o = jsonArray.getJSONObject(i);
                    long perfilId = o.getLong("perfilId");
                    listPerfil.add(perfilId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject toJSON() {
        try {
            JSONObject o = new JSONObject();
            JSONArray listPerfil = new JSONArray();
            if (usuarioId != null) {
                o.put("usuarioId", usuarioId);
            }
            if (nombre != null) {
                o.put("nombre", nombre);
            }

            if (companiaId != null) {
                JSONObject oCompania = new JSONObject();
                oCompania.put("companiaId", companiaId);
                o.put("compania", oCompania);
            }
            // A null or empty profile list leaves out the "listPerfil" key entirely.
            if (this.listPerfil != null && !this.listPerfil.isEmpty()) {
                for (int i = 0; i < this.listPerfil.size(); i++) {
                    JSONObject oPerfil = new JSONObject();
                    oPerfil.put("perfilId", this.listPerfil.get(i));
                    listPerfil.put(oPerfil);
                }
                o.put("listPerfil", listPerfil);
            }
            return o;
        } catch (JSONException ignored) {
        }
        return null;
    }

}
