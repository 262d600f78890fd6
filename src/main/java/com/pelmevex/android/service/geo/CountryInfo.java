/*
 * Holder for a geo lookup's country. Every field starts empty until GeoResponse.parse sets it.
 */
package com.pelmevex.android.service.geo;

import java.util.HashMap;
import java.util.Map;

public class CountryInfo
{
	public CountryInfo()
	{
		isoCode = "";
		name = "";
		geoNameId = "";
		names = new HashMap<String,String>();
	}
	
	public String isoCode;
	public String name;
	public String geoNameId;
	public Map<String,String> names;
}
