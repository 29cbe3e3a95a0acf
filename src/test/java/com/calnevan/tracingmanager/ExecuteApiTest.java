/*
 * Calls ApplicationApi through ExecuteApi.executeRequest and checks which of its two listeners
 * runs and with what value: the unwrapped resultado on success, and on failure the server's
 * mensaje, an empty message, or the connection error. The assertions follow each call directly,
 * with no looper turned, so the listener must have run by the time executeRequest returns.
 */
package com.calnevan.tracingmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnevan.tracingmanager.config.App;
import com.calnevan.tracingmanager.config.api.ApplicationApi;
import com.calnevan.tracingmanager.config.api.ExecuteApi;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import server.Backend;

/** Every call goes through ExecuteApi: the envelope is unwrapped, failures reach one listener. */
public class ExecuteApiTest extends HostedApp {
    /**
     * Set only by the listeners, so whichever stays null shows which path did not run.
     */
    private Object result;
    private Throwable failure;

    @Test
    public void successUnwrapsResultado() {
        // The success listener receives resultado already unwrapped from the envelope, here an
        // ApplicationVersion.
        ExecuteApi.executeRequest(App.getInstance().getApplicationApi().obtener("pe.com.calnevan.tracingmanager"),
                version -> result = version.getVersionName(), error -> failure = error);

        assertEquals("1.10.0", result);
        assertEquals(null, failure);
    }

    @Test
    public void errorBodyGivesItsMensaje() {
        ExecuteApi.executeRequest(App.getInstance().getApplicationApi().obtener("otra.app"),
                version -> result = version, error -> failure = error);

        // An error answer's envelope mensaje becomes the failure's message.
        assertEquals("Aplicación otra.app no encontrada", failure.getMessage());
        assertEquals(null, result);
    }

    @Test
    public void errorBodyThatIsEmptyOrNotJsonStillReachesTheFailureListener() throws Exception {
        // A local server answers every path with 502 and a body that is either empty or not JSON.
        for (String body : new String[]{"", "<html>Bad Gateway</html>"}) {
            HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            gateway.createContext("/", exchange -> {
                // A length of -1 tells HttpServer to send no body; the HTML body is ASCII, so its
                // character count equals its byte count.
                exchange.sendResponseHeaders(502, body.isEmpty() ? -1 : body.length());
                exchange.getResponseBody().write(body.getBytes());
                exchange.close();
            });
            gateway.start();
            ApplicationApi api = new Retrofit.Builder().baseUrl("http://" + gateway.getAddress().getHostString() + ":" + gateway.getAddress().getPort())
                    .addConverterFactory(GsonConverterFactory.create()).build().create(ApplicationApi.class);
            // Reset on each pass, so the second body cannot pass on the first body's failure.
            failure = null;

            ExecuteApi.executeRequest(api.obtener("pe.com.calnevan.tracingmanager"), version -> result = version, error -> failure = error);
            gateway.stop(0);

            // In both cases the failure carries an empty message rather than one parsed from the
            // body.
            assertEquals("", failure.getMessage());
        }
    }

    @Test
    public void unreachableServerReachesTheFailureListener() throws Exception {
        // Starting and then stopping a Backend yields an address with nothing listening, so the
        // connection is refused.
        Backend closed = Backend.start(Path.of("stubs/backend/data.json"), 0);
        closed.stop();
        ApplicationApi api = new Retrofit.Builder().baseUrl(closed.url())
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApplicationApi.class);

        ExecuteApi.executeRequest(api.obtener("pe.com.calnevan.tracingmanager"), version -> result = version, error -> failure = error);

        assertTrue(failure instanceof ConnectException);
    }
}
