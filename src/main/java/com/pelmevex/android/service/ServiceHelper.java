/*
 * Empty class that declares no members.
 */
package com.pelmevex.android.service;

public class ServiceHelper {
}
