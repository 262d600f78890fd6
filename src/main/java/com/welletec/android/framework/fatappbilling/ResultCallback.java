/*
 * Base for queryInventory callbacks; onResult receives the query's success once consumption
 * finishes.
 */
package com.welletec.android.framework.fatappbilling;

abstract class ResultCallback {
    final GoogleBilling billing;

    ResultCallback( GoogleBilling b ) {
        billing = b;
    }

    abstract void onResult( boolean success, boolean already_owned );
}
