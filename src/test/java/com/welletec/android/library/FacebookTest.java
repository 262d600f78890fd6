/*
 * Drives FacebookManager as the engine would and checks what it reports back, which told collects
 * from Engine.calls after running the main looper. The SDK classes used here (LoginManager,
 * ShareApi, GameRequestDialog) have static switches such as declining, cancelNextLogin and
 * cancelNext, and they record what was sent or shared. The tests use these to choose each answer
 * and then inspect it. Each test begins with start or loggedIn, which also clear the calls made by
 * startup and login. The After method logs out and clears the declined permissions, so the shared
 * manager starts each test logged out.
 */
package com.welletec.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.facebook.login.LoginManager;
import com.facebook.share.ShareApi;
import com.facebook.share.widget.GameRequestDialog;

import enginestandin.Engine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * getInstance gives the one manager that every test shares, which is why close logs out after
     * each test.
     */
    final FacebookManager facebook = FacebookManager.getInstance();

    @After
    public void close() {
        facebook.logout();
        App.idle();
        LoginManager.declining.clear();
        App.close();
    }

    /** What the engine was told since the last look, once the SDK has answered. */
    static List<String> told() {
        // Idling lets the SDK's callbacks reach the engine first. Copying before clearing gives a
        // fixed snapshot, and the next told sees only calls made after this one.
        App.idle();
        List<String> calls = List.copyOf(Engine.calls);
        Engine.calls.clear();
        return calls;
    }

    void start() throws InterruptedException {
        App.start();
        told();
    }

    void loggedIn() throws InterruptedException {
        start();
        facebook.login(false);
        told();
    }

    static Bundle story() {
        Bundle story = new Bundle();
        story.putString("storyObject", "level");
        story.putString("storyAction", "beat");
        story.putString("name", "Level 3");
        story.putString("description", "Beaten in 40 s");
        return story;
    }

    @Test
    public void loginGrantsReadPermissionsAndLogoutEndsTheSession() throws Exception {
        start();
        // With true, the engine is told slo and then clia(null); with false it gets sli instead of
        // slo.
        facebook.login(true);
        assertEquals(List.of("FacebookManager.slo()", "FacebookManager.clia(null)"), told());

        facebook.login(false);
        assertEquals(List.of("FacebookManager.sli()", "FacebookManager.clia(null)"), told());
        assertNotNull(facebook.getAccessToken());
        assertTrue(facebook.havePermission("user_friends"));
        assertEquals("0", facebook.getAppID());
        assertFalse(facebook.handleOpenURL("fb0://open", "com.example"));

        facebook.logout();
        assertEquals(List.of("FacebookManager.slo()", "FacebookManager.cloa(null)"), told());
        assertNull(facebook.getAccessToken());
    }

    @Test
    public void permissionsAskedForAreGrantedOrDeclined() throws Exception {
        loggedIn();
        // Permissions added to declining are refused by the login manager. The callback still
        // reports cfpr(true), and the refusal shows only in deniedPermission and havePermission.
        LoginManager.declining.add("user_birthday");
        facebook.requestReadPermission("user_birthday");
        assertTrue(told().contains("FacebookManager.cfpr(true)"));
        assertTrue(facebook.deniedPermission("user_birthday"));
        assertFalse(facebook.havePermission("user_birthday"));

        // A publish permission is granted without any cfpr(true) being reported.
        facebook.requestPublishPermission("publish_actions");
        assertFalse(told().contains("FacebookManager.cfpr(true)"));
        assertTrue(facebook.havePermission("publish_actions"));
    }

    @Test
    public void aCancelledLoginLeavesItPendingSoTheNextTokenChangeCompletesItAgain() throws Exception {
        start();
        // The cancelled login reports only clia(null), with no sli. The login stays pending, so
        // the token change from the permission request later reports sli and clia again, before
        // cfpr.
        LoginManager.cancelNextLogin = true;
        facebook.login(false);
        assertEquals(List.of("FacebookManager.clia(null)"), told());

        facebook.requestReadPermission("email");
        assertEquals(List.of("FacebookManager.sli()", "FacebookManager.clia(null)", "FacebookManager.cfpr(true)"), told());
    }

    @Test
    public void graphRequestsAreAnsweredFromTheSession() throws Exception {
        start();
        facebook.startGraphPathRequest(new String[] {"id"}, "me");
        // Without a login, the graph request fails at once with the error text, and there is no
        // gprs start.
        assertEquals(List.of("FacebookManager.cgp(No access token)"), told());

        facebook.login(false);
        told();
        facebook.startGraphPathRequest(new String[] {"id", "name"}, "me");
        // A request reports gprs, then gpr with the values found, then gpre and cgp(null). An
        // empty field list skips the gpr.
        assertEquals(List.of("FacebookManager.gprs()", "FacebookManager.gpr([1000, ])", "FacebookManager.gpre()", "FacebookManager.cgp(null)"), told());
        facebook.startGraphPathRequest(new String[0], "me");
        assertEquals(List.of("FacebookManager.gprs()", "FacebookManager.gpre()", "FacebookManager.cgp(null)"), told());

        facebook.startGraphPathRequest(new String[] {"id"}, "me/friends");
        // Any path other than me is answered with an error that names the path.
        assertEquals(List.of("FacebookManager.cgp(Unknown path components: me/friends)"), told());
    }

    @Test
    public void aSharedPostIsDeletedWithATokenThatMayPublish() throws Exception {
        start();
        facebook.startDeletionRequest("12345");
        assertEquals(List.of("FacebookManager.cder(No access token)"), told());
        facebook.login(false);
        told();
        facebook.startDeletionRequest("12345");
        // Deleting needs a login and then publish_actions, and each missing step gives its own
        // error. An id that no post has gives an unknown-path error.
        assertEquals(List.of("FacebookManager.cder(Permissions not granted: publish_actions)"), told());
        facebook.requestPublishPermission("publish_actions");
        told();
        facebook.startDeletionRequest("12345");
        assertEquals(List.of("FacebookManager.cder(Unknown path components: 12345)"), told());

        facebook.presentDialog("story", null, story());
        String shared = told().get(0);
        // The story share reports css(false, null, postId). The id is cut from between that prefix
        // and the closing bracket, and deleting it reports des and then cder(null).
        String postId = shared.substring("FacebookManager.css(false, null, ".length(), shared.length() - 1);
        facebook.startDeletionRequest(postId);
        assertEquals(List.of("FacebookManager.des()", "FacebookManager.cder(null)"), told());
    }

    @Test
    public void aGameRequestReportsItsIdOrItsCancel() throws Exception {
        loggedIn();
        Bundle params = new Bundle();
        params.putString("title", "Help!");
        facebook.presentDialog("request", "Send me a life", params);
        List<String> done = told();
        // A sent request reports dir with its result bundle and then cdip(null). The message
        // passed to presentDialog reaches the dialog that was sent.
        assertTrue(done.get(0).startsWith("FacebookManager.dir(Bundle[{request="));
        assertEquals("FacebookManager.cdip(null)", done.get(1));
        assertEquals("Send me a life", GameRequestDialog.sent.get(0).message);

        // With cancelNext set, the dialog is cancelled, which is reported as dis. An unknown type
        // such as poll fails with an error in cdip.
        GameRequestDialog.cancelNext = true;
        facebook.presentDialog("request", "Send me a life", params);
        assertEquals(List.of("FacebookManager.dis()", "FacebookManager.cdip(null)"), told());

        facebook.presentDialog("poll", "?", params);
        assertEquals(List.of("FacebookManager.cdip(Error in PresentDialog: type not recognised.)"), told());
    }

    @Test
    public void aStoryIsSharedInTheGamesNamespaceOrCancelled() throws Exception {
        loggedIn();
        // The namespace set here is put in front of the story's action and object type, so beat
        // becomes mygame:beat and level becomes mygame:level.
        facebook.setConfigStrings("mygame", "https://example.org/game");
        Bundle story = story();
        facebook.presentDialog("story", null, story);
        List<String> done = told();
        assertTrue(done.get(0).startsWith("FacebookManager.css(false, null, "));
        assertEquals("mygame:beat", ShareApi.shared.get(0).action.actionType);
        assertEquals("mygame:level", ShareApi.shared.get(0).action.objects.get("level").values.getString("og:type"));

        // A cancelled share reports css(true, null, null) followed by cdip(null).
        ShareApi.cancelNext = true;
        facebook.presentDialog("story", null, story);
        assertEquals(List.of("FacebookManager.css(true, null, null)", "FacebookManager.cdip(null)"), told());
    }
}
