/*
 * Connects a billing component to native code through a BillingBridge. Each bridge request records
 * what is outstanding under stateLock, at most one of each kind, then posts the billing call to
 * FatApp.audioFocus. Listener callbacks do not call the bridge directly: they append Runnables to
 * queue under queueLock. pumpTask, registered as an update task in the constructor, drains those
 * Runnables in arrival order.
 */
package com.welletec.android.library;

import android.content.Intent;
import android.os.Bundle;

import com.welletec.android.framework.fatappbilling.Billing;
import com.welletec.android.framework.fatappbilling.BillingFactory;
import com.welletec.android.framework.fatappbilling.ProductData;
import com.welletec.android.framework.fatappbilling.ProductListener;
import com.welletec.android.trunk.AppGlobals;
import com.welletec.android.trunk.lifecycle.NoOpLifecycleActor;

import java.util.ArrayList;
import java.util.List;

public class BillingManager extends NoOpLifecycleActor implements ProductListener {
    BillingBridge bridge = new BillingBridge(this);
    /**
     * Guards pendingPurchases, pendingConsumeSku and restoreRequested, which together mark the
     * outstanding requests that hasPendingWork reports.
     */
    Object stateLock = new Object();
    private boolean restoreRequested;
    List<String> pendingPurchases;
    private String pendingConsumeSku;
    Billing billing;

    /**
     * Guards queue and is held for the whole drain, so callbacks on other threads wait until the
     * queued tasks finish.
     */
    private Object queueLock = new Object();
    private Runnable pumpTask = new Runnable() {
        @Override
        public void run() {
            drainQueue();
        }
    };
    private ArrayList<Runnable> queue = new ArrayList<>();

    /**
     * Creates the billing component and registers the task that drains queued listener events.
     */
    public BillingManager(String publicKey) {
        billing = BillingFactory.createBilling(this, publicKey);
        FatApp.audioFocus.addUpdateTask(pumpTask);
    }

    /**
     * Gets the bridge object through which native code dispatches billing requests.
     *
     * @return The bridge instance.
     */
    public Object getBridge() { return bridge; }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        billing.onActivityResult(AppGlobals.activity, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        billing.setup(AppGlobals.activity, 65546);
    }
    @Override
    public void onDestroy() {
        billing.dispose();
    }

    @Override
    public void onStart() {
        billing.onResume(AppGlobals.activity);
    }

    @Override
    public void onShow() {
        billing.onPause(AppGlobals.activity);
    }

    boolean hasPurchases() {
        synchronized (billing) {
            return billing.isReady();
        }
    }

    boolean hasSubscriptions() {
        synchronized (billing) {
            return billing.isSupported();
        }
    }

    boolean hasPendingWork() {
        synchronized (stateLock) {
            return pendingPurchases != null || pendingConsumeSku != null || restoreRequested;
        }
    }

    boolean requestPurchaseQuery(final List<String> skus, final int requestId) {
        synchronized (stateLock) {
            // Only one product query may be outstanding: a second call made before the queued
            // onProductsLoaded task runs returns false and posts nothing.
            if (pendingPurchases != null) return false;
            pendingPurchases = skus;
        }
        FatApp.audioFocus.post(new Runnable() {
            @Override
            public void run() {
                // If the billing call refuses the SKUs, an empty product list is reported so the
                // pending query is still cleared.
                if (!billing.acceptSkus(skus, requestId)) onProductsLoaded(new ProductData[0]);
            }
        });
        return true;
    }

    boolean requestPurchase(final String sku) {
        synchronized (stateLock) {
            // Example: requestPurchase("a") sets pendingConsumeSku to "a", and
            // requestPurchase("b") then returns false until a cancel, failure or entitlement
            // change for "a" consumes it.
            if (pendingConsumeSku != null) return false;
            pendingConsumeSku = sku;
        }
        FatApp.audioFocus.post(new Runnable() {
            @Override
            public void run() {
                if (!billing.checkUnobservedPurchase(sku)) onPurchaseFailed(sku);
            }
        });
        return true;
    }

    boolean requestRestore() {
        synchronized (stateLock) {
            if (restoreRequested) return false;
            restoreRequested = true;
        }
        FatApp.audioFocus.post(new Runnable() {
            @Override
            public void run() {
                // When the refresh cannot start, the refresh callback is invoked directly so
                // restoreRequested is reset.
                if (!billing.refreshPurchases()) onPurchasesRefreshed();
            }
        });
        return true;
    }

    @Override
    public void onProductsLoaded(final ProductData[] products) {
        synchronized (queueLock) {
            queue.add(new Runnable() {
                @Override
                public void run() {

                    bridge.a(0, products, false);
                    synchronized (stateLock) {
                        pendingPurchases = null;
                    }

                }
            });
        }
    }

    @Override
    public void onPurchaseCancelled(final String sku) {
        synchronized (queueLock) {
            queue.add(new Runnable() {
                @Override
                public void run() {
                    // A callback for a SKU other than the pending one is dropped without reaching
                    // the bridge.
                    if (consumePending(sku)) bridge.a(1, sku, false);
                }
            });
        }
    }

    @Override
    public void onPurchaseFailed(final String sku) {
        synchronized (queueLock) {
            queue.add(new Runnable() {
                @Override
                public void run() {
                    if (consumePending(sku)) bridge.a(2, sku, false);
                }
            });
        }
    }

    @Override
    public void onEntitlementChanged(final String sku, final boolean refunded) {
        synchronized (queueLock) {
            queue.add(new Runnable() {
                @Override
                public void run() {
                    // Entitlement changes are always reported with the refunded flag, even for a
                    // SKU that was not the pending purchase; only a matching SKU also clears the
                    // pending state.
                    bridge.a(3, sku, refunded);
                    consumePending(sku);
                }
            });
        }
    }

    @Override
    public void onPurchasesRefreshed() {
        // Unlike the other callbacks this one is not queued: it clears the flag at once and
        // reports nothing to the bridge.
        synchronized (stateLock) {
            restoreRequested = false;
        }
    }

    /**
     * Clears the pending SKU and returns true only when sku equals it; a null pending SKU or a
     * different SKU returns false.
     */
    final boolean consumePending(String sku) {
        synchronized (stateLock) {
            if (pendingConsumeSku != null && pendingConsumeSku.equals(sku)) {
                pendingConsumeSku = null;
                return true;
            }
        }
        return false;
    }
    final void drainQueue() {
        // Removing from the front runs tasks in the order callbacks added them. A task queued on
        // this thread by a running task is picked up in the same drain, because the lock is
        // reentrant.
        synchronized (queueLock) {
            while (!queue.isEmpty()) queue.remove(0).run();
        }
    }

}
