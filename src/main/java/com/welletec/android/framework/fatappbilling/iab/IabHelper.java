/*
 * All calls share the connection state in fields: startSetup binds to the service and sets
 * setupDone only when it answers OK for version 3 in-app items. Every other call checks setupDone
 * first and fails with IABHELPER_SETUP_NOT_DONE otherwise. A purchase takes two steps:
 * launchPurchaseFlow stores the request code and listener, and handleActivityResult uses them
 * once. The async queries and consumes are posted to the main-looper handler and run on the main
 * thread. dispose unbinds and clears the state.
 */
package com.welletec.android.framework.fatappbilling.iab;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.app.PendingIntent;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Works with Google Play's in-app billing service (version 3): binds to it, lists products and
 * purchases, runs the purchase flow and consumes purchases. A purchase counts only when its
 * signature verifies against the licence key. Listeners are called on the main thread.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * Codes of zero and above come from the billing service itself; the negative -100x codes are
     * this helper's own, for failures that did not come from the service.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_SETUP_NOT_DONE = -1009;

    static final String ITEM_TYPE_INAPP = "inapp";
    static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

    final Context context;
    final String signatureBase64;
    /**
     * Every async call and the failed-bind callback are posted here and run on the main thread.
     */
    final Handler handler = new Handler( Looper.getMainLooper() );

    boolean debugLog;
    String debugTag = "IabHelper";

    boolean setupDone;
    /**
     * Checked in onServiceConnected, so a connection that arrives after dispose changes nothing
     * and calls no listener.
     */
    boolean disposed;
    IInAppBillingService service;
    ServiceConnection serviceConnection;

    /**
     * requestCode and purchaseListener describe the one pending purchase; a second launch
     * overwrites the first.
     */
    int requestCode;
    PurchaseFinishedListener purchaseListener;

    public IabHelper( Context context, String base64PublicKey ) {
        // The application context keeps the binding from holding on to the activity that created
        // the helper.
        this.context = context.getApplicationContext();
        this.signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging( boolean enable, String tag ) {
        debugLog = enable;
        debugTag = tag;
    }

    void logDebug( String msg ) {
        if( debugLog ) Log.d( debugTag, msg );
    }

    void post( Runnable r ) {
        handler.post( r );
    }

    /**
     * Binds to the billing service and checks that it supports in-app products.
     */
    public void startSetup( final SetupFinishedListener listener ) {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected( ComponentName name, IBinder binder ) {
                if( disposed ) return;
                service = IInAppBillingService.Stub.asInterface( binder );
                IabResult result;
                if( service == null ) {
                    result = new IabResult( BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device." );
                } else {
                    try {
                        int response = service.isBillingSupported( 3, context.getPackageName(), ITEM_TYPE_INAPP );
                        // Any nonzero response leaves setupDone false and is passed to the
                        // listener as the result's code.
                        setupDone = response == BILLING_RESPONSE_RESULT_OK;
                        result = new IabResult( response, setupDone ? "Setup successful." : "In-app billing is not supported." );
                    } catch( RemoteException e ) {
                        result = new IabResult( IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing." );
                    }
                }
                logDebug( result.toString() );
                // Connection callbacks arrive on the main thread, so the setup listener runs
                // there.
                listener.onSetupFinished( result );
            }

            @Override
            public void onServiceDisconnected( ComponentName name ) {
                // The binding itself stays; if the system reconnects, onServiceConnected runs
                // again and calls the setup listener again.
                service = null;
            }
        };

        // setPackage makes the intent explicit, which bindService requires for services since
        // Android 5.0.
        Intent intent = new Intent( BIND_ACTION ).setPackage( "com.android.vending" );
        // On a failed bind the listener is posted, so it runs later on the main thread rather than
        // inside startSetup.
        if( !context.bindService( intent, serviceConnection, Context.BIND_AUTO_CREATE ) ) {
            serviceConnection = null;
            post( new Runnable() {
                public void run() {
                    listener.onSetupFinished( new IabResult( BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device." ) );
                }
            } );
        }
    }

    public void dispose() {
        setupDone = false;
        disposed = true;
        if( serviceConnection != null ) {
            context.unbindService( serviceConnection );
            serviceConnection = null;
        }
        service = null;
        // Clearing the listener makes a later handleActivityResult return false.
        purchaseListener = null;
    }

    /**
     * Starts the service's purchase screen; its result comes back through handleActivityResult.
     */
    public void launchPurchaseFlow( Activity activity, String sku, int requestCode, PurchaseFinishedListener listener, String extraData ) {
        if( !setupDone ) {
            // This listener, and the failure calls below, run at once on the caller's thread
            // rather than being posted.
            listener.onPurchaseFinished( new IabResult( IABHELPER_SETUP_NOT_DONE, "Billing is not set up." ), null );
            return;
        }
        try {
            // extraData is passed through to the buy intent unchanged.
            Bundle buy = service.getBuyIntent( 3, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData );
            int response = buy.getInt( "RESPONSE_CODE" );
            if( response != BILLING_RESPONSE_RESULT_OK ) {
                listener.onPurchaseFinished( new IabResult( response, "Unable to buy item" ), null );
                return;
            }
            PendingIntent pendingIntent = buy.getParcelable( "BUY_INTENT" );
            // Stored only once the buy intent is OK, just before launching, so
            // handleActivityResult can match the result.
            this.requestCode = requestCode;
            purchaseListener = listener;
            // The three zeros are the flag mask, flag values and extra flags of
            // startIntentSenderForResult.
            activity.startIntentSenderForResult( pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0 );
        } catch( IntentSender.SendIntentException e ) {
            purchaseListener = null;
            listener.onPurchaseFinished( new IabResult( IABHELPER_SEND_INTENT_FAILED, "Failed to send intent." ), null );
        } catch( RemoteException e ) {
            purchaseListener = null;
            listener.onPurchaseFinished( new IabResult( IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow" ), null );
        }
    }

    /**
     * Takes the purchase screen's result. Returns false for a result that is not the purchase
     * flow's.
     */
    public boolean handleActivityResult( int requestCode, int resultCode, Intent data ) {
        // The request code must match and a purchase must be pending. The listener is cleared
        // before it is called, so a repeated result with the same code returns false.
        if( requestCode != this.requestCode || purchaseListener == null ) return false;
        PurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;

        if( resultCode == Activity.RESULT_CANCELED ) {
            listener.onPurchaseFinished( new IabResult( IABHELPER_USER_CANCELLED, "User canceled." ), null );
            return true;
        }
        if( data == null ) {
            listener.onPurchaseFinished( new IabResult( IABHELPER_BAD_RESPONSE, "Null data in IAB result" ), null );
            return true;
        }
        // A missing RESPONSE_CODE counts as OK, so only an explicit nonzero code fails the
        // purchase.
        int response = data.getIntExtra( "RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK );
        String purchaseData = data.getStringExtra( "INAPP_PURCHASE_DATA" );
        String signature = data.getStringExtra( "INAPP_DATA_SIGNATURE" );
        // Checks run in order: activity result, service response, data present, then parse and
        // verify. E.g. RESULT_OK with response 7 gives IabResult(7, "Problem purchasing item.").
        if( resultCode != Activity.RESULT_OK ) {
            listener.onPurchaseFinished( new IabResult( IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response." ), null );
        } else if( response != BILLING_RESPONSE_RESULT_OK ) {
            listener.onPurchaseFinished( new IabResult( response, "Problem purchasing item." ), null );
        } else if( purchaseData == null || signature == null ) {
            listener.onPurchaseFinished( new IabResult( IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature" ), null );
        } else {
            try {
                // Parsed before verifying, so a failed check can still name the sku and return the
                // purchase with the error code.
                Purchase purchase = new Purchase( purchaseData, signature );
                if( Security.verifyPurchase( signatureBase64, purchaseData, signature ) ) {
                    listener.onPurchaseFinished( new IabResult( BILLING_RESPONSE_RESULT_OK, "Success" ), purchase );
                } else {
                    listener.onPurchaseFinished( new IabResult( IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku() ), purchase );
                }
            } catch( JSONException e ) {
                listener.onPurchaseFinished( new IabResult( IABHELPER_BAD_RESPONSE, "Failed to parse purchase data." ), null );
            }
        }
        return true;
    }

    public void queryInventoryAsync( InventoryListener listener ) {
        // By default the details are asked only for the SKUs already owned.
        queryInventoryAsync( true, null, listener );
    }

    public void queryInventoryAsync( final boolean querySkuDetails, final List<String> moreSkus, final InventoryListener listener ) {
        post( new Runnable() {
            public void run() {
                Inventory inventory = new Inventory();
                // queryInventory runs inside the posted runnable, so its service calls and the
                // listener run on the main thread.
                listener.onInventoryQueried( queryInventory( querySkuDetails, moreSkus, inventory ), inventory );
            }
        } );
    }

    /**
     * Fills the inventory with the verified purchases and, if asked, the details of those and of
     * moreSkus.
     */
    IabResult queryInventory( boolean querySkuDetails, List<String> moreSkus, Inventory inventory ) {
        if( !setupDone ) return new IabResult( IABHELPER_SETUP_NOT_DONE, "Billing is not set up." );
        try {
            String pkg = context.getPackageName();
            Bundle owned = service.getPurchases( 3, pkg, ITEM_TYPE_INAPP, null );
            int response = owned.getInt( "RESPONSE_CODE" );
            if( response != BILLING_RESPONSE_RESULT_OK ) return new IabResult( response, "Error refreshing inventory (querying owned items)." );
            ArrayList<String> data = owned.getStringArrayList( "INAPP_PURCHASE_DATA_LIST" );
            ArrayList<String> signatures = owned.getStringArrayList( "INAPP_DATA_SIGNATURE_LIST" );
            // The data and signature lists run in parallel, index i pairing them; a purchase that
            // fails verification is left out without making the result an error.
            for( int i = 0; i < data.size(); ++i ) {
                if( Security.verifyPurchase( signatureBase64, data.get( i ), signatures.get( i ) ) ) {
                    Purchase purchase = new Purchase( data.get( i ), signatures.get( i ) );
                    // Keyed by SKU, so a later purchase of the same SKU replaces an earlier one in
                    // the map.
                    inventory.purchaseMap.put( purchase.getSku(), purchase );
                } else {
                    logDebug( "Purchase signature verification failed; not adding it." );
                }
            }
            if( querySkuDetails ) {
                ArrayList<String> skus = new ArrayList<>( inventory.purchaseMap.keySet() );
                if( moreSkus != null ) {
                    // Owned SKUs come first, then the extra ones not already listed, e.g. owned
                    // [a] and moreSkus [a, b] give [a, b].
                    for( String sku : moreSkus ) if( !skus.contains( sku ) ) skus.add( sku );
                }
                // With no SKUs the details call is skipped; the inventory then has no details, but
                // the result is still OK.
                if( !skus.isEmpty() ) {
                    Bundle query = new Bundle();
                    query.putStringArrayList( "ITEM_ID_LIST", skus );
                    Bundle details = service.getSkuDetails( 3, pkg, ITEM_TYPE_INAPP, query );
                    response = details.getInt( "RESPONSE_CODE" );
                    if( response != BILLING_RESPONSE_RESULT_OK ) return new IabResult( response, "Error refreshing inventory (querying prices of items)." );
                    for( String json : details.getStringArrayList( "DETAILS_LIST" ) ) {
                        SkuDetails d = new SkuDetails( json );
                        inventory.skuMap.put( d.getSku(), d );
                    }
                }
            }
            return new IabResult( BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful." );
        } catch( RemoteException e ) {
            return new IabResult( IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory." );
        } catch( JSONException e ) {
            return new IabResult( IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory." );
        }
    }

    IabResult consume( Purchase purchase ) {
        if( !setupDone ) return new IabResult( IABHELPER_SETUP_NOT_DONE, "Billing is not set up." );
        try {
            // The service identifies the purchase to consume by its token.
            int response = service.consumePurchase( 3, context.getPackageName(), purchase.getToken() );
            // The service's response code is passed on as it is; the message names the SKU either
            // way.
            return new IabResult( response, response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku() );
        } catch( RemoteException e ) {
            return new IabResult( IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming." );
        }
    }

    public void consumeAsync( final Purchase purchase, final ConsumeListener listener ) {
        post( new Runnable() {
            public void run() {
                // consume runs on the main thread, and the listener gets the same purchase object
                // back.
                listener.onConsumeFinished( purchase, consume( purchase ) );
            }
        } );
    }

    public void consumeAsync( final List<Purchase> purchases, final ConsumeMultiListener listener ) {
        post( new Runnable() {
            public void run() {
                List<IabResult> results = new ArrayList<>( purchases.size() );
                // Results keep the order of purchases, and one failed consume does not stop the
                // rest; before setup every result is IABHELPER_SETUP_NOT_DONE.
                for( Purchase purchase : purchases ) results.add( consume( purchase ) );
                listener.onConsumeMultiFinished( purchases, results );
            }
        } );
    }
}
