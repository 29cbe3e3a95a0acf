/*
 * Retrofit client for logging in and for loading a company's tags; both answers arrive as loose
 * maps.
 */
package com.calnevan.tracingmanager.config.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface UsuarioApi {

    /**
     * Gson writes the credential map as one flat JSON object of string fields.
     */
    @POST("/backs/smart-tracing/usuarios/autenticar")
    Call<ObjectResponse<Map<String, Object>>> logear(
            @Body Map<String, String> credenciales);

    @GET("/backs/smart-tracing/{companiaId}/etiquetas/tags")
    Call<ObjectResponse<Map<String, Object>>> cargarEtiquetas(
            @Path("companiaId") long companiaId);

}
