/*
 * A QueryBuilder whose escaper removes '/', '=' and ';', turns spaces into underscores, then
 * lowercases in the US locale, so "My Key=1" becomes "my_key1".
 */
package com.pelmevex.android.workflow;

import com.pelmevex.android.service.delivery.QueryBuilder;

import java.util.Locale;

public class UrlParamSanitizer extends QueryBuilder
{
    public UrlParamSanitizer()
    {
        super(";", ";", "=", new ReplacementTransformer(Locale.US));

        escaper.addReplacement("/", "");
        escaper.addReplacement("=", "");
        escaper.addReplacement(";", "");
        escaper.addReplacement(" ", "_");

        escaper.addTransform(CaseTransform.ToLower);
    }
}
