/*
 * Static helpers that keep app state in one private SharedPreferences file named by
 * MY_PREFERENCES. That state is the current Usuario as a JSON string, an EtiquetaUtil as JSON, and
 * a selected menu item string. Writers serialise the value and call apply. Readers parse it back
 * and catch every exception, returning null, a fresh EtiquetaUtil or an empty string instead of
 * throwing. The class also checks connectivity, returns a fixed version string and strips trailing
 * newlines, and a lazily created singleton exposes a public SparseIntArray.
 */
package com.calnevan.tracingmanager.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.SparseIntArray;

import com.calnevan.tracingmanager.bean.Usuario;
import com.calnevan.tracingmanager.config.App;

import org.json.JSONObject;

public class AppUtil
{
    private static final String TAG = "AppUtil";

    private static final String KEY_TRANSPORTISTA = "KEY_TRANSPORTISTA";
    private static final String KEY_ETIQUETAS = "KEY_ETIQUETAS";
    public static final String MY_PREFERENCES = "com.loctech.controlentregasupervisor.preferences";

    /**
     * Set on the first getInstance call and returned by every later call; once it is set, the
     * constructor throws instead of building a second instance.
     */
    private static AppUtil ourInstance;
    public SparseIntArray mapEstadoTarea;

    private AppUtil()
    {
        if (ourInstance != null)
            throw new IllegalStateException("Already instantiated");
    }

    public static AppUtil getInstance()
    {
        if (ourInstance == null)
            ourInstance = new AppUtil();
        return ourInstance;
    }

    public static void guardarSession(Context context, Usuario transportista)
    {
        SharedPreferences sharedPref        = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor     = sharedPref.edit();
        // The whole user goes in as one JSON string, and obtenerSession rebuilds it through new
        // Usuario(JSONObject), so toJSON and that constructor must agree on the fields.
        editor.putString(KEY_TRANSPORTISTA, transportista.toJSON().toString());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this already sees the new value.
        editor.apply();
    }

    public static void cerrarSession(Context context)
    {
        SharedPreferences sharedPref        = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor     = sharedPref.edit();
        // Removing the key makes obtenerSession return null afterwards.
        editor.remove(KEY_TRANSPORTISTA);
        editor.apply();
    }

    public static Usuario obtenerSession(Context context)
    {
        Usuario user = null;
        try
        {
            // A null context falls back to the application context from App, so callers outside an
            // Activity can still read the session.
            if (context == null)
                context = App.getInstance().getApplicationContext();

            SharedPreferences sharedPref    = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
            String dato                     = sharedPref.getString(KEY_TRANSPORTISTA, null);

            // A missing entry leaves user null, and a JSON parse failure is logged and also
            // returns null, so callers cannot tell the two cases apart.
            if (dato != null)
                user = new Usuario(new JSONObject(dato));
        }
        catch (Exception e)
        {
            Log.e(TAG, "Exception", e);
        }
        return user;
    }

    public static boolean isNetworkConected(Context context)
    {
        ConnectivityManager connectivityManager     = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as not
        // connected here.
        NetworkInfo activeNetworkInfo               = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static String getCurrentVersion()
    {
        // The version is a literal, not read from the package info, so it only changes when this
        // string is edited.
        return "1.10.0";
    }

    public static CharSequence trimHtml(CharSequence source)
    {
        // Only trailing '\n' characters are removed, one per pass. For example "ab\n\n" becomes
        // "ab", while '\r' and leading newlines stay, and an empty sequence is returned unchanged.
        while(source.length() > 0 && source.charAt(source.length() - 1) == '\n')
            source = source.subSequence(0,source.length() - 1);
        return source;
    }

    public static void guardarEtiquetas(Context context, EtiquetaUtil etiquetaUtil)
    {
        SharedPreferences sharedPref        = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor     = sharedPref.edit();
        editor.putString(KEY_ETIQUETAS, etiquetaUtil.toJson().toString());
        editor.apply();
    }

    public static EtiquetaUtil obtenerEtiquetas(Context context)
    {
        try
        {
            SharedPreferences sharedPref    = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
            String dato                     = sharedPref.getString(KEY_ETIQUETAS, null);

            // Never returns null: both a missing entry and a parse error yield a new, empty
            // EtiquetaUtil.
            if (dato != null)
                return EtiquetaUtil.fromJson(new JSONObject(dato));
            else
                return new EtiquetaUtil();
        }
        catch (Exception e)
        {
            Log.e(TAG, "Exception", e);
        }
        return new EtiquetaUtil();
    }

    public static String obtenerItemGuardado(Context context)
    {
        String itemGuardado = "";
        try
        {
            if (context == null)
                context = App.getInstance().getApplicationContext();

            SharedPreferences sharedPref    = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
            // A missing key gives the empty string. The "item-menu-manager" key is the same one
            // that saveItemSeleccionado writes.
            itemGuardado = sharedPref.getString("item-menu-manager", "");
        }
        catch (Exception e)
        {
            Log.e(TAG, "Exception", e);
        }
        return itemGuardado;
    }

    public static void saveItemSeleccionado(Context context, String item)
    {
        try
        {
            SharedPreferences sharedPref        = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor     = sharedPref.edit();
            // A null item makes this call throw inside the try, so the exception is logged and
            // nothing is written.
            if (item.equals(""))
            {
                editor.putString("item-menu-manager", "");
            }
            else
                editor.putString("item-menu-manager", item);
            editor.apply();
        }
        catch (Exception e)
        {
            Log.e(TAG, "Exception", e);
        }
    }
}
