/*
 * Holder for a geo lookup's city. Fields start empty rather than null, and GeoResponse.parse fills
 * them.
 */
package com.pelmevex.android.service.geo;

import java.util.HashMap;
import java.util.Map;

public class CityInfo
{
		public CityInfo()
		{
			name = "";
			geoNameId = "";
			names = new HashMap<String,String>();
		}
		
		public String name;
		public String geoNameId;
		public Map<String,String> names;
}
