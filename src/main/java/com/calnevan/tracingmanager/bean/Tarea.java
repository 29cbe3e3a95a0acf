package com.calnevan.tracingmanager.bean;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.calnevan.tracingmanager.R;
import com.calnevan.tracingmanager.util.AppUtil;
import com.calnevan.tracingmanager.util.EtiquetaUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class Tarea {

    public Long tareaId;
    public Integer estado;
    public String cliente;
    public String compania;
    public String placa;
    public Long fechaInicio;
    public Long fechaFin;

    public Tarea() {
    }

    /**
     * Absent or null keys become null fields. Any parse error is only printed, so every field
     * after the failing key stays null and the object is partly filled.
     */
    public Tarea(JSONObject json) {
        try {

            tareaId = json.isNull("tareaId") ? null : json.getLong("tareaId");
            placa = json.isNull("placa") ? null : json.getString("placa");
            compania = json.isNull("compania") ? null : json.getString("compania");
            cliente = json.isNull("cliente") ? null : json.getString("cliente");
            fechaInicio = json.isNull("fechaInicio") ? null : json.getLong("fechaInicio");
            fechaFin = json.isNull("fechaFin") ? null : json.getLong("fechaFin");
            estado = json.isNull("estado") ? null : json.getInt("estado");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getFechaInicioToString() {
        if (fechaInicio != null) {
            // Uses a 12-hour clock with an AM/PM marker in the device locale, e.g. 1700000000000
            // gives a date such as "14/11/2023 10:13 PM" depending on time zone.
            return new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault())
                    .format(new Date(fechaInicio));
        }
        // A null start time gives an empty string, never null.
        return "";
    }

    /**
     * Maps state codes 1 to 10 to string resources; a null state or any other code gives the empty
     * prompt resource, so the result is always a valid id.
     */
    @StringRes
    public int getEstadoTareaToStringResource() {
        if (estado != null) {
            switch (estado) {
                case 1:
                    return R.string.estado_tarea_pendiente;
                case 2:
                    return R.string.estado_tarea_apt;
                case 3:
                    return R.string.estado_tarea_ruta;
                case 4:
                    return R.string.estado_tarea_espera;
                case 5:
                    return R.string.estado_tarea_cliente;
                case 6:
                    return R.string.estado_tarea_inicio_descarga;
                case 7:
                    return R.string.estado_tarea_total;
                case 8:
                    return R.string.estado_tarea_parcial;
                case 9:
                    return R.string.estado_tarea_rechazado;
                case 10:
                    return R.string.estado_tarea_no_realizado;
                default:
                    return R.string.prompt_empty;
            }
        }
        return R.string.prompt_empty;
    }

    /**
     * Same codes as the resource mapping, but the labels come from the configurable etiquetas, and
     * the etiquetas are only loaded when the state is non-null. Unknown codes give "".
     */
    public String getEstadoTareaToStringFromPreferences(Context context) {
        if (estado != null) {
            EtiquetaUtil etiquetas = AppUtil.obtenerEtiquetas(context);
            switch (estado) {
                case 1:
                    return etiquetas.getEstado_tarea_pendiente();
                case 2:
                    return etiquetas.getEstado_tarea_en_apt();
                case 3:
                    return etiquetas.getEstado_tarea_en_ruta();
                case 4:
                    return etiquetas.getEstado_tarea_en_espera();
                case 5:
                    return etiquetas.getEstado_tarea_en_cliente();
                case 6:
                    return etiquetas.getEstado_tarea_inicio_descarga();
                case 7:
                    return etiquetas.getEstado_tarea_terminado_total();
                case 8:
                    return etiquetas.getEstado_tarea_terminado_parcial();
                case 9:
                    return etiquetas.getEstado_tarea_rechazado();
                case 10:
                    return etiquetas.getEstado_tarea_no_realizado();
                default:
                    return "";
            }
        }
        return "";
    }

    /**
     * Codes 7, 8 and 9 share one finished icon. Unknown or null states return 0, which is not a
     * drawable id, so callers must check for 0 before using it.
     */
    @DrawableRes
    public int getEstadoTareaToDrawableResource() {
        if (estado != null) {
            switch (estado) {
                case 1:
                    return R.drawable.ic_estado_tarea_pendiente;
                case 2:
                    return R.drawable.ic_estado_tarea_apt;
                case 3:
                    return R.drawable.ic_estado_tarea_ruta;
                case 4:
                    return R.drawable.ic_estado_tarea_espera;
                case 5:
                    return R.drawable.ic_estado_tarea_cliente;
                case 6:
                    return R.drawable.ic_estado_tarea_realizando;
                case 7:
                case 8:
                case 9:
                    return R.drawable.ic_estado_tarea_finalizado;
                case 10:
                    return R.drawable.ic_estado_tarea_no_realizado;
                default:
                    return 0;
            }
        }
        return 0;
    }
}
