/*
 * Holds one task read from a JSON object and turns its state code and start time into values for
 * display. The JSON constructor fills the public fields. The three getEstadoTarea methods then map
 * the same state codes from C to a string resource, to a label stored in preferences, or to an
 * icon. Their switches cover the same ten codes, so a new code must be added to each, or it falls
 * through to the empty default.
 */
package com.calnevan.tracingmanager.bean;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.calnevan.tracingmanager.R;
import com.calnevan.tracingmanager.util.AppUtil;
import com.calnevan.tracingmanager.util.C;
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

    /**
     * The empty constructor leaves every field null, for building a task by hand.
     */
    public Tarea() {
    }

    /**
     * A field becomes null when its key is absent or holds JSON null, because isNull is true in
     * both cases. Fields are read in the order shown, and an exception is only printed, so one bad
     * value stops the rest. For example, if "fechaInicio" holds a non-numeric string, getLong
     * throws: fechaInicio, fechaFin and estado stay null, while tareaId, placa, compania and
     * cliente keep their values.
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

    /**
     * Treats fechaInicio as epoch milliseconds and formats it on a 12-hour clock with an AM/PM
     * marker, in the default locale and time zone. For example, 0 in a UTC zone gives "01/01/1970
     * 12:00 AM", and the marker text depends on the locale. Returns an empty string when there is
     * no start time.
     */
    public String getFechaInicioToString() {
        if (fechaInicio != null) {
            return new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault())
                    .format(new Date(fechaInicio));
        }
        return "";
    }

    /**
     * A null state, or a code outside the ten known ones, gives prompt_empty, so every path
     * returns a string resource id and callers need no special case.
     */
    @StringRes
    public int getEstadoTareaToStringResource() {
        if (estado != null) {
            switch (estado) {
                case C.ESTADO_TAREA_PENDIENTE:
                    return R.string.estado_tarea_pendiente;
                case C.ESTADO_TAREA_APT:
                    return R.string.estado_tarea_apt;
                case C.ESTADO_TAREA_EN_RUTA:
                    return R.string.estado_tarea_ruta;
                case C.ESTADO_TAREA_EN_ESPERA:
                    return R.string.estado_tarea_espera;
                case C.ESTADO_TAREA_EN_CLIENTE:
                    return R.string.estado_tarea_cliente;
                case C.ESTADO_TAREA_REALIZANDO_TAREA:
                    return R.string.estado_tarea_inicio_descarga;
                case C.ESTADO_TAREA_TERMINADO_TOTAL:
                    return R.string.estado_tarea_total;
                case C.ESTADO_TAREA_TERMINADO_PARCIAL:
                    return R.string.estado_tarea_parcial;
                case C.ESTADO_TAREA_RECHAZADO:
                    return R.string.estado_tarea_rechazado;
                case C.ESTADO_TAREA_NO_REALIZADO:
                    return R.string.estado_tarea_no_realizado;
                default:
                    return R.string.prompt_empty;
            }
        }
        return R.string.prompt_empty;
    }

    /**
     * Uses the same mapping as the resource version, but the texts come from the labels
     * AppUtil.obtenerEtiquetas returns for this context. The labels are loaded only when estado is
     * non-null, and an unknown or null state gives an empty string.
     */
    public String getEstadoTareaToStringFromPreferences(Context context) {
        if (estado != null) {
            EtiquetaUtil etiquetas = AppUtil.obtenerEtiquetas(context);
            switch (estado) {
                case C.ESTADO_TAREA_PENDIENTE:
                    return etiquetas.getEstado_tarea_pendiente();
                case C.ESTADO_TAREA_APT:
                    return etiquetas.getEstado_tarea_en_apt();
                case C.ESTADO_TAREA_EN_RUTA:
                    return etiquetas.getEstado_tarea_en_ruta();
                case C.ESTADO_TAREA_EN_ESPERA:
                    return etiquetas.getEstado_tarea_en_espera();
                case C.ESTADO_TAREA_EN_CLIENTE:
                    return etiquetas.getEstado_tarea_en_cliente();
                case C.ESTADO_TAREA_REALIZANDO_TAREA:
                    return etiquetas.getEstado_tarea_inicio_descarga();
                case C.ESTADO_TAREA_TERMINADO_TOTAL:
                    return etiquetas.getEstado_tarea_terminado_total();
                case C.ESTADO_TAREA_TERMINADO_PARCIAL:
                    return etiquetas.getEstado_tarea_terminado_parcial();
                case C.ESTADO_TAREA_RECHAZADO:
                    return etiquetas.getEstado_tarea_rechazado();
                case C.ESTADO_TAREA_NO_REALIZADO:
                    return etiquetas.getEstado_tarea_no_realizado();
                default:
                    return "";
            }
        }
        return "";
    }

    /**
     * The three finished states (total, partial and rejected) share one icon. An unknown or null
     * state returns 0, which Android never assigns as a resource id, so a 0 result means there is
     * no icon to load.
     */
    @DrawableRes
    public int getEstadoTareaToDrawableResource() {
        if (estado != null) {
            switch (estado) {
                case C.ESTADO_TAREA_PENDIENTE:
                    return R.drawable.ic_estado_tarea_pendiente;
                case C.ESTADO_TAREA_APT:
                    return R.drawable.ic_estado_tarea_apt;
                case C.ESTADO_TAREA_EN_RUTA:
                    return R.drawable.ic_estado_tarea_ruta;
                case C.ESTADO_TAREA_EN_ESPERA:
                    return R.drawable.ic_estado_tarea_espera;
                case C.ESTADO_TAREA_EN_CLIENTE:
                    return R.drawable.ic_estado_tarea_cliente;
                case C.ESTADO_TAREA_REALIZANDO_TAREA:
                    return R.drawable.ic_estado_tarea_realizando;
                case C.ESTADO_TAREA_TERMINADO_TOTAL:
                case C.ESTADO_TAREA_TERMINADO_PARCIAL:
                case C.ESTADO_TAREA_RECHAZADO:
                    return R.drawable.ic_estado_tarea_finalizado;
                case C.ESTADO_TAREA_NO_REALIZADO:
                    return R.drawable.ic_estado_tarea_no_realizado;
                default:
                    return 0;
            }
        }
        return 0;
    }
}
