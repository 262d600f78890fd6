/*
 * A pair of final strings; ReplacementTransformer replaces first with second.
 */
package com.pelmevex.android.workflow;

public class StringPair
{
    final public String first;
    final public String second;

    public StringPair(String first, String second)
    {
        this.first = first;
        this.second = second;
    }
}
