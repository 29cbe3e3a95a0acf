package com.calnevan.tracingmanager.bean;

/**
 * Published version of the app, read by Gson from ApplicationApi.obtener, e.g. "1.10.0".
 */
public class ApplicationVersion {
    /**
     * Filled by Gson through the field, as there is no setter; it stays null when the payload
     * lacks versionName.
     */
    private String versionName;

    public String getVersionName() {
        return versionName;
    }
}
