/*
 * Holder for location values, kept as the response's strings rather than numbers. Each starts
 * empty.
 */
package com.pelmevex.android.service.geo;

public class LocationInfo
{
	public LocationInfo()
	{
		latitude = "";
		longitude = "";
		metroCode = "";
		timeZone = "";
	}

	public String latitude;
	public String longitude;
	public String metroCode;
	public String timeZone;
}
