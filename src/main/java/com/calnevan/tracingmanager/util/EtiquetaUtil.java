/*
 * Holds twenty-five string fields, each paired with a C.Tag entry of the same name, and converts
 * them to and from a flat JSONObject. A new instance starts with every field set to its entry's
 * val. fromJson builds one that way and then sets each field from the string under the entry's
 * key, falling back to the val when the key is absent or JSON null. toJson writes each non-null
 * field back under the same key, so a non-null value survives a round trip unchanged. Both
 * conversions return null instead of throwing when reading or writing fails.
 */
package com.calnevan.tracingmanager.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A mutable holder. The constructor and the setters are the only writers, and no setter checks its
 * argument, so any field can hold any string or null.
 */
public class EtiquetaUtil {

    /**
     * The fields fall into five prefix groups: numero_de_ (3), estados_de_ (2), estado_tiempo_
     * (4), estado_viaje_ (6) and estado_tarea_ (10). The constructor, fromJson, toJson and the
     * accessors all go through them in this same order, which lets the long lists be checked
     * against each other line by line.
     */
    private String numero_de_incidentes;
    private String numero_de_viajes;
    private String numero_de_tareas;
    private String estados_de_viajes;
    private String estados_de_tareas;
    /**
     * Each field's link to its JSON key is only the C.Tag entry used for it in the constructor,
     * fromJson and toJson; the field's own name plays no part in the key.
     */
    private String estado_tiempo_a_tiempo;
    private String estado_tiempo_riesgo;
    private String estado_tiempo_atraso;
    private String estado_tiempo_realizado;
    private String estado_viaje_programado;
    private String estado_viaje_en_apt;
    private String estado_viaje_inicio_carga;
    private String estado_viaje_fin_carga;
    private String estado_viaje_en_ruta;
    private String estado_viaje_finalizado;
    /**
     * A new field needs a line in each of the three methods. Without the constructor line it
     * starts as null. Without the fromJson line it keeps its default whatever the JSON holds.
     * Without the toJson line it is never written out.
     */
    private String estado_tarea_pendiente;
    private String estado_tarea_en_apt;
    private String estado_tarea_en_ruta;
    private String estado_tarea_en_espera;
    private String estado_tarea_en_cliente;
    private String estado_tarea_inicio_descarga;
    private String estado_tarea_terminado_total;
    private String estado_tarea_terminado_parcial;
    private String estado_tarea_rechazado;
    private String estado_tarea_no_realizado;

    /**
     * Assigns the fields directly, not through the setters, so code added to a setter does not run
     * here. fromJson sets all twenty-five fields again, so these seeds decide the values only for
     * instances made with new.
     */
    public EtiquetaUtil() {
        this.numero_de_incidentes = C.Tag.numero_de_incidentes.val;
        this.numero_de_viajes = C.Tag.numero_de_viajes.val;
        this.numero_de_tareas = C.Tag.numero_de_tareas.val;
        this.estados_de_viajes = C.Tag.estados_de_viajes.val;
        this.estados_de_tareas = C.Tag.estados_de_tareas.val;
        this.estado_tiempo_a_tiempo = C.Tag.estado_tiempo_a_tiempo.val;
        this.estado_tiempo_riesgo = C.Tag.estado_tiempo_riesgo.val;
        this.estado_tiempo_atraso = C.Tag.estado_tiempo_atraso.val;
        this.estado_tiempo_realizado = C.Tag.estado_tiempo_realizado.val;
        this.estado_viaje_programado = C.Tag.estado_viaje_programado.val;
        this.estado_viaje_en_apt = C.Tag.estado_viaje_en_apt.val;
        this.estado_viaje_inicio_carga = C.Tag.estado_viaje_inicio_carga.val;
        this.estado_viaje_fin_carga = C.Tag.estado_viaje_fin_carga.val;
        this.estado_viaje_en_ruta = C.Tag.estado_viaje_en_ruta.val;
        this.estado_viaje_finalizado = C.Tag.estado_viaje_finalizado.val;
        this.estado_tarea_pendiente = C.Tag.estado_tarea_pendiente.val;
        this.estado_tarea_en_apt = C.Tag.estado_tarea_en_apt.val;
        this.estado_tarea_en_ruta = C.Tag.estado_tarea_en_ruta.val;
        this.estado_tarea_en_espera = C.Tag.estado_tarea_en_espera.val;
        this.estado_tarea_en_cliente = C.Tag.estado_tarea_en_cliente.val;
        this.estado_tarea_inicio_descarga = C.Tag.estado_tarea_inicio_descarga.val;
        this.estado_tarea_terminado_total = C.Tag.estado_tarea_terminado_total.val;
        this.estado_tarea_terminado_parcial = C.Tag.estado_tarea_terminado_parcial.val;
        this.estado_tarea_rechazado = C.Tag.estado_tarea_rechazado.val;
        this.estado_tarea_no_realizado = C.Tag.estado_tarea_no_realizado.val;
    }

    /**
     * Returns a new instance with each field taken from json under its entry's key, or the entry's
     * val when isNull is true. org.json reports isNull both for a missing key and for an explicit
     * JSON null. Example: an object holding only the key of estado_tarea_rechazado with the string
     * "X" gives an instance where that field is "X" and the other twenty-four equal their vals.
     */
    public static EtiquetaUtil fromJson(JSONObject json) {

        // One try covers all twenty-five reads, so a failure on any key discards the object being
        // built, and a partly filled instance is never returned.
        try{

            // The fallback val in each ternary below is the same expression the constructor uses,
            // so a field missing from json ends equal to the same field of a freshly constructed
            // instance.
            EtiquetaUtil etiqueta = new EtiquetaUtil();
            // The same pattern holds for every line that follows. isNull is checked first, so
            // getString is reached only for a present, non-null value, and its exception for a
            // missing key is avoided.
            etiqueta.setNumero_de_incidentes(json.isNull(C.Tag.numero_de_incidentes.key) ? C.Tag.numero_de_incidentes.val : json.getString(C.Tag.numero_de_incidentes.key));
            etiqueta.setNumero_de_viajes(json.isNull(C.Tag.numero_de_viajes.key) ? C.Tag.numero_de_viajes.val : json.getString(C.Tag.numero_de_viajes.key));
            etiqueta.setNumero_de_tareas(json.isNull(C.Tag.numero_de_tareas.key) ? C.Tag.numero_de_tareas.val : json.getString(C.Tag.numero_de_tareas.key));
            etiqueta.setEstados_de_viajes(json.isNull(C.Tag.estados_de_viajes.key) ? C.Tag.estados_de_viajes.val : json.getString(C.Tag.estados_de_viajes.key));
            etiqueta.setEstados_de_tareas(json.isNull(C.Tag.estados_de_tareas.key) ? C.Tag.estados_de_tareas.val : json.getString(C.Tag.estados_de_tareas.key));
            etiqueta.setEstado_tiempo_a_tiempo(json.isNull(C.Tag.estado_tiempo_a_tiempo.key) ? C.Tag.estado_tiempo_a_tiempo.val : json.getString(C.Tag.estado_tiempo_a_tiempo.key));
            etiqueta.setEstado_tiempo_riesgo(json.isNull(C.Tag.estado_tiempo_riesgo.key) ? C.Tag.estado_tiempo_riesgo.val : json.getString(C.Tag.estado_tiempo_riesgo.key));
            etiqueta.setEstado_tiempo_atraso(json.isNull(C.Tag.estado_tiempo_atraso.key) ? C.Tag.estado_tiempo_atraso.val : json.getString(C.Tag.estado_tiempo_atraso.key));
            etiqueta.setEstado_tiempo_realizado(json.isNull(C.Tag.estado_tiempo_realizado.key) ? C.Tag.estado_tiempo_realizado.val : json.getString(C.Tag.estado_tiempo_realizado.key));
            // These go through the public setters, so any check or side effect later added to a
            // setter also runs while parsing, once per field, in this order.
            etiqueta.setEstado_viaje_programado(json.isNull(C.Tag.estado_viaje_programado.key) ? C.Tag.estado_viaje_programado.val : json.getString(C.Tag.estado_viaje_programado.key));
            etiqueta.setEstado_viaje_en_apt(json.isNull(C.Tag.estado_viaje_en_apt.key) ? C.Tag.estado_viaje_en_apt.val : json.getString(C.Tag.estado_viaje_en_apt.key));
            etiqueta.setEstado_viaje_inicio_carga(json.isNull(C.Tag.estado_viaje_inicio_carga.key) ? C.Tag.estado_viaje_inicio_carga.val : json.getString(C.Tag.estado_viaje_inicio_carga.key));
            etiqueta.setEstado_viaje_fin_carga(json.isNull(C.Tag.estado_viaje_fin_carga.key) ? C.Tag.estado_viaje_fin_carga.val : json.getString(C.Tag.estado_viaje_fin_carga.key));
            etiqueta.setEstado_viaje_en_ruta(json.isNull(C.Tag.estado_viaje_en_ruta.key) ? C.Tag.estado_viaje_en_ruta.val : json.getString(C.Tag.estado_viaje_en_ruta.key));
            etiqueta.setEstado_viaje_finalizado(json.isNull(C.Tag.estado_viaje_finalizado.key) ? C.Tag.estado_viaje_finalizado.val : json.getString(C.Tag.estado_viaje_finalizado.key));
            etiqueta.setEstado_tarea_pendiente(json.isNull(C.Tag.estado_tarea_pendiente.key) ? C.Tag.estado_tarea_pendiente.val : json.getString(C.Tag.estado_tarea_pendiente.key));
            etiqueta.setEstado_tarea_en_apt(json.isNull(C.Tag.estado_tarea_en_apt.key) ? C.Tag.estado_tarea_en_apt.val : json.getString(C.Tag.estado_tarea_en_apt.key));
            etiqueta.setEstado_tarea_en_ruta(json.isNull(C.Tag.estado_tarea_en_ruta.key) ? C.Tag.estado_tarea_en_ruta.val : json.getString(C.Tag.estado_tarea_en_ruta.key));
            etiqueta.setEstado_tarea_en_espera(json.isNull(C.Tag.estado_tarea_en_espera.key) ? C.Tag.estado_tarea_en_espera.val : json.getString(C.Tag.estado_tarea_en_espera.key));
            etiqueta.setEstado_tarea_en_cliente(json.isNull(C.Tag.estado_tarea_en_cliente.key) ? C.Tag.estado_tarea_en_cliente.val : json.getString(C.Tag.estado_tarea_en_cliente.key));
            etiqueta.setEstado_tarea_inicio_descarga(json.isNull(C.Tag.estado_tarea_inicio_descarga.key) ? C.Tag.estado_tarea_inicio_descarga.val : json.getString(C.Tag.estado_tarea_inicio_descarga.key));
            etiqueta.setEstado_tarea_terminado_total(json.isNull(C.Tag.estado_tarea_terminado_total.key) ? C.Tag.estado_tarea_terminado_total.val : json.getString(C.Tag.estado_tarea_terminado_total.key));
            etiqueta.setEstado_tarea_terminado_parcial(json.isNull(C.Tag.estado_tarea_terminado_parcial.key) ? C.Tag.estado_tarea_terminado_parcial.val : json.getString(C.Tag.estado_tarea_terminado_parcial.key));
            etiqueta.setEstado_tarea_rechazado(json.isNull(C.Tag.estado_tarea_rechazado.key) ? C.Tag.estado_tarea_rechazado.val : json.getString(C.Tag.estado_tarea_rechazado.key));
            etiqueta.setEstado_tarea_no_realizado(json.isNull(C.Tag.estado_tarea_no_realizado.key) ? C.Tag.estado_tarea_no_realizado.val : json.getString(C.Tag.estado_tarea_no_realizado.key));

            // Reached only when every read and setter call succeeded.
            return etiqueta;

        }catch (Exception e){
            // Any Exception, including the NullPointerException from a null json argument, maps to
            // null, so callers must null-check the result.
            return null;
        }

    }

    /**
     * Builds a flat object with one string entry per non-null field, under its C.Tag key. Null
     * fields are left out rather than written as JSON null. Round trip: after
     * setEstado_tarea_rechazado(null), toJson omits that key, and fromJson on the result restores
     * C.Tag.estado_tarea_rechazado.val, not null.
     */
    public JSONObject toJson(){

        try {
            // A fresh object on each call. It holds the field strings, which are immutable, so
            // later setter calls on this instance do not change a JSONObject already returned.
            JSONObject json = new JSONObject();

            // Each field is guarded on its own, so the output can hold anywhere from zero to
            // twenty-five keys. An empty string is still written, since only null is skipped.
            if (numero_de_incidentes != null)
                json.put(C.Tag.numero_de_incidentes.key, this.numero_de_incidentes);
            if (numero_de_viajes != null)
                json.put(C.Tag.numero_de_viajes.key, this.numero_de_viajes);
            if (numero_de_tareas != null)
                json.put(C.Tag.numero_de_tareas.key, this.numero_de_tareas);
            if (estados_de_viajes != null)
                json.put(C.Tag.estados_de_viajes.key, this.estados_de_viajes);
            if (estados_de_tareas != null)
                json.put(C.Tag.estados_de_tareas.key, this.estados_de_tareas);
            if (estado_tiempo_a_tiempo != null)
                json.put(C.Tag.estado_tiempo_a_tiempo.key, this.estado_tiempo_a_tiempo);
            if (estado_tiempo_riesgo != null)
                json.put(C.Tag.estado_tiempo_riesgo.key, this.estado_tiempo_riesgo);
            if (estado_tiempo_atraso != null)
                json.put(C.Tag.estado_tiempo_atraso.key, this.estado_tiempo_atraso);
            if (estado_tiempo_realizado != null)
                json.put(C.Tag.estado_tiempo_realizado.key, this.estado_tiempo_realizado);
            if (estado_viaje_programado != null)
                json.put(C.Tag.estado_viaje_programado.key, this.estado_viaje_programado);
            if (estado_viaje_en_apt != null)
                json.put(C.Tag.estado_viaje_en_apt.key, this.estado_viaje_en_apt);
            if (estado_viaje_inicio_carga != null)
                json.put(C.Tag.estado_viaje_inicio_carga.key, this.estado_viaje_inicio_carga);
            if (estado_viaje_fin_carga != null)
                json.put(C.Tag.estado_viaje_fin_carga.key, this.estado_viaje_fin_carga);
            if (estado_viaje_en_ruta != null)
                json.put(C.Tag.estado_viaje_en_ruta.key, this.estado_viaje_en_ruta);
            if (estado_viaje_finalizado != null)
                json.put(C.Tag.estado_viaje_finalizado.key, this.estado_viaje_finalizado);
            if (estado_tarea_pendiente != null)
                json.put(C.Tag.estado_tarea_pendiente.key, this.estado_tarea_pendiente);
            if (estado_tarea_en_apt != null)
                json.put(C.Tag.estado_tarea_en_apt.key, this.estado_tarea_en_apt);
            if (estado_tarea_en_ruta != null)
                json.put(C.Tag.estado_tarea_en_ruta.key, this.estado_tarea_en_ruta);
            if (estado_tarea_en_espera != null)
                json.put(C.Tag.estado_tarea_en_espera.key, this.estado_tarea_en_espera);
            if (estado_tarea_en_cliente != null)
                json.put(C.Tag.estado_tarea_en_cliente.key, this.estado_tarea_en_cliente);
            if (estado_tarea_inicio_descarga != null)
                json.put(C.Tag.estado_tarea_inicio_descarga.key, this.estado_tarea_inicio_descarga);
            if (estado_tarea_terminado_total != null)
                json.put(C.Tag.estado_tarea_terminado_total.key, this.estado_tarea_terminado_total);
            if (estado_tarea_terminado_parcial != null)
                json.put(C.Tag.estado_tarea_terminado_parcial.key, this.estado_tarea_terminado_parcial);
            if (estado_tarea_rechazado != null)
                json.put(C.Tag.estado_tarea_rechazado.key, this.estado_tarea_rechazado);
            if (estado_tarea_no_realizado != null)
                json.put(C.Tag.estado_tarea_no_realizado.key, this.estado_tarea_no_realizado);

            // Returned even when no key was added, for example after every field was set to null.
            return json;
        } catch (JSONException e) {
            // A JSONException from any put discards the partly built object and yields null. Only
            // JSONException is caught here, whereas fromJson catches every Exception.
            return null;
        }

    }

    /**
     * Getters return the stored reference as is: the entry's val from construction, the string
     * read by fromJson, or whatever a setter last stored, null included.
     */
    public String getNumero_de_incidentes() {
        return numero_de_incidentes;
    }

    /**
     * Setters accept any value without checks. Storing null hides the field from toJson, and a
     * later fromJson on that output brings the default val back in place of null.
     */
    public void setNumero_de_incidentes(String numero_de_incidentes) {
        this.numero_de_incidentes = numero_de_incidentes;
    }

    public String getNumero_de_viajes() {
        return numero_de_viajes;
    }

    public void setNumero_de_viajes(String numero_de_viajes) {
        this.numero_de_viajes = numero_de_viajes;
    }

    public String getNumero_de_tareas() {
        return numero_de_tareas;
    }

    public void setNumero_de_tareas(String numero_de_tareas) {
        this.numero_de_tareas = numero_de_tareas;
    }

    public String getEstados_de_viajes() {
        return estados_de_viajes;
    }

    public void setEstados_de_viajes(String estados_de_viajes) {
        this.estados_de_viajes = estados_de_viajes;
    }

    public String getEstados_de_tareas() {
        return estados_de_tareas;
    }

    public void setEstados_de_tareas(String estados_de_tareas) {
        this.estados_de_tareas = estados_de_tareas;
    }

    /**
     * fromJson sets the four estado_tiempo_ fields through these setters, while the constructor
     * assigns them directly, so logic placed in a setter changes parsed instances but not
     * constructed defaults.
     */
    public String getEstado_tiempo_a_tiempo() {
        return estado_tiempo_a_tiempo;
    }

    public void setEstado_tiempo_a_tiempo(String estado_tiempo_a_tiempo) {
        this.estado_tiempo_a_tiempo = estado_tiempo_a_tiempo;
    }

    public String getEstado_tiempo_riesgo() {
        return estado_tiempo_riesgo;
    }

    public void setEstado_tiempo_riesgo(String estado_tiempo_riesgo) {
        this.estado_tiempo_riesgo = estado_tiempo_riesgo;
    }

    public String getEstado_tiempo_atraso() {
        return estado_tiempo_atraso;
    }

    public void setEstado_tiempo_atraso(String estado_tiempo_atraso) {
        this.estado_tiempo_atraso = estado_tiempo_atraso;
    }

    public String getEstado_tiempo_realizado() {
        return estado_tiempo_realizado;
    }

    public void setEstado_tiempo_realizado(String estado_tiempo_realizado) {
        this.estado_tiempo_realizado = estado_tiempo_realizado;
    }

    /**
     * The six estado_viaje_ accessors follow the same rules: plain reads and writes with no
     * copying, where a null value makes toJson drop the key.
     */
    public String getEstado_viaje_programado() {
        return estado_viaje_programado;
    }

    public void setEstado_viaje_programado(String estado_viaje_programado) {
        this.estado_viaje_programado = estado_viaje_programado;
    }

    public String getEstado_viaje_en_apt() {
        return estado_viaje_en_apt;
    }

    public void setEstado_viaje_en_apt(String estado_viaje_en_apt) {
        this.estado_viaje_en_apt = estado_viaje_en_apt;
    }

    public String getEstado_viaje_inicio_carga() {
        return estado_viaje_inicio_carga;
    }

    public void setEstado_viaje_inicio_carga(String estado_viaje_inicio_carga) {
        this.estado_viaje_inicio_carga = estado_viaje_inicio_carga;
    }

    public String getEstado_viaje_fin_carga() {
        return estado_viaje_fin_carga;
    }

    public void setEstado_viaje_fin_carga(String estado_viaje_fin_carga) {
        this.estado_viaje_fin_carga = estado_viaje_fin_carga;
    }

    public String getEstado_viaje_en_ruta() {
        return estado_viaje_en_ruta;
    }

    public void setEstado_viaje_en_ruta(String estado_viaje_en_ruta) {
        this.estado_viaje_en_ruta = estado_viaje_en_ruta;
    }

    public String getEstado_viaje_finalizado() {
        return estado_viaje_finalizado;
    }

    public void setEstado_viaje_finalizado(String estado_viaje_finalizado) {
        this.estado_viaje_finalizado = estado_viaje_finalizado;
    }

    /**
     * The ten estado_tarea_ accessors close the list, in the same order as the fields, the
     * constructor, fromJson and toJson.
     */
    public String getEstado_tarea_pendiente() {
        return estado_tarea_pendiente;
    }

    public void setEstado_tarea_pendiente(String estado_tarea_pendiente) {
        this.estado_tarea_pendiente = estado_tarea_pendiente;
    }

    public String getEstado_tarea_en_apt() {
        return estado_tarea_en_apt;
    }

    public void setEstado_tarea_en_apt(String estado_tarea_en_apt) {
        this.estado_tarea_en_apt = estado_tarea_en_apt;
    }

    public String getEstado_tarea_en_ruta() {
        return estado_tarea_en_ruta;
    }

    public void setEstado_tarea_en_ruta(String estado_tarea_en_ruta) {
        this.estado_tarea_en_ruta = estado_tarea_en_ruta;
    }

    public String getEstado_tarea_en_espera() {
        return estado_tarea_en_espera;
    }

    public void setEstado_tarea_en_espera(String estado_tarea_en_espera) {
        this.estado_tarea_en_espera = estado_tarea_en_espera;
    }

    public String getEstado_tarea_en_cliente() {
        return estado_tarea_en_cliente;
    }

    public void setEstado_tarea_en_cliente(String estado_tarea_en_cliente) {
        this.estado_tarea_en_cliente = estado_tarea_en_cliente;
    }

    public String getEstado_tarea_inicio_descarga() {
        return estado_tarea_inicio_descarga;
    }

    public void setEstado_tarea_inicio_descarga(String estado_tarea_inicio_descarga) {
        this.estado_tarea_inicio_descarga = estado_tarea_inicio_descarga;
    }

    public String getEstado_tarea_terminado_total() {
        return estado_tarea_terminado_total;
    }

    public void setEstado_tarea_terminado_total(String estado_tarea_terminado_total) {
        this.estado_tarea_terminado_total = estado_tarea_terminado_total;
    }

    public String getEstado_tarea_terminado_parcial() {
        return estado_tarea_terminado_parcial;
    }

    public void setEstado_tarea_terminado_parcial(String estado_tarea_terminado_parcial) {
        this.estado_tarea_terminado_parcial = estado_tarea_terminado_parcial;
    }

    public String getEstado_tarea_rechazado() {
        return estado_tarea_rechazado;
    }

    public void setEstado_tarea_rechazado(String estado_tarea_rechazado) {
        this.estado_tarea_rechazado = estado_tarea_rechazado;
    }

    public String getEstado_tarea_no_realizado() {
        return estado_tarea_no_realizado;
    }

    public void setEstado_tarea_no_realizado(String estado_tarea_no_realizado) {
        this.estado_tarea_no_realizado = estado_tarea_no_realizado;
    }
}
