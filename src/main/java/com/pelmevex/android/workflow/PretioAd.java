/*
 * Ad state for the Pretio flow: PretioCreative fills in the Pretio endpoint url, server response,
 * response code and iframe url, registers url-to-local-file replacements, and reads all of them
 * back in applyTemplate.
 */
package com.pelmevex.android.workflow;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import com.pelmevex.android.service.delivery.QueryBuilder;

public class PretioAd extends Ad
{
	private final QueryBuilder requestParams = new PretioRequestParams();
	/**
	 * Hashtable rejects null keys and values, so putReplacement throws on a null url.
	 */
	private final Map<String, String> replacements = new Hashtable<String, String>();
	/**
	 * Stays null until fetchResponse stores the server JSON; responseCode starts at 0, which
	 * process treats like any other non-200 code.
	 */
	private String response = null;
	private int responseCode;
	private String iframeUrl = "";
	private String url2 = "";


	private File iframeFile;

	public PretioAd( AdRequest request )
	{
		super(request, "pretio" );
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	public Map<String, String> getReplacements()
	{
		return replacements;
	}

	@Override
	public String getType()
	{
		return html;
	}

	public void putReplacement( String url, String path )
	{
		replacements.put( url , "file://" + path );
	}

	public String getUrl2()
	{
		return url2;
	}

	public void setUrl2( String url2 )
	{
		this.url2 = url2;
	}

	public String getResponse()
	{
		return response;
	}

	public void setResponse( String response )
	{
		this.response = response;
	}

	public int getResponseCode()
	{
		return responseCode;
	}

	public void setResponseCode( int responseCode )
	{
		this.responseCode = responseCode;
	}

	public String getIframeUrl()
	{
		return iframeUrl;
	}

	public void setIframeUrl( String iframeUrl )
	{
		this.iframeUrl = iframeUrl;
	}

	public void setIframeFile( File file )
	{
		iframeFile = file;
	}

	public QueryBuilder getRequestParams()
	{
		return requestParams;
	}

}
