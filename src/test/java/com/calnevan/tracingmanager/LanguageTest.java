/*
 * Drives IdiomaUtil with Robolectric's application context and checks that a language and country
 * are stored as one language_country string. The pair is also applied as the JVM default locale
 * and to the configuration, and loading a value without an underscore clears both. The tests
 * change Locale.getDefault(), so the locale in effect when the class is built is kept and put back
 * after each test.
 */
package com.calnevan.tracingmanager;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.calnevan.tracingmanager.util.IdiomaUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The app's language, stored as language_country. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    private final Locale before = Locale.getDefault();
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void restore() {
        Locale.setDefault(before);
    }

    @Test
    public void changeSaveAndLoadApplyAndStoreLanguageCountry() {
        IdiomaUtil.changeLang("es", "PE", context);
        assertEquals("es_PE", IdiomaUtil.consultarIdiomaSharedPreferences(context));
        assertEquals(new Locale("es", "PE"), Locale.getDefault());
        // The configuration reports only the language code, without the country.
        assertEquals("es", IdiomaUtil.consultarIdiomaConfiguracion(context));

        IdiomaUtil.loadLocale("en_US", context);
        assertEquals("en_US", IdiomaUtil.consultarIdiomaSharedPreferences(context));
        assertEquals("en", IdiomaUtil.consultarIdiomaConfiguracion(context));

        IdiomaUtil.saveLocale("es", "MX", context);
        // An empty argument makes loadLocale fall back to the stored es_MX, as the next two
        // assertions show.
        IdiomaUtil.loadLocale("", context);
        assertEquals("es", IdiomaUtil.consultarIdiomaConfiguracion(context));
        assertEquals(new Locale("es", "MX"), Locale.getDefault());
    }

    @Test
    public void valueWithoutUnderscoreResetsToEmpty() {
        IdiomaUtil.changeLang("es", "PE", context);

        // The argument en has no underscore, so instead of applying English, the stored value
        // becomes an empty string and the default locale becomes empty.
        IdiomaUtil.loadLocale("en", context);

        assertEquals("", IdiomaUtil.consultarIdiomaSharedPreferences(context));
        assertEquals(new Locale("", ""), Locale.getDefault());
    }
}
