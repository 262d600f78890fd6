/*
 * prepare() does nothing; register() initialises Analytics with a fixed key and the FatApp debug
 * flag.
 */
package com.welletec.android.startup;

import com.welletec.android.library.FatApp;
import com.welletec.android.modules.Analytics;

public class AppRegistration
{
	public static void	prepare()
	{
	}	

	public static void register()
	{
		Analytics.init( "YOUR_ANALYTICS_API_KEY", FatApp.isDebug );
	}
}
