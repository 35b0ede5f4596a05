/*
 * Builds a context whose resources resolve for a chosen locale: wrap copies the current
 * configuration, sets the locale on the copy so the base context is left untouched, and wraps the
 * derived configuration context.
 */
package com.quavenia.ui.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * A context whose resources use the given language.
 */
public class JXContextWrapper extends ContextWrapper {
    private JXContextWrapper(Context base) {
        super(base);
    }

    public static Context wrap(Context context, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return new JXContextWrapper(context.createConfigurationContext(configuration));
    }
}
