/*
 * Marker type with no methods, held by ProviderHolder.
 */
package com.pelmevex.android.service.delivery;

public interface Provider {
}
