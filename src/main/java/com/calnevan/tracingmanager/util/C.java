/*
 * Shared constants for the app. They cover boolean result flags, dialog argument keys, date
 * pattern strings, task-type and tag enums, and integer codes for the ESTADO_VIAJE, ESTADO_TAREA
 * and radius groups. Interface fields are implicitly public static final and nested enums
 * implicitly static, so any class reads them as C.NAME or C.Tag.x without an instance.
 */
package com.calnevan.tracingmanager.util;

public interface C
{
    /**
     * These are named booleans, so APP_SUCCESS is simply true and APP_FAILED is false.
     */
    boolean APP_SUCCESS                         = true;
    boolean APP_FAILED                          = false;

    /**
     * Each key's value equals its own name, which keeps the keys distinct and easy to spot.
     */
    String ARG_DIALOG_TITLE                     = "ARG_DIALOG_TITLE";
    String ARG_DIALOG_MESSAGE                   = "ARG_DIALOG_MESSAGE";



    //Formatos de Fecha.
    String dateFormat                           = "dd/MM/yyyy";
    /**
     * These are java.text date patterns. MMMM is the full month name, EEEE the full weekday name,
     * and hh the 12-hour clock, with a as the AM/PM marker. Names follow the formatter's locale.
     */
    String filterDateTitleFormat                = "MMMM, yyyy";
    String filterDateValueFormat                = "yyyy-MM-dd";
    /**
     * The embedded newline makes the formatted footer span two lines: weekday and day number
     * first, then month and year.
     */
    String dateFooterFormat                     = "EEEE dd\nMMMM - yyyy";
    String timeFooterFormat                     = "hh:mm:ss a";

    /**
     * val is a string code, with entrega giving "1" and recojo giving "0"; title is the display
     * text.
     */
    enum TipoTarea
    {
        entrega("Entrega", "1"),
        recojo("Recojo", "0");

        public final String title;
        public final String val;

        private TipoTarea(String title, String valor)
        {
            this.title = title;
            this.val = valor;
        }
    }

    /**
     * Carries the same codes as TipoTarea with English titles, so a val of "1" matches entrega in
     * one enum and entrega_en in the other.
     */
    enum TipoTarea_En
    {
        entrega_en("Delivery", "1"),
        recojo_en("Pick Up", "0");

        public final String title;
        public final String val;

        private TipoTarea_En(String title, String val)
        {
            this.title = title;
            this.val = val;
        }
    }

    /**
     * key repeats the constant's own name, and val is its display label. The label "En APT"
     * appears for both estado_viaje_en_apt and estado_tarea_en_apt, so lookups should go by key,
     * not by label.
     */
    enum Tag
    {
        numero_de_incidentes("numero_de_incidentes", "Número de Incidentes"),
        numero_de_viajes("numero_de_viajes", "Número de Viajes"),
        numero_de_tareas("numero_de_tareas", "Número de Tareas"),
        estados_de_viajes("estados_de_viajes", "Estados de Viajes"),
        estados_de_tareas("estados_de_tareas", "Estados de Tareas"),
        estado_tiempo_a_tiempo("estado_tiempo_a_tiempo", "A tiempo"),
        estado_tiempo_riesgo("estado_tiempo_riesgo", "Riesgo"),
        estado_tiempo_atraso("estado_tiempo_atraso", "Atraso"),
        estado_tiempo_realizado("estado_tiempo_realizado", "Realizado"),
        estado_viaje_programado("estado_viaje_programado", "Programado"),
        estado_viaje_en_apt("estado_viaje_en_apt", "En APT"),
        estado_viaje_inicio_carga("estado_viaje_inicio_carga", "Inicio de Carga"),
        estado_viaje_fin_carga("estado_viaje_fin_carga", "Fin de Carga"),
        estado_viaje_en_ruta("estado_viaje_en_ruta", "En ruta"),
        estado_viaje_finalizado("estado_viaje_finalizado", "Finalizado"),
        estado_tarea_pendiente("estado_tarea_pendiente", "Pendiente"),
        estado_tarea_en_apt("estado_tarea_en_apt", "En APT"),
        estado_tarea_en_ruta("estado_tarea_en_ruta", "En Ruta"),
        estado_tarea_en_espera("estado_tarea_en_espera", "En Espera"),
        estado_tarea_en_cliente("estado_tarea_en_cliente", "En Cliente"),
        estado_tarea_inicio_descarga("estado_tarea_inicio_descarga", "Inicio de Descarga"),
        estado_tarea_terminado_total("estado_tarea_terminado_total", "Terminado Total"),
        estado_tarea_terminado_parcial("estado_tarea_terminado_parcial", "Terminado Parcial"),
        estado_tarea_rechazado("estado_tarea_rechazado", "Rechazado"),
        estado_tarea_no_realizado("estado_tarea_no_realizado", "No Realizado");

        public final String key;
        public final String val;

        private Tag(String key, String val)
        {
            this.key = key;
            this.val = val;
        }
    }

    /**
     * These codes are identifiers, not a sequence. INICIO_CARGA is 5 and FIN_CARGA is 6, above
     * FINALIZADO at 4, although Tag lists those two states before en ruta, so comparing codes by
     * size says nothing about order.
     */
    int ESTADO_VIAJE_PROGRAMADO                 = 1;
    int ESTADO_VIAJE_APT                        = 2;
    int ESTADO_VIAJE_EN_RUTA                    = 3;
    int ESTADO_VIAJE_FINALIZADO                 = 4;
    int ESTADO_VIAJE_INICIO_CARGA               = 5;
    int ESTADO_VIAJE_FIN_CARGA                  = 6;


    /**
     * This group reuses 1 to 4 from the ESTADO_VIAJE codes, so a value such as 2 only has meaning
     * once its group is known; these codes run from 1 through 10.
     */
    int ESTADO_TAREA_PENDIENTE                  = 1;
    int ESTADO_TAREA_APT                        = 2;
    int ESTADO_TAREA_EN_RUTA                    = 3;
    int ESTADO_TAREA_EN_ESPERA                  = 4;
    int ESTADO_TAREA_EN_CLIENTE                 = 5;
    int ESTADO_TAREA_REALIZANDO_TAREA           = 6;
    int ESTADO_TAREA_TERMINADO_TOTAL            = 7;
    int ESTADO_TAREA_TERMINADO_PARCIAL          = 8;
    int ESTADO_TAREA_RECHAZADO                  = 9;
    int ESTADO_TAREA_NO_REALIZADO               = 10;



    /**
     * Two distinct codes, 1 and 2, for the radius result; no zero or unknown value is defined
     * here.
     */
    int TAREA_DENTRO_RADIO_CONTROL              = 1;
    int TAREA_FUERA_RADIO_CONTROL               = 2;
}
