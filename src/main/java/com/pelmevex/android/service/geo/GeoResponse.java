/*
 * Holds the result of a geo lookup and fills it from JSON. The JSON nests a properties object
 * holding IpAddress and an Address object with Continent, Country, City, StateProvince, Postal and
 * Location members. Every field starts empty, and parse overwrites only the parts present, so an
 * absent level keeps its defaults. A present member of the wrong type makes getJSONObject throw,
 * which stops parse with the earlier fields already set.
 */
package com.pelmevex.android.service.geo;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoResponse {
	public String ipAddress = "";
	public ContinentInfo continent = new ContinentInfo();
	public CountryInfo country = new CountryInfo();
	public CityInfo city = new CityInfo();
	public StateInfo stateProvince = new StateInfo();
	public LocationInfo location = new LocationInfo();
	public String postalCode = "";
	
	public void parse(final JSONObject geoJSON) throws JSONException
	{
		if (geoJSON.has("properties"))
		{
			final JSONObject properties = geoJSON.getJSONObject("properties");
			if (properties.has("IpAddress")) ipAddress = properties.getString("IpAddress");
			
			if (properties.has("Address"))
			{
				final JSONObject address = properties.getJSONObject("Address");
				
				if (address.has("Continent"))
				{
					final JSONObject continent = address.getJSONObject("Continent");
					// A missing key gives "" through optText rather than an exception.
					this.continent.isoCode = optText(continent,"IsoCode");
					this.continent.geoNameId = optText(continent,"GeoNameId");
					this.continent.name = optText(continent,"Name");
					readNames(continent,"names",this.continent.names);
				}
				if (address.has("Country"))
				{
					final JSONObject country = address.getJSONObject("Country");
					this.country.isoCode = optText(country,"IsoCode");
					this.country.geoNameId = optText(country,"GeoNameId");
					this.country.name = optText(country,"Name");
					readNames(country,"names",this.country.names);
				}
				if (address.has("City"))
				{
					final JSONObject city = address.getJSONObject("City");
					this.city.geoNameId = optText(city,"GeoNameId");
					this.city.name = optText(city,"Name");
					readNames(city,"names",this.city.names);
				}
				if (address.has("StateProvince"))
				{
					final JSONObject stateProvince = address.getJSONObject("StateProvince");
					this.stateProvince.geoNameId = optText(stateProvince,"GeoNameId");
					this.stateProvince.name = optText(stateProvince,"Name");
					this.stateProvince.isoCode = optText(stateProvince,"IsoCode");
					readNames(stateProvince,"names",this.stateProvince.names);
				}
				if (address.has("Postal"))
				{
					final JSONObject postal = address.getJSONObject("Postal");
					this.postalCode = optText(postal,"Code");
				}
				if (address.has("Location"))
				{
					final JSONObject location = address.getJSONObject("Location");
					this.location.longitude = optText(location,"Longitude");
					this.location.latitude = optText(location,"Latitude");
					this.location.metroCode = optText(location,"MetroCode");
					this.location.timeZone = optText(location,"TimeZone");
				}
			}
		}
	}
	
	/**
	 * Gives "" for a missing key. A present key goes through getString, which may throw
	 * JSONException.
	 */
	private String optText(final JSONObject json, final String key) throws JSONException
	{
		return json.has(key) ? json.getString(key) : "";
	}
	
	/**
	 * Copies every entry of the named object into map, e.g. {"en":"A","fr":"B"} adds en→A and
	 * fr→B. The map is not cleared, so a second parse merges and overwrites matching keys.
	 */
	private void readNames(final JSONObject json, final String key, final Map<String,String> map) throws JSONException
	{
		if (json.has(key))
		{
			final JSONObject allNames = json.getJSONObject(key);
			final JSONArray keyArray = allNames.names();
			// names() returns null for an object with no keys, so this check skips it.
			if (keyArray != null)
			{
				for (int j = 0; j < keyArray.length(); j++)
				{
					final String nameKey = keyArray.getString(j);
					map.put(nameKey,allNames.getString(nameKey));
				}
			}
		}
	}
}
