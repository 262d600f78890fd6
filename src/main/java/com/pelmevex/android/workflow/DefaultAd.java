/*
 * An ad built with "default" passed to the Ad constructor; getType returns null, as LiveRailAd's
 * does.
 */
package com.pelmevex.android.workflow;

public class DefaultAd extends Ad
{
    public DefaultAd(AdRequest request)
    {
        super(request, "default");
    }

    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

	@Override
	public String getType() {
		return null;
	}
}
