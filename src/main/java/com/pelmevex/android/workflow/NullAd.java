/*
 * Ad registered under the type name "null" whose getType returns null.
 */
package com.pelmevex.android.workflow;

public class NullAd extends Ad
{
	public NullAd(AdRequest request)
	{
		super( request, "null" );
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	@Override
	public String getType()
	{
		return null;
	}

}
