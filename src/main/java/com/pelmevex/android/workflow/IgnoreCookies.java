package com.pelmevex.android.workflow;

import org.apache.http.impl.cookie.IgnoreSpec;

/**
 * Cookie policy of the downloader: no cookie is taken or sent.
 */
class IgnoreCookies extends IgnoreSpec {
}
