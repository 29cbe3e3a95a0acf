/*
 * Retrofit endpoints behind the dashboard indicators and the trip control view, each scoped to a
 * company in the path and narrowed by a shared set of query filters. Retrofit leaves a query
 * parameter out of the URL when its argument is null, so a null supervisor or filter string means
 * that filter is not sent. The primitive usuarioId and tipoPeriodo are always sent. Gson decodes
 * the responses into plain maps, where any number arrives as a Double and any nested object as a
 * Map.
 */
package com.calnevan.tracingmanager.config.api;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DashboardApi {

    /**
     * Returns the task-state indicators as a list of rows. Each filter list travels as one String,
     * and this interface does not define how ids are joined inside it.
     */
    @GET("/backs/smart-tracing/{companiaId}/dashboard/indicadores-tarea")
    Call<ObjectResponse<List<Map<String, Object>>>> obtenerEstadoTarea(
            @Path("companiaId") long companiaId,
            @Query("usuarioId") long usuarioId,
            @Query("tipoPeriodo") int tipoPeriodo,
            @Query("periodo") String periodo,
            @Query("supervisorId") Long supervisorId,
            @Query("canales") String canalIds,
            @Query("subcanales") String subcanalIds,
            @Query("zonasTransporte") String zonaTransporteIds,
            @Query("clientesTransporte") String clienteTransporteIds,
            @Query("categorias") String categoriaIds,
            @Query("tiposTarea") String tipoTareaIds);

    /**
     * Takes the same filters in the same argument order as obtenerEstadoTarea but targets the trip
     * indicators path, so a caller can pass identical arguments to both.
     */
    @GET("/backs/smart-tracing/{companiaId}/dashboard/indicadores-viaje")
    Call<ObjectResponse<List<Map<String, Object>>>> obtenerEstadoViaje(
            @Path("companiaId") long companiaId,
            @Query("usuarioId") long usuarioId,
            @Query("tipoPeriodo") int tipoPeriodo,
            @Query("periodo") String periodo,
            @Query("supervisorId") Long supervisorId,
            @Query("canales") String canalIds,
            @Query("subcanales") String subcanalIds,
            @Query("zonasTransporte") String zonaTransporteIds,
            @Query("clientesTransporte") String clienteTransporteIds,
            @Query("categorias") String categoriaIds,
            @Query("tiposTarea") String tipoTareaIds);

    /**
     * Counts of tasks inside and outside a radius. It takes the same eleven arguments, in the same
     * order, as the two methods above.
     */
    @GET("/backs/smart-tracing/{companiaId}/dashboard/indicadores-radio-dentro-fuera")
    Call<ObjectResponse<List<Map<String, Object>>>> obtenerTareaDentroFueraRadio(
            @Path("companiaId") long companiaId,
            @Query("usuarioId") long usuarioId,
            @Query("tipoPeriodo") int tipoPeriodo,
            @Query("periodo") String periodo,
            @Query("supervisorId") Long supervisorId,
            @Query("canales") String canalIds,
            @Query("subcanales") String subcanalIds,
            @Query("zonasTransporte") String zonaTransporteIds,
            @Query("clientesTransporte") String clienteTransporteIds,
            @Query("categorias") String categoriaIds,
            @Query("tiposTarea") String tipoTareaIds);

    /**
     * Posts to the trips path instead of the dashboard path and declares no body parameter, so all
     * input rides in the query. It returns one map, not a list. Arguments are positional, and here
     * clienteTransporteIds comes before canalIds, unlike the three methods above; passing them in
     * the other order sends each id string under the other key. The extra filters estadosVariables
     * and clienteFinal follow tiposTarea.
     */
    @Headers("Content-Type:application/json")
    @POST("/backs/smart-tracing/{companiaId}/viajes/estados-viaje-control")
    Call<ObjectResponse<Map<String, Object>>> cargarControlViaje(
            @Path("companiaId") long companiaId,
            @Query("usuarioId") long usuarioId,
            @Query("tipoPeriodo") int tipoPeriodo,
            @Query("periodo") String periodo,
            @Query("supervisorId") Long supervisorId,
            @Query("clientesTransporte") String clienteTransporteIds,
            @Query("canales") String canalIds,
            @Query("subcanales") String subcanalIds,
            @Query("zonasTransporte") String zonaTransporteIds,
            @Query("categorias") String categoriaIds,
            @Query("tiposTarea") String tipoTareaIds,
            @Query("estadosVariables") String estadosVariables,
            @Query("clienteFinal") String clienteFinal);

    /**
     * Monthly case fill rate. It takes both periodo and fecha but no tipoPeriodo, and the result
     * is an outer map of inner maps.
     */
    @GET("/backs/smart-tracing/{companiaId}/dashboard/mensual/case-fill-rate")
    Call<ObjectResponse<Map<String, Map<String, Object>>>> obtenerCaseFillRate(
            @Path("companiaId") long companiaId,
            @Query("usuarioId") long usuarioId,
            @Query("periodo") String periodo,
            @Query("fecha") String fecha,
            @Query("supervisorId") Long supervisorId,
            @Query("clientesTransporte") String clienteTransporteIds,
            @Query("canales") String canalIds,
            @Query("subcanales") String subcanalIds,
            @Query("zonasTransporte") String zonaTransporteIds,
            @Query("categorias") String categoriaIds,
            @Query("tiposTarea") String tipoTareaIds);

    /**
     * Monthly in-full figures. Unlike the period methods, it takes single clienteFinalId and
     * empresaTransporteId values as nullable Longs, and its grouping goes out as an Integer under
     * tipoAgrupacion.
     */
    @GET("/backs/smart-tracing/{companiaId}/dashboard/mensual/in-full")
    Call<ObjectResponse<Map<String, Map<String, Object>>>> obtenerInFull(
            @Path("companiaId") long companiaId,
            @Query("usuarioId") long usuarioId,
            @Query("fecha") String fecha,
            @Query("supervisorId") Long supervisorId,
            @Query("canales") String canalIds,
            @Query("subcanales") String subcanalIds,
            @Query("clientesTransporte") String clienteTransporteIds,
            @Query("clienteFinalId") Long clienteFinalId,
            @Query("zonasTransporte") String zonaTransporteIds,
            @Query("empresaTransporteId") Long empresaTransporteId,
            @Query("categorias") String categoriaIds,
            @Query("tipoAgrupacion") Integer tipoAgrupacion,
            @Query("tiposTarea") String tipoTareaIds);

    /**
     * Sends its grouping as a String under the key agrupacion, although the Java parameter is
     * named tipoAgrupacion. It therefore does not take the Integer grouping value used by
     * obtenerInFull.
     */
    @GET("/backs/smart-tracing/{companiaId}/dashboard/mensual/lead-time")
    Call<ObjectResponse<Map<String, Map<String, Object>>>> obtenerLeadTime(
            @Path("companiaId") long companiaId,
            @Query("usuarioId") long usuarioId,
            @Query("fecha") String fecha,
            @Query("supervisorId") Long supervisorId,
            @Query("canales") String canalIds,
            @Query("subcanales") String subcanalIds,
            @Query("clientesTransporte") String clienteTransporteIds,
            @Query("clienteFinalId") Long clienteFinalId,
            @Query("zonasTransporte") String zonaTransporteIds,
            @Query("empresaTransporteId") Long empresaTransporteId,
            @Query("categorias") String categoriaIds,
            @Query("agrupacion") String tipoAgrupacion,
            @Query("tiposTarea") String tipoTareaIds);

    /**
     * On-time figures. It takes the same arguments as obtenerLeadTime, with the grouping again
     * sent as a String under agrupacion.
     */
    @GET("/backs/smart-tracing/{companiaId}/dashboard/mensual/on-time")
    Call<ObjectResponse<Map<String, Map<String, Object>>>> obtenerOnTime(
            @Path("companiaId") long companiaId,
            @Query("usuarioId") long usuarioId,
            @Query("fecha") String fecha,
            @Query("supervisorId") Long supervisorId,
            @Query("canales") String canalIds,
            @Query("subcanales") String subcanalIds,
            @Query("clientesTransporte") String clienteTransporteIds,
            @Query("clienteFinalId") Long clienteFinalId,
            @Query("zonasTransporte") String zonaTransporteIds,
            @Query("empresaTransporteId") Long empresaTransporteId,
            @Query("categorias") String categoriaIds,
            @Query("agrupacion") String agrupacion,
            @Query("tiposTarea") String tipoTareaIds);

    /**
     * Collection effectiveness. It takes the same arguments as obtenerInFull, including the
     * Integer tipoAgrupacion, and differs only in path.
     */
    @GET("/backs/smart-tracing/{companiaId}/dashboard/mensual/efectividad-cobranza")
    Call<ObjectResponse<Map<String, Map<String, Object>>>> obtenerEfectividadCobro(
            @Path("companiaId") long companiaId,
            @Query("usuarioId") long usuarioId,
            @Query("fecha") String fecha,
            @Query("supervisorId") Long supervisorId,
            @Query("canales") String canalIds,
            @Query("subcanales") String subcanalIds,
            @Query("clientesTransporte") String clienteTransporteIds,
            @Query("clienteFinalId") Long clienteFinalId,
            @Query("zonasTransporte") String zonaTransporteIds,
            @Query("empresaTransporteId") Long empresaTransporteId,
            @Query("categorias") String categoriaIds,
            @Query("tipoAgrupacion") Integer tipoAgrupacion,
            @Query("tiposTarea") String tipoTareaIds);

    /**
     * Fleet usage sends a String under empresaTransporteId, where the other monthly methods send
     * one Long. It has no client-final filter, no grouping and no tiposTarea.
     */
    @GET("/backs/smart-tracing/{companiaId}/dashboard/mensual/uso-flota")
    Call<ObjectResponse<Map<String, Map<String, Object>>>> obtenerUsoFlota(
            @Path("companiaId") long companiaId,
            @Query("usuarioId") long usuarioId,
            @Query("fecha") String fecha,
            @Query("supervisorId") Long supervisorId,
            @Query("empresaTransporteId") String empresaTransporteIds,
            @Query("clientesTransporte") String clienteTransporteIds,
            @Query("canales") String canalIds,
            @Query("subcanales") String subcanalIds,
            @Query("zonasTransporte") String zonaTransporteIds,
            @Query("categorias") String categoriaIds);

}
