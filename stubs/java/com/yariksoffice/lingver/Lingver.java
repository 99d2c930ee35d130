package com.yariksoffice.lingver;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Stand-in for the Lingver library (com.yariksoffice:lingver), which no registry here serves.
 * Written from this app's calls only: init, getInstance and setLocale. It keeps the chosen locale
 * (also across starts), makes it the default locale and applies it to the resources of the given
 * context and of the application.
 */
public class Lingver {

    private static final String PREFS_NAME = "lingver";
    private static final String KEY_LANGUAGE_TAG = "language_tag";

    private static Lingver instance;

    private final Application application;
    private final SharedPreferences prefs;
    private Locale locale;

    private Lingver(Application application, String defaultLanguage) {
        this.application = application;
        this.prefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String tag = prefs.getString(KEY_LANGUAGE_TAG, null);
        this.locale = tag != null ? Locale.forLanguageTag(tag) : new Locale(defaultLanguage);
    }

    /**
     * Creates the instance and applies the stored locale, or defaultLanguage when none is stored.
     */
    public static Lingver init(Application application, String defaultLanguage) {
        instance = new Lingver(application, defaultLanguage);
        Locale.setDefault(instance.locale);
        update(application.getResources(), instance.locale);
        return instance;
    }

    /** The instance made by init. */
    public static Lingver getInstance() {
        return instance;
    }

    /** Keeps the locale and applies it to the context and the application. */
    public void setLocale(Context context, Locale locale) {
        this.locale = locale;
        prefs.edit().putString(KEY_LANGUAGE_TAG, locale.toLanguageTag()).apply();
        Locale.setDefault(locale);
        update(context.getResources(), locale);
        update(application.getResources(), locale);
    }

    private static void update(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
