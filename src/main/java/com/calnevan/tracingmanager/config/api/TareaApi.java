/*
 * Retrofit client for visit-point progress and for the task list in one state. Both endpoints pass
 * company and user as query values, not in the path.
 */
package com.calnevan.tracingmanager.config.api;

import com.calnevan.tracingmanager.bean.Tarea;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TareaApi {

    @GET("/backs/smart-tracing/puntos-visita/progreso")
    Call<ObjectResponse<List<Map<String, Object>>>> progresoEstado(
            @Query("usuarioId") long usuarioId,
            @Query("companiaId") long companiaId);

    /**
     * All four values are boxed, so any null one is left out of the query string.
     */
    @GET("/backs/smart-tracing/puntos-visita/listar-estado")
    Call<ObjectResponse<List<Tarea>>> detalleEstado(
            @Query("estado") Integer estado,
            @Query("usuarioId") Long usuarioId,
            @Query("companiaId") Long companiaId,
            @Query("supervisorId") Long supervisorId);
}
