/*
 * Reads, chooses, stores and applies the app locale, keeping the choice in SharedPreferences under
 * one key as language_country. loadLocale picks a value and splits it, then calls changeLang,
 * which saves it and then applies it. Every method catches and prints its own exceptions.
 */
package com.calnevan.tracingmanager.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.calnevan.tracingmanager.config.App;

import java.util.Locale;

public class IdiomaUtil {

    public static String consultarIdiomaConfiguracion(Context context){

        String idiomaConfiguracion="";
        Context ctx;

        if (context==null) {
            ctx = App.getInstance().getApplicationContext();
        }else
            ctx= context;

        try {
            // Only the language part is returned, e.g. "es" for locale es_CO, or "" if the lookup
            // throws.
            idiomaConfiguracion = ctx.getResources().getConfiguration().locale.getLanguage();

        } catch (Exception e) {
            System.out.println("ERROR "+e);
        }

        return idiomaConfiguracion;
    }

    public static String consultarIdiomaSharedPreferences(Context context){

        String idiomaSharedPreferences="";

        try {

            SharedPreferences prefs = context.getSharedPreferences(AppUtil.MY_PREFERENCES, Context.MODE_PRIVATE);
            // Returns "" when nothing was saved, when the empty reset value was saved, or when a
            // null context makes the call throw.
            idiomaSharedPreferences = prefs.getString("language-smart-tracing-manager-app", "");
        } catch (Exception e) {
            System.out.println(e);
        }

        return idiomaSharedPreferences;
    }
    public static void loadLocale(String language,Context context) {
        String langPref;

        try {
            SharedPreferences prefs = context.getSharedPreferences(AppUtil.MY_PREFERENCES, Context.MODE_PRIVATE);
            langPref = prefs.getString("language-smart-tracing-manager-app", "");

            // An explicit language wins. Otherwise the stored value is used, and if that is empty,
            // the device locale string, e.g. "en_US".
            if(language.equals("")){

                if(langPref.equals("")) {
                    langPref = context.getResources().getConfiguration().locale.toString();
                }else {
                    langPref = prefs.getString("language-smart-tracing-manager-app", "");
                }
            }else {
                langPref = language;
            }

            // The stored value has the form language_country
            String language2 = langPref.substring(0,langPref.indexOf("_"));
            // A value with no underscore, such as "en", makes indexOf return -1, so substring
            // throws and control lands in the catch below.
            String country2 = langPref.substring(langPref.indexOf("_")+1,langPref.length());
            changeLang(language2,country2,context);

        } catch (Exception e) {
            // The fallback stores the empty value and applies an empty Locale.
            changeLang("","",context);
            System.out.println(e);
        }
    }

    public static void changeLang(String lang ,String country, Context context) {
        try {
            Locale myLocale = new Locale(lang,country);
            // Saved before applying, so the stored value changes even if updateConfiguration then
            // fails.
            saveLocale(lang,country,context);
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public static void saveLocale(String lang, String country, Context context) {

        try {
            SharedPreferences prefs = context.getSharedPreferences(AppUtil.MY_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            if(lang.equals("")&&country.equals("")) {
                editor.putString("language-smart-tracing-manager-app", "");
            }else {
                // Example: ("es", "") stores "es_", which loadLocale later splits back into "es"
                // and "".
                editor.putString("language-smart-tracing-manager-app", lang+ "_" + country);
            }
            editor.commit();
        } catch (Exception e) {
            System.out.println(e);
        }

    }



}
