package com.pelmevex.android.service.delivery;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import com.pelmevex.android.workflow.StringTransformer;

/**
 * Assembles base url and key/value pairs using configurable separators; keys keep insertion order
 * unless sorted.
 */
public class QueryBuilder {
	// what the prefix will be before we start
	// adding parameters - e.g. "?"
    final String baseSeparator;
    // what parameters are separated by - e.g. "&"
    protected final String pairSeparator;
    // what is between a key and a value - e.g. "="
    protected final String valueSeparator;
    // escape routine
    protected final StringTransformer escaper;
    // url that the parameters follow
    protected String baseUrl;
    protected Map<String,String> params;
    ArrayList<String> pendingKeys;
    ArrayList<String> keys;
    
    private static final Comparator<String> KEY_ORDER = new KeyOrderComparator();
    
    /**
     * Constructor to help build a request.
     * 
     * @param baseSeparator how to separate the requested url and the parameters.
     * @param pairSeparator how to separate each pair of parameters.
     * @param valueSeparator how to separate the keys of the parameters from their values.
     * @param e a string transformer to encode special characters.
     */
    protected QueryBuilder(final String baseSeparator,
    					final String pairSeparator,
    					final String valueSeparator,
    					final StringTransformer e) {
    	params = new HashMap<String, String>();
		pendingKeys = new ArrayList<String>();
		keys = new ArrayList<String>();
		
		this.baseSeparator = baseSeparator;
		this.pairSeparator = pairSeparator;
		this.valueSeparator = valueSeparator;
		this.escaper = e;
    }
    
    public void setBaseUrl(final String url) {
    	baseUrl = url;
    }
    
    public void putLong(final String key, final long value) {
    	putParam(key, String.valueOf(value), true);
    }
    
    public void put(final String key, final String value) {
    	putParam(key, value, true);
    }
    
    /**
     * Escaper runs first, then optional URL encoding. A repeat key keeps its first position but
     * takes the new value. Any failure silently drops the pair.
     */
    public void putParam(final String key,
    			final String value,
    			final boolean shouldEncode) {
		try {
			final String escapedValue = this.escaper.transform(value);
			
			if (!params.containsKey(key)) {
			    keys.add(key);
			}
			final String asdf = shouldEncode ? URLEncoder.encode(escapedValue, "UTF-8") : escapedValue;
			params.put(key,asdf);
		} catch (Exception ex) {
		}
    }

    public void putAll(Map<String,String> values) {
    	putAll(values, true);
    }
    
    public void putAll(Map<String,String> values, boolean escape) {
		if (values != null) {
			for (Map.Entry<String,String> entry: values.entrySet()) {
				putParam(entry.getKey(),entry.getValue(),escape);
			}
		}
    }
    
	/**
	 * Takes a url with its query: the url becomes the base, and the query's parameters are added.
	 */
	public void putAll(String url) {
		String[] parts = url.split("\\?", 2);
		setBaseUrl(parts[0]);
		if (parts.length > 1) parseParams(parts[1]);
	}

	/**
	 * parses the parameters inside the request. parameters are separated by
	 * pairSeparator and each key/value are separated by valueSeparator
	 */
	public void parseParams(String request) {
		if (request == null) return;
		final String[] requestParams = request.split(pairSeparator);
		for (String param : requestParams) {
			final String[] keyVal = param.split(valueSeparator);
			if (keyVal.length >= 2) {
				putParam(keyVal[0], keyVal[1],true);
			}
		}
	}

	public URI toUri() throws URISyntaxException {
		return new URI(toString());
	}

	/**
	 * Builds the url + parameter string and returns it; without any
	 * parameters the result is empty.
	 */
	@Override
	public String toString() {
	    String urlEncoded;
		// Urls containing "smartclip" get keys sorted by KEY_ORDER, and the sort is permanent for
		// later calls.
		if (baseUrl != null && baseUrl.indexOf("smartclip") >= 0) {
			Collections.sort(keys,KEY_ORDER);
		}
		StringBuffer returnString = new StringBuffer();
		
		if (baseUrl != null) {
			returnString.append(baseUrl);
			returnString.append(baseSeparator);
		}
		// With no keys the base url is discarded too, so an empty string is returned.
		if (keys.size() < 1) {
			urlEncoded = "";
		} else {
    		for (int i = 0; i < keys.size() - 1; i++) {
    			String key = keys.get(i);
                returnString.append(key);
                returnString.append(this.valueSeparator);
                returnString.append(this.params.get(key));
                returnString.append(this.pairSeparator);
    		}
            // Last pair is written without a trailing separator, e.g. base?a=1&b=2.
            String lastKey = keys.get(keys.size() - 1);
            returnString.append(lastKey);
            returnString.append(this.valueSeparator);
            returnString.append(this.params.get(lastKey));
            urlEncoded = returnString.toString();
		}
		return urlEncoded;
	}
}
