/*
 * Retrofit client that fetches the version record of one application, identified by a string id in
 * the URL path.
 */
package com.calnevan.tracingmanager.config.api;

import com.calnevan.tracingmanager.bean.ApplicationVersion;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ApplicationApi {

    @GET("/backs/smart-tracing/application/{applicationId}")
    Call<ObjectResponse<ApplicationVersion>> obtener(
            @Path("applicationId") String applicationId);

}
