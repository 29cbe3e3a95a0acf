package com.calnevan.tracingmanager.config.api;

/**
 * The server's envelope for every call: {"resultado": ..., "mensaje": ...}. Gson fills both
 * fields; resultado is null on errors, where mensaje explains the failure.
 */
public class ObjectResponse<T> {
    /**
     * Generic and erased at runtime: Gson can only fill this when the call's declared type names
     * T.
     */
    private T resultado;
    /**
     * Callers read this on failures, when resultado is null; it may also be null on success.
     */
    private String mensaje;

    public T getResultado() {
        return resultado;
    }

    public String getMensaje() {
        return mensaje;
    }
}
