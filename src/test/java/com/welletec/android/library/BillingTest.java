/*
 * Drives the billing bridge through its numbered dispatch methods, as the engine would. It runs
 * against a store service bound under the Play Store's billing component, and reads each result
 * the engine receives as a BillingBridge.a call on the next frame. startWithStore binds the store
 * before App.start, and App.close after each test closes the activity, so every start is fresh.
 * The tests cover readiness, product queries, purchases that are cancelled or carry an unverified
 * signature, owned items, restores, and a device with no store.
 */
package com.welletec.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.InAppBillingStandIn;

import enginestandin.Engine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * This is the request code the bridge uses for the purchase activity; a result under any other
     * code, such as 0x40001 below, is not taken as a purchase result.
     */
    static final int PURCHASE_REQUEST = 65546;
    InAppBillingStandIn store;
    ActivityController<MainActivity> app;

    @After
    public void close() {
        App.close();
    }

    /** The game on a device whose Play Store is the billing stand-in. */
    void startWithStore() throws InterruptedException {
        // The binding is registered before App.start so that it is already in place when the app
        // starts.
        store = new InAppBillingStandIn(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        app = App.start();
    }

    static boolean dispatch(int method, Object param, int param2) {
        // The call goes through FatApp's billing manager to its bridge, and the cast fails if that
        // bridge is of another type.
        return ((BillingBridge) FatApp.billingManager.getBridge()).dispatch(method, param, param2);
    }

    /** The engine's next frame, which hands it the queued billing results. */
    static String answer() {
        // Idling first lets the store's replies land on the main thread. The frame then hands the
        // queued result to the engine, so the last engine call is that result.
        App.idle();
        App.frame();
        return Engine.calls.get(Engine.calls.size() - 1);
    }

    @Test
    public void billingIsReadyAndListsTheProductsAskedFor() throws Exception {
        startWithStore();
        // Method 0 reports readiness: true with a store, and false without one, as the last test
        // shows.
        assertTrue(dispatch(0, null, 0));
        assertTrue(dispatch(1, null, 0));
        assertTrue(dispatch(3, new String[] {"gems", "no_ads (Game)"}, 1));
        // A second query sent while the first is still unanswered is refused. Once the answer has
        // come, a new query is taken, as in the next lines.
        assertFalse("one query at a time", dispatch(3, new String[] {"gems"}, 1));
        assertEquals("BillingBridge.a(0, [{gems, gems, gems, }, {no_ads (Game), no_ads, no_ads (Game), }], false)", answer());
        assertTrue(dispatch(3, new String[] {"gems"}, 1));
        answer();
    }

    @Test
    public void aPurchaseEndsUnpaidAndAForeignResultIsNotTakenForIt() throws Exception {
        startWithStore();
        assertTrue(dispatch(4, "gems", 0));
        App.idle();
        // Dispatch 4 starts the purchase activity under PURCHASE_REQUEST. While that purchase is
        // out, dispatch 2 reads true.
        assertEquals(PURCHASE_REQUEST, shadowOf(app.get()).getLastIntentSenderRequest().requestCode);
        assertTrue(dispatch(2, null, 0));

        // A result under another request code must not end the purchase, so the engine hears
        // nothing.
        shadowOf(app.get()).callOnActivityResult(0x40001, Activity.RESULT_CANCELED, null);
        App.frame();
        assertFalse(Engine.called("BillingBridge.a"));

        shadowOf(app.get()).callOnActivityResult(PURCHASE_REQUEST, Activity.RESULT_CANCELED, null);
        // A cancel under the right code ends the purchase with result 1 for gems, and after that
        // dispatch 2 reads false again.
        assertEquals("BillingBridge.a(1, gems, false)", answer());
        assertFalse(dispatch(2, null, 0));
    }

    @Test
    public void aPurchaseWithoutAVerifiedSignatureIsRefused() throws Exception {
        startWithStore();
        dispatch(4, "gems", 0);
        App.idle();
        // A paid result whose signature does not verify comes back as result 2. An already owned
        // item gets the same answer in the next test.
        Intent paid = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"gems\",\"purchaseToken\":\"t1\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
        shadowOf(app.get()).callOnActivityResult(PURCHASE_REQUEST, Activity.RESULT_OK, paid);
        assertEquals("BillingBridge.a(2, gems, false)", answer());
    }

    @Test
    public void anOwnedItemCannotBeBoughtAgainAndUnverifiedOnesAreNeitherRestoredNorConsumed() throws Exception {
        startWithStore();
        // This owned purchase has a signature that does not verify; querying must not consume it.
        store.addPurchase("gems", "", "t1", "c2lnbmF0dXJl");
        assertTrue(dispatch(3, new String[] {"gems"}, 1));
        answer();
        assertTrue(store.consumed.isEmpty());

        assertTrue(dispatch(4, "gems", 0));
        assertEquals("BillingBridge.a(2, gems, false)", answer());

        Engine.calls.clear();
        // Dispatch 5 starts a restore, and a second one before the first ends is refused. The
        // unverified purchase is neither reported to the engine nor consumed.
        assertTrue(dispatch(5, null, 0));
        assertFalse("one restore at a time", dispatch(5, null, 0));
        App.frame();
        assertFalse(dispatch(2, null, 0));
        assertFalse(Engine.called("BillingBridge.a"));
        assertTrue(store.consumed.isEmpty());
    }

    @Test
    public void withoutAStoreBillingIsNotReadyAndAQueryAnswersNoProducts() throws Exception {
        app = App.start();
        assertFalse(dispatch(0, null, 0));
        assertTrue(dispatch(3, new String[] {"gems"}, 1));
        // The activity is stopped and started again before the frame, and the query is still
        // answered, with an empty product list.
        app.pause().stop().restart().start().resume();
        assertEquals("BillingBridge.a(0, [], false)", answer());
    }
}
