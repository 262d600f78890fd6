/*
 * Registers replacements and case transforms, then applies them to strings.
 */
package com.pelmevex.android.workflow;

public interface StringTransformer
{
    void addTransform(CaseTransform transform);

    void addReplacement(String oldValue, String newValue);

    String transform(String s);
}
