/*
 * Stand-in for the Facebook Audience Network SDK (an ad network that no registry serves).
 */
package com.facebook.ads;

public interface Ad {
}
