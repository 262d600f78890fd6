/*
 * QueryBuilder set up with "?", "&" and "=" as separators and a US-locale ReplacementTransformer.
 */
package com.pelmevex.android.workflow;

import java.util.Locale;

import com.pelmevex.android.service.delivery.QueryBuilder;

public class PretioRequestParams extends QueryBuilder
{
	public PretioRequestParams()
	{
		super( "?", "&", "=", new ReplacementTransformer( Locale.US ) );
	}
}
