/*
 * Holder for a geo lookup's continent. Defaults are empty, so unparsed fields read as empty
 * instead of null.
 */
package com.pelmevex.android.service.geo;

import java.util.HashMap;
import java.util.Map;

public class ContinentInfo
{
		public ContinentInfo()
		{
			isoCode = "";
			geoNameId = "";
			name = "";
			names = new HashMap<String,String>();
		}
		
		public String isoCode;
		public String geoNameId;
		public String name;
		public Map<String,String> names;
}
