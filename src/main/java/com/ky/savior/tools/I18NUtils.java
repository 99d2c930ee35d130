package com.ky.savior.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.ky.savior.main.MainListActivity;

import java.util.Locale;

/**
 * The app's language: the picker's keys (CHINESE, ENGLISH, … POLSKI, or "auto" for the system's
 * language) stored as "cur_language", and applying them to a context's resources.
 */
public class I18NUtils {

    private static final String KEY_LANGUAGE = "cur_language";

    /**
     * Locale of a language key. "auto" (and any unknown key) gives the system's language.
     */
    public static Locale getLocaleByType(String type) {
        switch (type) {
            case "CHINESE":
                return Locale.SIMPLIFIED_CHINESE;
            case "ENGLISH":
                return Locale.ENGLISH;
            case "NEDERLANDS":
                return new Locale("nl");
            case "FRANCAIS":
                return Locale.FRENCH;
            case "DEUTSCH":
                return Locale.GERMAN;
            case "ITALIANO":
                return Locale.ITALIAN;
            case "ESPANOL":
                return new Locale("es");
            case "PORTUGUES":
                return new Locale("pt");
            case "POLSKI":
                return new Locale("pl");
            default:
                return Resources.getSystem().getConfiguration().locale;
        }
    }

    /** Whether the stored language is the one the context's resources use. */
    public static boolean isSameLanguage(Context context) {
        return isSameLanguage(context, getLanguageType(context));
    }

    /** Whether the given language is the one the context's resources use. */
    public static boolean isSameLanguage(Context context, String type) {
        Locale locale = getLocaleByType(type);
        Locale current = context.getResources().getConfiguration().locale;
        return locale.getLanguage().equals(current.getLanguage());
    }

    /** Applies the stored language to the context's resources. */
    public static void setLocale(Context context) {
        setLocale(context, getLanguageType(context));
    }

    /** Applies the given language to the context's resources. */
    public static void setLocale(Context context, String type) {
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(getLocaleByType(type));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /** Stores the language key as cur_language. */
    public static void putLanguageType(Context context, String type) {
        SharedPreferencesUtils.setParam(context, KEY_LANGUAGE, type);
    }

    /** Starts MainListActivity afresh in a new task, so every screen is rebuilt in the new language. */
    public static void toRestartMainActvity(Activity activity) {
        Intent intent = new Intent(activity, MainListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /** The stored language key; "auto" when none is stored. */
    private static String getLanguageType(Context context) {
        return SharedPreferencesUtils.getParam(context, KEY_LANGUAGE, "auto").toString();
    }
}
