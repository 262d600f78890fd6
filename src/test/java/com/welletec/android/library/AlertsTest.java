/*
 * Tests the native dialogs the engine asks for through NativeGateway, NativeAlertsAccess and
 * RequestReview. These are notifications with links, messages, text input, a rating prompt, the
 * doc-store warning and the exit confirmation. The helpers idle the main looper before reading the
 * latest dialog and after each click, and answers are checked as calls recorded by Engine.
 * App.close() after each test ends the app so the next test starts fresh.
 */
package com.welletec.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.welletec.android.framework.NativeAlertsAccess;

import enginestandin.Engine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    @After
    public void close() {
        App.close();
    }

    static AlertDialog shown() {
        App.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        App.idle();
    }

    static Intent openedLink(MainActivity activity) {
        App.idle();
        // Links open through a chooser; the helper checks for that and returns the intent wrapped
        // inside it.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void anAlertWithALinkAsksYesOrNoAndYesOpensIt() throws Exception {
        MainActivity activity = App.start().get();
        NativeGateway.ShowNotification("Update", "A new version is out", "https://example.org/update", null);
        AlertDialog dialog = shown();
        assertTrue(NativeGateway.isNotificationShowing());
        // With a link and no label of its own, the alert offers two buttons, and No is the
        // negative one.
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://example.org/update", openedLink(activity).getDataString());
        App.idle();
        // Answering the alert closes the notification, so isNotificationShowing turns false.
        assertFalse(NativeGateway.isNotificationShowing());
    }

    @Test
    public void anAlertWithItsOwnLabelHasOneButtonThatOpensTheLink() throws Exception {
        MainActivity activity = App.start().get();
        NativeGateway.ShowNotification("News", "Read more", "https://example.org/news", "Read");
        AlertDialog dialog = shown();
        // With its own label the positive button is hidden. The single visible button is the
        // negative one, and it opens the link.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("https://example.org/news", openedLink(activity).getDataString());
    }

    @Test
    public void aMessageAndATextInputAnswerTheEngine() throws Exception {
        App.start();
        NativeAlertsAccess.showMessage(new String[] {"Saved", "Your game is saved", "OK"}, 5);
        // The message's only button, OK, sits in the negative slot and answers the engine with id
        // 5, flag true and no text.
        click(shown(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Engine.calls.contains("NativeAlerts.resultFunction(5, true, null)"));

        NativeAlertsAccess.showUIKitTextInput(new String[] {"Name", "Who are you?", "Cancel", "OK"}, 6);
        AlertDialog input = shown();
        ((EditText) shadowOf(input).getView().findViewById(
                com.welletec.android.framework.fatappactivity.R.id.fatappframework_plain_text_input_edittext)).setText("Ann");
        // The text input's positive OK answers with the typed text and flag false.
        click(input, DialogInterface.BUTTON_POSITIVE);
        assertTrue(Engine.calls.contains("NativeAlerts.resultFunction(6, false, Ann)"));

        // Back, or a touch outside, cancels either one.
        NativeAlertsAccess.showMessage(new String[] {"Saved", "", "OK"}, 7);
        // For both dialogs, cancelling gives the same answer as the message's button: flag true
        // and no text.
        shown().cancel();
        NativeAlertsAccess.showUIKitTextInput(new String[] {"Name", "", "Cancel", "OK"}, 8);
        shown().cancel();
        App.idle();
        assertTrue(Engine.calls.contains("NativeAlerts.resultFunction(7, true, null)"));
        assertTrue(Engine.calls.contains("NativeAlerts.resultFunction(8, true, null)"));
    }

    @Test
    public void theReviewAnswerReachesTheEngineWithTheNextFrame() throws Exception {
        App.start();
        RequestReview.askForReview(new String[] {"Enjoying it?", "Rate us", "Later", "Yes", "No"});
        click(shown(), DialogInterface.BUTTON_NEGATIVE);
        // The click alone does not reach the engine. The answer is held until App.frame() runs the
        // next frame, where the negative button arrives as 2.
        assertFalse(Engine.called("Gateway.inputResponseToAskForReview"));
        App.frame();
        assertTrue(Engine.calls.contains("Gateway.inputResponseToAskForReview(2)"));
    }

    @Test
    public void withoutExternalStorageTheDocStoreExplainsWhy() throws Exception {
        App.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        NativeAlertsAccess.requireDocStore();
        // With external storage removed, requiring the doc store shows a dialog titled "No
        // storage".
        assertEquals("No storage", shadowOf(shown()).getTitle().toString());
    }

    @Test
    public void exitWithConfirmAsksFirstAndYesExits() throws Exception {
        MainActivity activity = App.start().get();
        NativeGateway.requestToExit(true);
        AlertDialog dialog = shown();
        // The activity keeps running until the confirmation is answered.
        assertFalse(activity.isFinishing());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitWithoutConfirmExitsAtOnce() throws Exception {
        MainActivity activity = App.start().get();
        NativeGateway.requestToExit(false);
        // No dialog and no idle are needed: the activity is already finishing when the call
        // returns.
        assertTrue(activity.isFinishing());
    }
}
