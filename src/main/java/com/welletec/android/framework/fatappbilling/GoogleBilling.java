/*
 * Wraps an IabHelper to run in-app billing for one activity. setup builds the helper and starts
 * its asynchronous setup; SKU lists handed over before setup succeeds are held and replayed once
 * it does. acceptSkus sorts SKUs into consumables and entitlements, and later inventory queries
 * use that split to decide whether an owned item gets consumed or reported as an entitlement.
 * Purchases go through launchPurchase with a per-launch developer payload that must come back
 * unchanged. Inventory queries consume owned consumables they find before running their
 * completion, so the listener hears consumption results before product lists or refresh notices.
 */
package com.welletec.android.framework.fatappbilling;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.welletec.android.framework.FatAppProcess;
import com.welletec.android.framework.StateFlags;
import com.welletec.android.framework.fatappbilling.iab.ConsumeListener;
import com.welletec.android.framework.fatappbilling.iab.ConsumeMultiListener;
import com.welletec.android.framework.fatappbilling.iab.IabHelper;
import com.welletec.android.framework.fatappbilling.iab.IabResult;
import com.welletec.android.framework.fatappbilling.iab.Inventory;
import com.welletec.android.framework.fatappbilling.iab.InventoryListener;
import com.welletec.android.framework.fatappbilling.iab.Purchase;
import com.welletec.android.framework.fatappbilling.iab.PurchaseFinishedListener;
import com.welletec.android.framework.fatappbilling.iab.SetupFinishedListener;
import com.welletec.android.framework.fatappbilling.iab.SkuDetails;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GoogleBilling implements Billing {

    final       ProductListener         listener;
    /**
     * Prepended to the current uptime to form each purchase's developer payload.
     */
    final       String                  payloadPrefix;
    
    /**
     * True from startHelper until its setup callback returns; keeps onResume from starting a
     * second helper meanwhile.
     */
    boolean                             setupInProgress;
    /**
     * True only after setup succeeded for the current helper; the public entry points check it
     * before touching helper.
     */
    boolean                             ready;
    /**
     * Set by setup and cleared by dispose; onResume retries setup only while it is set.
     */
    boolean                             started;
    
    /**
     * Latest acceptSkus arguments received while not ready; a later call replaces them, and setup
     * completion replays or drops them and then clears both.
     */
    List<String>                        pendingSkus;
    int                                 pendingStart;
    
    /**
     * Current helper, null after dispose or a failed setup; setup callbacks compare their own
     * helper against it to tell whether they are stale.
     */
    IabHelper                           helper;
    /**
     * Activity given to setup; purchase flows start from it and onActivityResult forwards only its
     * results.
     */
    Activity                            activity;
    int                                 requestCode;

    /**
     * Filled by acceptSkus and never removed from in this class, so SKUs from earlier calls stay
     * classified even across dispose.
     */
    Set<String>                         consumableSkus = new HashSet<>( 16 );
    Set<String>                         entitlementSkus = new HashSet<>( 16 );    
    
    public GoogleBilling( ProductListener listener, String payload_prefix ) {
        this.listener = listener;
        this.payloadPrefix = payload_prefix;
    }

    @Override
    public void setup( Activity activity, int request_code ) {
        this.activity = activity;
        this.requestCode = request_code;
        this.started = true;
        
        startHelper();
    }
    
    @Override
    public void dispose() {
        if( ready ) {
            helper.dispose();
        }
        
        pendingSkus = null;
        pendingStart = 0;
        ready = false;
        activity = null;
        helper = null;
        started = false;
    }
    
    private void startHelper() {
        // The key passed to IabHelper comes from FatAppProcess info strings under a fixed id.
        String licenseKey = FatAppProcess.getInstance().getInfoString( 45654 );
        String tag = "IABGoogle3";
        
        final IabHelper iabHelper = new IabHelper( activity, licenseKey );
        // Stored before setup starts so the setup callback's identity check can detect a later
        // dispose or restart.
        helper = iabHelper;

        if( StateFlags.enabled ) {
            iabHelper.enableDebugLogging( true, tag + "-Helper" );
        }
        
        // Set before startSetup, so a setup that finishes synchronously clears it again.
        setupInProgress = true;
        helper.startSetup( new SetupFinishedListener() {
            public void onSetupFinished( IabResult result ) {
                if( StateFlags.enabled ) {
                    if( result.isSuccess() ) {
                        Log.d( tag, "IAB setup succeeded." );
                    } else {
                        Log.d( tag, "IAB setup failed: " + result );
                    }
                }

                // If dispose ran during setup, helper is null here, so the result is not adopted;
                // a successful but stale helper is disposed below, because dispose skipped it
                // while ready was false.
                if( iabHelper == helper ) {
                    ready = result.isSuccess();

                    if( ready ) {
                        if( pendingSkus != null ) {
                            // acceptSkus now sees ready as true, so it registers and queries
                            // instead of caching again.
                            acceptSkus( pendingSkus, pendingStart );
                        }
                    } else {
                        if( pendingSkus != null ) {
                            // Flag we have no products available.
                            listener.onProductsLoaded( new ProductData[]{} );
                        }

                        // Dropping the failed helper lets a later onResume, with ready false and
                        // no setup running, build a fresh one.
                        helper = null;
                    }
                    pendingSkus = null;
                    pendingStart = 0;
                } else if( result.isSuccess() ) {
                    // Disposed of or restarted in the meantime: release this helper.
                    iabHelper.dispose();
                }

                // Cleared last, after the pending SKUs are handled, so onResume cannot start
                // another helper while this callback is still running.
                setupInProgress = false;
            }
        });
    }
    
    @Override
    public void onResume( Activity activity ) {
        // Retries only between setup and dispose, when no setup is running and the last one failed
        // or was discarded.
        if( started && !setupInProgress && !ready ) {
            startHelper();
        }
    }
    
    @Override
    public void onPause( Activity activity ) {
        // Nothing!
    }
    
    @Override
    public void onActivityResult( Activity activity, int request_code, int result_code, Intent data ) {
        // Results for other activities or before setup are ignored; the helper takes only its own
        // request code.
        if( this.activity == activity && ready ) {
            helper.handleActivityResult( request_code, result_code, data );
        }
    }
    
    @Override
    public boolean isReady() {
        return ready;
    }
    
    @Override
    public boolean isSupported() {
        // Returns true unconditionally; no device capability check is made here.
        return true;
    }

    @Override
    public boolean acceptSkus( final List<String> skus, int start ) {
        if( !ready ) {
            // Cache until ready; note if we failed any existing cached values are null-ed.
            pendingSkus = skus;
            pendingStart = start;
        } else {
            // Example: skus [a, b, c] with start 1 makes a consumable and b, c entitlements. A
            // start beyond skus.size() makes skus.get throw IndexOutOfBoundsException.
            for( int i = 0; i < start; ++i ) {
                consumableSkus.add( skus.get( i ) );
            }
            
            for( int i = start; i < skus.size(); ++i ) {
                entitlementSkus.add( skus.get( i ) );
            }
            
            final String tag = "IABGoogle3";

            helper.queryInventoryAsync( true, skus, new InventoryListener() {
                public void onInventoryQueried( IabResult result, Inventory inventory ) {
                    if( StateFlags.enabled && !result.isSuccess() ) {
                        Log.d( tag, "IAB queryInventoryAsync failed: " + result );
                    }
                    
                    // On a failed query the list stays empty, so the listener still receives an
                    // empty array; SKUs without details are left out, and the order follows skus.
                    List<ProductData> list = new ArrayList<>( skus.size() );
                    List<Purchase> purchases_to_consume = new ArrayList<>( 8 );
                    
                    // Collate details and check confirmation state.
                    if( result.isSuccess() ) {
                        for( String sku : skus ) {
                            ProductData pi = new ProductData();

                            SkuDetails d = inventory.getSkuDetails( sku );
                            if( d != null ) {
                                pi.mId = d.getSku();
                                pi.mTitle = stripTitleSuffix( d.getTitle() );
                                pi.mDescription = d.getDescription();
                                pi.mPrice = d.getPrice();

                                list.add( pi );

                                // Notify entitlement for any owned product we expect to be non-consumable.
                                if( entitlementSkus.contains( sku ) && inventory.hasPurchase( sku ) ) {
                                    // False marks an item found already owned rather than a fresh
                                    // purchase.
                                    listener.onEntitlementChanged( sku, false );
                                }

                                // If we expect to be consumable and it wasn't consumed but is owned then re-flag it
                                // and queue a consume operation to handle.
                                if( consumableSkus.contains( sku ) && inventory.hasPurchase( sku ) ) {
                                    purchases_to_consume.add( inventory.getPurchase( sku ) );
                                }
                            }
                        }
                    }

                    // Products are reported only after the consume results, so the listener sees
                    // consumed items as entitlements first.
                    consumePurchases( purchases_to_consume, new Runnable() {
                        public void run() {
                            ProductData[] products = list.toArray( new ProductData[0] );
                            listener.onProductsLoaded( products );
                        }
                    } );                    
                }
            });
        }
        return true;
    }
    
    /**
     * Removes a trailing parenthesised suffix and one space before it. Example: "Gold Coins (My
     * Game)" has "(" at 11 and a space at 10, so op becomes 10 and the result is "Gold Coins". A
     * null title throws NullPointerException.
     */
    protected String stripTitleSuffix( String orig ) {
        if( orig.endsWith( ")" ) ) {
            int op = orig.lastIndexOf( "(" );
            // A lastIndexOf of -1 (no "(") or 0 (the whole title is in brackets) leaves the title
            // unchanged.
            if( op > 0 ) {
                if( orig.charAt( op - 1 ) == ' ' ) {
                    --op;
                }
                orig = orig.substring( 0, op );
            }
        }
        return orig;
    }
    
    @Override
    public boolean checkUnobservedPurchase( final String sku ) {
        if( !ready ) {
            return false;
        }
        
        final String tag = "IABGoogle3";

        if( StateFlags.enabled ) Log.d( tag, "Starting check for unobserved purchase" );
        
        // Querying first consumes leftover owned consumables, other than this SKU, before a new
        // purchase flow starts.
        queryInventory( new ResultCallback( this ) {
            void onResult( boolean success, boolean already_owned ) {
                if( success ) {
                    if( already_owned ) {
                        if( StateFlags.enabled ) Log.d( tag, "Detected existing purchase - not starting purchase flow" );
                    } else {
                        launchPurchase( sku );
                    }
                } else {
                    // A failed inventory query is reported as a failed purchase of this SKU.
                    listener.onPurchaseFailed( sku );
                }
            }
        }, sku );
        
        return true;
    }
    
    @Override
    public boolean refreshPurchases() {
        if( !ready ) {
            return false;
        }

        queryInventory( new ResultCallback( this ) {
            void onResult( boolean success, boolean already_owned ) {
                // Runs after the query and any consumption finish, whether or not the query
                // succeeded.
                listener.onPurchasesRefreshed();
            }
        }, null );

        return true;
    }

    /**
     * Queries owned purchases without a SKU list. A null sku means a full refresh: owned
     * entitlements are reported and all owned consumables consumed. A non-null sku consumes every
     * owned consumable except that one. The callback runs once consumption is done. It needs a
     * non-null helper, which the callers ensure by checking ready.
     */
    public void queryInventory( final ResultCallback callback, final String sku ) {
        final String tag = "IABGoogle3";
        helper.queryInventoryAsync( new InventoryListener() {
            public void onInventoryQueried( IabResult result, Inventory inventory ) {
                boolean success = result.isSuccess();

                if( StateFlags.enabled && !success ) {
                    Log.d( tag, "IAB queryInventoryAsync failed: " + result );
                }

                List<Purchase> purchases_to_consume = new ArrayList<>( 8 );

                if( success ) {
                    // When refreshing everything, report entitlement for owned non-consumables.
                    if( sku == null ) {
                        // Only SKUs registered through acceptSkus are checked here; other owned
                        // items are ignored.
                        for( String entitlement : entitlementSkus ) {
                            if( inventory.hasPurchase( entitlement ) ) {
                                listener.onEntitlementChanged( entitlement, false );
                            }
                        }
                    }

                    // Check any consumable purchases we detect and consume them right away - if they've
                    // been bought but not consumed we should disown them.
                    for( String consumable : consumableSkus ) {
                        if( inventory.hasPurchase( consumable ) ) {
                            // Consume all, or all except the SKU about to be purchased.
                            if( sku == null ) {
                                purchases_to_consume.add( inventory.getPurchase( consumable ) );
                            } else if( false == consumable.equals( sku ) ) {
                                purchases_to_consume.add( inventory.getPurchase( consumable ) );
                            }
                        }
                    }
                }

                consumePurchases( purchases_to_consume, new Runnable() {
                    public void run() {
                        // Passes the query's success flag; already_owned is passed as false.
                        callback.onResult( success, false );
                    }
                });
            }
        });
    }
    
    final void launchPurchase( final String sku ) {
        final String tag = "IABGoogle3";

        // Example: prefix "P" at uptime 5000 gives "P5000"; the finish listener rejects any
        // purchase whose returned payload differs from this exact string.
        String thisPayload = payloadPrefix + SystemClock.uptimeMillis();

        if( StateFlags.enabled ) {
            Log.d( tag, "IAB launch purchase flow:" );
            Log.d( tag, "  Activity: " + activity );
            Log.d( tag, "  Item: " + sku );
            Log.d( tag, "  RequestCode: " + requestCode );
        }
        
        helper.launchPurchaseFlow( activity, sku, requestCode, new PurchaseFinishedListener() {
            public void onPurchaseFinished( IabResult result, Purchase purchase ) {
                boolean success = result.isSuccess();

                if( success ) {
                    if( purchase.getDeveloperPayload().equals( thisPayload ) ) {
                        // Consumables are consumed now; anything else is reported as an entitlement.
                        if( consumableSkus.contains( sku ) ) {
                            // A consumable is not reported yet; consumePurchase reports it as a
                            // new entitlement or a failure once consumption finishes.
                            consumePurchase( purchase );
                        } else {
                            listener.onEntitlementChanged( sku, true );
                        }
                    } else {
                        if( StateFlags.enabled ) {
                            Log.d( tag, "Purchase developerPayload does not match:" );
                            Log.d( tag, " " + purchase.getDeveloperPayload() + " vs. " + thisPayload );
                        }
                        listener.onPurchaseFailed( sku );
                    }
                } else {
                    if( StateFlags.enabled && !result.isSuccess() ) {
                        Log.d( tag, "Error purchasing: " + result );
                    }

                    // Response codes 1 and -1005 go to onPurchaseCancelled.
                    switch( result.getResponse() ) {
                    // User cancelled
                    case 1:
                    case -1005:
                        listener.onPurchaseCancelled( sku );
                        break;

                    // Any other response code counts as a failure.
                    default:
                        listener.onPurchaseFailed( sku );
                        break;
                    }
                }
            }
        }, thisPayload );
    }
    
    /**
     * Consumes one purchase and reports it to the listener as a new entitlement on success or a
     * failed purchase otherwise.
     */
    private void consumePurchase( Purchase purchase  ) {
        helper.consumeAsync( purchase, new ConsumeListener() {
            public void onConsumeFinished( Purchase purchase, IabResult result ) {
                // Propagate success/failure.
                if( result.isSuccess() ) {
                    listener.onEntitlementChanged( purchase.getSku(), true );
                } else {
                    listener.onPurchaseFailed( purchase.getSku() );
                }
            }
        } );
    }
    
    /**
     * Consumes a batch and then runs completion_handler. An empty list runs the handler at once,
     * on the caller's thread. Otherwise each purchase is paired by index with its result and
     * reported before the handler runs.
     */
    private void consumePurchases( List<Purchase> purchases, final Runnable completion_handler ) {
        if( purchases.isEmpty() ) {
            completion_handler.run();
        } else {
            helper.consumeAsync( purchases, new ConsumeMultiListener() {
                public void onConsumeMultiFinished( List<Purchase> purchases, List<IabResult> results ) {
                    // Propagate success/failure.
                    for( int i = 0; i < purchases.size(); ++i ) {
                        if( results.get( i ).isSuccess() ) {
                            listener.onEntitlementChanged( purchases.get( i ).getSku(), true );
                        } else {
                            listener.onPurchaseFailed( purchases.get( i ).getSku() );
                        }
                    }
                    
                    // Call completion block.
                    completion_handler.run();
                }
            } );
        }
    }
    
}
