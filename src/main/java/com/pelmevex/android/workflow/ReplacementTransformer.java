/*
 * Applies every literal replacement in the order added, then every CaseTransform in the order
 * added, with the locale given at construction. Each step sees the output of the one before. For
 * example, with "/" to "", " " to "_" and ToLower, "Foo Bar/1" becomes "Foo Bar1", then
 * "Foo_Bar1", then "foo_bar1".
 */
package com.pelmevex.android.workflow;

import java.util.ArrayList;
import java.util.Locale;

public class ReplacementTransformer implements StringTransformer
{
    final ArrayList<StringPair> replacements = new ArrayList<StringPair>();
    final ArrayList<CaseTransform> transforms = new ArrayList<CaseTransform>();
    final Locale locale;

    public ReplacementTransformer(Locale locale)
    {
        this.locale = locale;
    }

    public void addReplacement(String oldValue, String newValue)
    {
        this.replacements.add(new StringPair(oldValue, newValue));
    }

    public void addTransform(CaseTransform transform)
    {
        transforms.add(transform);
    }

    public String transform(String value)
    {
        for (StringPair replacement : replacements)
            value = value.replace(replacement.first, replacement.second);
        for (CaseTransform transform : transforms)
            value = transform.apply(value, locale);
        return value;
    }
}
