/*
 * Android application class that builds one Retrofit instance in onCreate and keeps its generated
 * clients for the five api interfaces. It exposes itself through a static reference, so callers
 * reach a client with App.getInstance() followed by a getter. Every request passes through one
 * OkHttp client that adds an authorization header and the device language. Gson converts request
 * and response bodies both ways.
 */
package com.calnevan.tracingmanager.config;

import android.app.Application;

import com.calnevan.tracingmanager.config.api.ApplicationApi;
import com.calnevan.tracingmanager.config.api.DashboardApi;
import com.calnevan.tracingmanager.config.api.FiltroApi;
import com.calnevan.tracingmanager.config.api.TareaApi;
import com.calnevan.tracingmanager.config.api.UsuarioApi;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class App extends Application{
    /**
     * Static reference to the running Application. Android creates one Application per process, so
     * onCreate sets this once per process.
     */
    private static App mInstance;

    private UsuarioApi mUsuarioApi;
    private ApplicationApi mApplicationApi;
    private TareaApi mTareaApi;
    private DashboardApi mDashboardApi;
    private FiltroApi mFiltroApi;

    public static App getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the clients are built. Until Android has called onCreate, getInstance
        // returns null, and so do the getters.
        mInstance = this;

        // Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                // The system property backend.url points the app at another server, e.g. the
                // backend stand-in on this machine.
                .baseUrl(System.getProperty("backend.url", "https://backend.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(buildOkHttpClient())
                .build();

        mUsuarioApi = retrofit.create(UsuarioApi.class);
        mApplicationApi = retrofit.create(ApplicationApi.class);
        mTareaApi = retrofit.create(TareaApi.class);
        mDashboardApi = retrofit.create(DashboardApi.class);
        mFiltroApi = retrofit.create(FiltroApi.class);
    }

    private OkHttpClient buildOkHttpClient(){
        // A connect attempt gives up after 15 s and each read after 60 s. The interceptor copies
        // every request with two headers added. The language is read from the default locale on
        // each request, so a locale change applies to the next call; a Spanish locale, for
        // example, sends es.
        return new OkHttpClient.Builder()
                .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                .readTimeout(60000L, TimeUnit.MILLISECONDS)
                .addInterceptor(chain ->
                        chain.proceed(chain.request().newBuilder()
                                .addHeader("X-AUTH-TOKEN", "Bearer YOUR_API_TOKEN")
                                .addHeader("Accept-Language", Locale.getDefault().getLanguage())
                                .build()))
                .build();
    }

    public UsuarioApi getUsuarioApi() {
        return mUsuarioApi;
    }

    public ApplicationApi getApplicationApi() {
        return mApplicationApi;
    }

    public TareaApi getTareaApi() {
        return mTareaApi;
    }

    public DashboardApi getDashboardApi() {
        return mDashboardApi;
    }

    public FiltroApi getFiltroApi() {
        return mFiltroApi;
    }
}
