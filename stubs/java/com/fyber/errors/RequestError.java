/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.errors;

public enum RequestError {
    CONNECTION_ERROR, ERROR_REQUESTING_ADS
}
