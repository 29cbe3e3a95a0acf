/*
 * Retrofit client that loads the option lists for filters, such as channels, categories,
 * supervisors, transport clients and zones, mostly per company. Gson fills each bean through its
 * no-arg constructor and its field names, not through the JSONObject constructors. Renaming a bean
 * field therefore changes which JSON key it reads.
 */
package com.calnevan.tracingmanager.config.api;

import com.calnevan.tracingmanager.bean.filtro.Canal;
import com.calnevan.tracingmanager.bean.filtro.Categoria;
import com.calnevan.tracingmanager.bean.filtro.ClienteTransporte;
import com.calnevan.tracingmanager.bean.filtro.SubCanal;
import com.calnevan.tracingmanager.bean.filtro.Supervisor;
import com.calnevan.tracingmanager.bean.filtro.ZonaTransporte;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface FiltroApi {
    @GET("/backs/smart-tracing/{companiaId}/canales")
    Call<ObjectResponse<List<Canal>>> obtenerCanal(
            @Path("companiaId") long companiaId);

    @GET("/backs/smart-tracing/{companiaId}/categorias")
    Call<ObjectResponse<List<Categoria>>> obtenerCategoria(
            @Path("companiaId") long companiaId);

    @GET("/backs/smart-tracing/{companiaId}/clientes-transporte")
    Call<ObjectResponse<List<ClienteTransporte>>> obtenerClienteTransporte(
            @Path("companiaId") long companiaId);

    @GET("/backs/smart-tracing/{companiaId}/supervisores")
    Call<ObjectResponse<List<Supervisor>>> obtenerSupervisores(
            @Path("companiaId") long companiaId);

    /**
     * The path segment here is a channel id, not a company id, so sub-channels are fetched for one
     * chosen channel.
     */
    @GET("/backs/smart-tracing/{canalId}/subcanales")
    Call<ObjectResponse<List<SubCanal>>> obtenerSubCanal(
            @Path("canalId") long canalId);

    @GET("/backs/smart-tracing/{companiaId}/zonas-transporte")
    Call<ObjectResponse<List<ZonaTransporte>>> obtenerZonaTransporte(
            @Path("companiaId") long companiaId);


}
