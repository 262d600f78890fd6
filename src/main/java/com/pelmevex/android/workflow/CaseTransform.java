/*
 * String operations that take a locale: lowercase, uppercase and trim. ReplacementTransformer
 * applies them after its replacements.
 */
package com.pelmevex.android.workflow;

import java.util.Locale;

public enum CaseTransform
{
    ToLower
    {
        @Override
        public String apply(String input, Locale locale)
        {
            return input.toLowerCase(locale);
        }
    },
    ToUpper
    {
        @Override
        public String apply(String input, Locale locale)
        {
            return input.toUpperCase(locale);
        }
    },
    Trim
    {
        @Override
        public String apply(String input, Locale locale)
        {
            return input.trim();
        }
    };

    /**
     * Trim ignores the locale, and every constant throws NullPointerException on null input.
     */
    public abstract String apply(String input, Locale locale);
}
