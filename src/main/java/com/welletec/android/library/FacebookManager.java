/*
 * Connects native code to the Facebook Android SDK. Native code calls the @NativeUse methods to
 * log in or out, check permissions, run Graph path and delete requests, and show game-request or
 * Open Graph story flows, and results go back through the static native methods at the end.
 * getInstance creates a singleton and registers a lifecycle actor. That actor's onCreate
 * initializes the SDK, creates the shared CallbackManager, starts an access token tracker, and
 * routes login results to whichever loginCallback is current. The accessToken field mirrors the
 * tracker's latest token and gates most requests, while loginPending and logoutPending let the
 * tracker report when an attempt started here has finished.
 */
package com.welletec.android.library;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.ShareApi;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.GameRequestDialog;
import com.welletec.android.trunk.AppGlobals;
import com.welletec.android.trunk.NativeUse;
import com.welletec.android.trunk.lifecycle.LifecycleActor;
import com.welletec.android.trunk.lifecycle.NoOpLifecycleActor;

import java.util.Arrays;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class FacebookManager {

    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static FacebookManager instance = null;

    /**
     * Null means no session. It is seeded from the SDK's cached token in onCreate and replaced on
     * every tracker change, and login, logout, the Graph and delete requests and both permission
     * checks branch on it.
     */
    AccessToken accessToken = null;

    // Configuration strings supplied by native code
    private String namespace;
    /**
     * namespace prefixes the Open Graph object and action types in presentDialog, and pageUrl
     * becomes og:url. Both stay null until setConfigStrings runs, and string concatenation would
     * then give a prefix of "null:".
     */
    private String pageUrl;

    /**
     * Gates logException and logRequestError. The constructor turns this on together with the two
     * flags below when FatApp.isDebug is set, and they stay false otherwise.
     */
    private static boolean errorLogging = false;
    private static boolean debugEnabled = false;
    /**
     * Gates the debug and info Log calls throughout, including those inside the SDK callbacks.
     */
    static boolean loggingEnabled = false;

    // Set while a login or logout attempt started here is waiting for the
    // access token tracker to report the change
    boolean logoutPending = false;
    /**
     * Only the tracker resets either flag, and only after it has called clia or cloa for the
     * attempt.
     */
    boolean loginPending = false;

    /**
     * The lifecycle actor is added only on the call that creates the instance, so it is registered
     * once. The SDK setup runs when that lifecycle delivers onCreate to it.
     */
    public static FacebookManager getInstance() {
        if (instance == null) {
            instance = new FacebookManager();
            AppGlobals.lifecycle.addActor(instance.createLifecycleListener());
        }

        return instance;
    }

    /**
     * Only onCreate, onDestroy and onActivityResult do any work here. The trackers are held as
     * fields of the actor so that onDestroy can stop the same objects that onCreate started.
     */
    private LifecycleActor createLifecycleListener() {
        return new NoOpLifecycleActor() {

            AccessTokenTracker accessTokenTracker;
            ProfileTracker profileTracker;

            @Override
            public void onCreate(Bundle bundle) {

                // The SDK is initialized with the application context before any SDK object below
                // is created.
                FacebookSdk.sdkInitialize(AppGlobals.context);

                // This one manager is shared by the login callback registration and by
                // game-request dialogs. Activity results reach their callbacks only through
                // onActivityResult below.
                callbackManager = CallbackManager.Factory.create();

                // A non-null token calls sli and can only complete a pending login. A null token
                // calls slo and completes a pending login, a pending logout, or both. Example:
                // logout() with a token sets logoutPending and calls LoginManager.logOut, the
                // tracker then gets null, and the steps run slo, store null, cloa(null) and clear
                // logoutPending.
                accessTokenTracker = new AccessTokenTracker() {
                    @Override
                    protected void onCurrentAccessTokenChanged(
                            AccessToken oldAccessToken,
                            AccessToken currentAccessToken) {
                        {
                            boolean loginCompleted = false;
                            boolean logoutCompleted = false;
                            if (currentAccessToken != null) {
                                if (loggingEnabled) {
                                    Log.d("FacebookManager", " SetLoggedIn");
                                }
                                FacebookManager.sli();
                                loginCompleted = loginPending;
                            } else {
                                if (loggingEnabled) {
                                    Log.d("FacebookManager", " SetLoggedOut");
                                }
                                FacebookManager.slo();

                                loginCompleted = loginPending;
                                logoutCompleted = logoutPending;
                            }

                            // Stored before the completion calls below, so getAccessToken,
                            // havePermission and deniedPermission already reflect the new token by
                            // the time clia or cloa runs.
                            accessToken = currentAccessToken;

                            if (loginCompleted) {
                                if (loggingEnabled) {
                                    Log.d("FacebookManager",  " CompletedLoginAttempt");
                                }
                                FacebookManager.clia(null);
                                loginPending = false;
                            }

                            if (logoutCompleted) {
                                if (loggingEnabled) {
                                    Log.d("FacebookManager",  " CompletedLogoutAttempt");
                                }
                                FacebookManager.cloa(null);
                                logoutPending = false;
                            }
                        }
                    }
                };
                // Seeding from the token the SDK already holds lets login() right after startup
                // take its already-logged-in branch without waiting for a tracker event.
                accessToken = AccessToken.getCurrentAccessToken();

                // The change handler is empty; the tracker exists only as something onDestroy
                // stops.
                profileTracker = new ProfileTracker() {
                    @Override
                    protected void onCurrentProfileChanged(Profile oldProfile,
                                                           Profile currentProfile) {
                    }
                };

                // Register a facebook callback method for the login callback
                LoginManager.getInstance().registerCallback(callbackManager,
                        new FacebookCallback<LoginResult>() {
                            // Registered once. Each outcome goes to whichever loginCallback was
                            // last assigned by login, requestReadPermission or
                            // requestPublishPermission, and is dropped while that field is null.
                            public void onSuccess(LoginResult loginResult) {
                                if (loginCallback != null) {
                                    loginCallback.onSuccess(loginResult);
                                }
                            }

                            @Override
                            public void onCancel() {
                                if (loginCallback != null) {
                                    loginCallback.onCancel();
                                }
                            }

                            @Override
                            public void onError(FacebookException exception) {
                                if (loginCallback != null) {
                                    loginCallback.onError(exception);
                                }
                            }
                        });
            }

            @Override
            public void onDestroy() {
                // Stops the trackers started in onCreate so they stop reporting token and profile
                // changes.
                accessTokenTracker.stopTracking();
                profileTracker.stopTracking();
            }

            @Override
            public void onRestoreState(Bundle savedInstanceState) {
                // we don't need this right now
            }

            @Override
            public void onShow() {
                // we don't need this right now
            }

            @Override
            public void onHide() {
                // we don't need this right now
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Without this forwarding, login and game-request results from SDK activities
                // would never reach their callbacks.
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }

        };
    }

    /**
     * Null until the lifecycle actor's onCreate runs. presentDialog's request branch registers on
     * it.
     */
    CallbackManager callbackManager;
    /**
     * Replaced by each login or permission request, so only the most recent request receives the
     * SDK's login results.
     */
    FacebookCallback<LoginResult> loginCallback;

    /**
     * Because the flags are static, whatever this sets holds for the rest of the process.
     */
    private FacebookManager() {
        if (FatApp.isDebug) {
            errorLogging = true;
            debugEnabled = true;
            loggingEnabled = true;
            // Verbose Facebook SDK logging when the app is in debug mode
            FacebookSdk.clearLoggingBehaviors();
            FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.INCLUDE_RAW_RESPONSES);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.CACHE);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.DEVELOPER_ERRORS);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.GRAPH_API_DEBUG_WARNING);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.GRAPH_API_DEBUG_INFO);
            FacebookSdk.setIsDebugEnabled(true);
        }
    }

    /**
     * Must run before presentDialog is called with the "story" type, which reads both values.
     */
    @NativeUse
    protected void setConfigStrings(String aNamespace, String aPageURL) {
        namespace = aNamespace;
        pageUrl = aPageURL;
    }

    /**
     * There are three cases. With a token, sli and clia(null) are called at once. With no token
     * and silent set, slo and clia(null) are called without any UI. With no token and silent
     * clear, loginPending is set and the SDK login UI is launched. Success is then reported by the
     * tracker, and cancel or error by the callback below.
     */
    @NativeUse
    protected void login(boolean silent) {
        if (loggingEnabled) {
            Log.d("FacebookManager", "login, silent? " + silent);
        }
        if (accessToken == null) {
            if (!silent) {
                // Set before launching so that the tracker's next token change is recognised as
                // completing this attempt.
                loginPending = true;
                if (loggingEnabled) {
                    Log.d("FacebookManager", "attempting to open session with read permissions");
                }

                // Success only logs. The clia call for a successful login comes from the tracker
                // when the new token arrives, so it is not reported here as well.
                loginCallback = new FacebookCallback<LoginResult>() {
                    public void onSuccess(LoginResult loginResult) {
                        logPermissions(loginResult);
                    }

                    public void logPermissions(LoginResult loginResult) {
                        if (loggingEnabled) {
                            Log.d("FacebookManager", "  permissions " + loginResult.getRecentlyGrantedPermissions());
                        }
                    }

                    @Override
                    public void onCancel() {
                        // User cancelled the login process
                        if (loggingEnabled) {
                            Log.d("FacebookManager", " CompletedLoginAttempt(cancelled)");
                        }
                        // A cancelled login produces no token change, so completion has to be
                        // reported from here.
                        FacebookManager.clia(null);
                    }

                    @Override
                    public void onError(FacebookException exception) {

                        logException(exception);

                        // Make sure we call the native function to let it know
                        // that a login attempt has completed
                        if (loggingEnabled) {
                            Log.d("FacebookManager", " CompletedLoginAttempt(error)");
                        }
                        // The exception's localized message is passed as the error, and it may be
                        // null if the exception carries none.
                        FacebookManager.clia(exception.getLocalizedMessage());
                    }

                };

                // Asks for public_profile and user_friends. The result returns through
                // onActivityResult, then callbackManager, then the registered login callback.
                LoginManager.getInstance().logInWithReadPermissions(Gateway.getMainActivity(), Arrays.asList("public_profile", "user_friends"));
            } else {
                if (loggingEnabled) {
                    Log.d("FacebookManager", " SetLoggedOut(silent)");
                }
                // If silent is set then don't log in, just set the session as logged out
                if (loggingEnabled) {
                    Log.d("FacebookManager", " CompletedLoginAttempt(silent)");
                }
                // No SDK call happens here; native code simply gets the logged-out state and an
                // immediate completion.
                FacebookManager.slo();
                FacebookManager.clia(null);
            }
        } else {
            // A token is already held, so the logged-in state is reported again and completion
            // follows at once, with no flags set and no UI shown.
            if (loggingEnabled) {
                Log.d("FacebookManager", " SetLoggedIn(already-logged-in)");
            }
            if (loggingEnabled) {
                Log.d("FacebookManager", " CompletedLoginAttempt(already-logged-in)");
            }

            // We are already logged in so set this again
            FacebookManager.sli();
            FacebookManager.clia(null);
        }
    }

    /**
     * With no token, slo and cloa(null) are called immediately. Otherwise logoutPending is set and
     * the SDK logs out, and the tracker calls slo and cloa(null) once the token becomes null.
     */
    @NativeUse
    protected void logout() {
        if (loggingEnabled) {
            Log.d("FacebookManager", "logout");
        }

        if (accessToken == null) {
            // There is no session so just set and complete
            if (loggingEnabled) {
                Log.d("FacebookManager", " SetLoggedOut(already-logged-out)");
            }
            if (loggingEnabled) {
                Log.d("FacebookManager", " CompletedLogoutAttempt(already-logged-out)");
            }
            FacebookManager.slo();
            FacebookManager.cloa(null);
        } else {
            // Mark that a logout is in progress
            logoutPending = true;

            if (loggingEnabled) {
                Log.d("FacebookManager", "logout: logOut()");
            }
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * Reads the com.facebook.sdk.ApplicationId meta-data entry from this app's own manifest. It
     * returns "" if the package lookup fails, and returns whatever Bundle.getString gives if the
     * key is absent.
     */
    @NativeUse
    protected String getAppID() {

        Context context = AppGlobals.context;

        String packageName = context.getPackageName();
        String appID = "";
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;

            appID = bundle.getString("com.facebook.sdk.ApplicationId");
        }
        catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appID;
    }

    /**
     * Returns the raw token string, or null when no session is held.
     */
    @NativeUse
    protected String getAccessToken() {
        String accessToken = null;
        if (this.accessToken != null) {
            accessToken = this.accessToken.getToken();
        }
        return accessToken;
    }

    /**
     * Joins the requested fields into a "fields" parameter and sends an asynchronous Graph GET for
     * aGraph. Example: {"id","name","picture"} becomes "id,name,picture.type(large)". An empty
     * array sends no fields parameter. Without a token, cgp("No access token") is called and no
     * request is made.
     */
    @NativeUse
    protected void startGraphPathRequest(final String[] fields, String aGraph) {
        if (accessToken != null) {
            Bundle bundle = new Bundle();
            if (fields.length > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(fields[0]);
                for (int i = 1; i < fields.length; i++) {
                    sb.append(",");
                    sb.append(fields[i]);
                    if (fields[i].equals("picture")) {
                        sb.append(".type(large)");
                    }
                }
                bundle.putString("fields",
                        sb.toString());
            }

            GraphRequest graphRequest = GraphRequest.newGraphPathRequest(accessToken, aGraph, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    String error = null;
                    // A request error is logged and its message goes to cgp, and no gprs, gpr or
                    // gpre calls are made for this response.
                    if (response.getError() != null) {
                        FacebookRequestError err = response.getError();
                        error = response.getError().getErrorMessage();
                        logRequestError(err);
                    } else {
                        if (loggingEnabled) {
                            Log.i("FacebookManager", "Response: " + response);
                        }
                        try {
                            JSONObject data = response.getJSONObject();
                            // handleGraphPathSuccess emits the gprs, gpr and gpre calls. Only a
                            // JSONException that escapes it becomes the cgp error.
                            handleGraphPathSuccess(data, fields);
                        } catch (JSONException e) {
                            error = e.getLocalizedMessage();
                        }
                    }

                    // Runs on every response path and always after any row callbacks, with null
                    // when nothing failed.
                    cgp(error);
                }
            });
            graphRequest.setParameters(bundle);
            graphRequest.executeAsync();
        } else {
            cgp("No access token");
        }
    }

    /**
     * Requires both a token and a granted publish_actions permission. On a successful asynchronous
     * delete it calls des and then cder(null). A Graph error gives cder with the error message. A
     * missing token or a missing permission gives cder with a fixed message and sends no request.
     */
    @NativeUse
    protected void startDeletionRequest(final String graph) {
        if (accessToken != null && accessToken.getPermissions().contains("publish_actions")) {
            GraphRequest graphRequest = GraphRequest.newDeleteObjectRequest(accessToken, graph, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    String error = null;
                    if (response.getError() != null) {
                        FacebookRequestError err = response.getError();
                        error = response.getError().getErrorMessage();
                        logRequestError(err);
                    } else {
                        if (loggingEnabled) {
                            Log.i("FacebookManager", "Response: " + response);
                        }
                        des();
                    }
                    cder(error);
                }
            });
            graphRequest.executeAsync();
        } else if (accessToken == null) {
            cder("No access token");
        } else {
            cder("Permissions not granted: publish_actions");
        }
    }

    /**
     * A null type or "feed" returns with no native callback at all. "request" shows a game request
     * dialog, "story" shares an Open Graph action through ShareApi, and any other type gets an
     * error through cdip. Every handled type ends in exactly one cdip call.
     */
    @NativeUse
    protected void presentDialog(String aDialogType, String aMessage, Bundle aDialogParams) {
        // Feed dialogs are not handled here
        if (aDialogType != null && !aDialogType.equals("feed")) {
            if (aDialogType.equals("request")) {
                // When the dialog cannot be shown, the error goes straight to cdip and no dialog
                // is created.
                if (GameRequestDialog.canShow()) {
                    GameRequestDialog requestDialog = new GameRequestDialog(AppGlobals.activity);

                    GameRequestContent.Builder builder = new GameRequestContent.Builder();
                    builder.setMessage(aMessage);
                    if (aDialogParams.containsKey("title")) {
                        builder.setTitle(aDialogParams.getString("title"));
                    }

                    // The request dialog always filters to users of the app and uses the ASKFOR
                    // action; only the message, title and objectId vary.
                    builder.setFilters(GameRequestContent.Filters.APP_USERS);
                    builder.setActionType(GameRequestContent.ActionType.ASKFOR);
                    if (aDialogParams.containsKey("objectId")) {
                        builder.setObjectId(aDialogParams.getString("objectId"));
                    }

                    // Success calls handleGameRequestResult, which calls dir, and then cdip(null).
                    // Cancel calls dis and then cdip(null). Error calls only cdip with the
                    // message. The results arrive through the shared callbackManager.
                    requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                        public void onSuccess(GameRequestDialog.Result result) {
                            String error = null;
                            handleGameRequestResult(result);
                            cdip(error);
                        }

                        @Override
                        public void onCancel() {
                            dis();
                            cdip(null);
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            cdip(exception.getLocalizedMessage());
                        }
                    });

                    requestDialog.show(builder.build());
                } else {
                    cdip("Can not show game request dialog");
                }
            } else if (aDialogType.equals("story")) {
                // We need to manually add in the fb namespace
                String object = aDialogParams.getString("storyObject");
                // Example: with namespace "mygame" and storyObject "level", og:type becomes
                // "mygame:level", and storyAction "beat" becomes the action type "mygame:beat".
                // The object is then attached under the unprefixed key "level", which is also the
                // preview property name.
                object = namespace + ":" + object;

                ShareOpenGraphObject.Builder shareOpenGraphObjectBuilder = new ShareOpenGraphObject.Builder();
                shareOpenGraphObjectBuilder.putString("og:title", aDialogParams.getString("name"));
                shareOpenGraphObjectBuilder.putString("og:type", object);
                shareOpenGraphObjectBuilder.putString("og:description", aDialogParams.getString("description"));
                shareOpenGraphObjectBuilder.putString("og:url", pageUrl);

                if (aDialogParams.containsKey("image")) {
                    // The image URL string is parsed into a Uri and marked as not user-generated.
                    SharePhoto photo = new SharePhoto.Builder().setImageUrl(Uri.parse(aDialogParams.getString("image"))).setUserGenerated(false).build();
                    shareOpenGraphObjectBuilder.putPhoto("og:image", photo);
                }

                ShareOpenGraphObject shareOpenGraphObject = shareOpenGraphObjectBuilder.build();

                // Modify the story action namespace as well and add in the object
                String action = namespace + ":" + aDialogParams.getString("storyAction");

                ShareOpenGraphAction.Builder builder = new ShareOpenGraphAction.Builder().setActionType(action).putObject(aDialogParams.getString("storyObject"), shareOpenGraphObject);
                builder.putBoolean("fb:explicitly_shared", true);

                ShareOpenGraphAction action2 = builder.build();

                ShareOpenGraphContent.Builder shareOpenGraphContentbuilder = new ShareOpenGraphContent.Builder().setPreviewPropertyName(aDialogParams.getString("storyObject")).setAction(action2);
                ShareOpenGraphContent shareOpenGraphContent = shareOpenGraphContentbuilder.build();

                // ShareApi posts the content without showing a dialog.
                ShareApi.share(shareOpenGraphContent, new FacebookCallback<Sharer.Result>() {

                    @Override
                    public void onSuccess(Sharer.Result result) {
                        // On success css gets the post id before cdip reports completion.
                        css(false, null, result.getPostId());
                        cdip(null);
                    }

                    @Override
                    public void onCancel() {
                        // A cancel reports through css with cancelled set and no post id.
                        css(true, null, null);

                        cdip(null);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        // An error reaches native code only through cdip; css is not called on
                        // this path.
                        cdip(error.getLocalizedMessage());
                    }
                });
            } else {
                cdip("Error in PresentDialog: type not recognised.");
            }
        }
    }

    /**
     * Returns false when there is no token, so a false result does not tell native code whether a
     * session exists.
     */
    @NativeUse
    protected boolean havePermission(String permission) {
        if (accessToken != null) {
            Set<String> v = accessToken.getPermissions();
            return v.contains(permission);
        }
        return false;
    }

    /**
     * Checks the token's declined set. A permission that was never requested is neither had nor
     * declined, so both checks can return false.
     */
    @NativeUse
    protected boolean deniedPermission(String permission) {
        if (accessToken != null) {
            Set<String> v = accessToken.getDeclinedPermissions();
            return v.contains(permission);
        }
        return false;
    }

    /**
     * Replaces loginCallback so that this request's result goes to cfpr. Any successful login
     * result gives true, whichever permissions were actually granted, and cancel or error gives
     * false. loginPending is not set, so the tracker only calls sli for the new token.
     */
    @NativeUse
    protected void requestReadPermission(String permission) {

        loginCallback = new FacebookCallback<LoginResult>() {
            public void onSuccess(LoginResult loginResult) {
                handleSuccess(loginResult);
            }

            public void handleSuccess(LoginResult loginResult) {
                cfpr(true);
            }

            @Override
            public void onCancel() {
                cfpr(false);
            }

            @Override
            public void onError(FacebookException exception) {
                cfpr(false);
            }

        };
        LoginManager.getInstance().logInWithReadPermissions(AppGlobals.activity, Arrays.asList(permission));
    }

    /**
     * Asks for a single publish permission. The resulting token change reaches native code only
     * through the tracker's sli call, and havePermission reflects the new grant afterwards.
     */
    @NativeUse
    protected void requestPublishPermission(String permission) {
        loginCallback = new FacebookCallback<LoginResult>() {
            public void onSuccess(LoginResult loginResult) {
                handleSuccess(loginResult);
            }

            public void handleSuccess(LoginResult loginResult) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }

        };
        LoginManager.getInstance().logInWithPublishPermissions(AppGlobals.activity, Arrays.asList(permission));

    }

    /**
     * Returns false for every URL and source app.
     */
    @NativeUse
    protected boolean handleOpenURL(String url, String aSourceApp) {
        return false;
    }

    /**
     * Utility method to log an exception
     *
     * @param exception Exception to log
     */
    protected void logException(Exception exception) {
        // Logs only when errorLogging is on. The localized message and the cause lines are added
        // only when they are non-null.
        if (errorLogging) {
            Log.e("FacebookManager", "Failed Request");
            Log.e("FacebookManager", "Err message: " + exception.getMessage());

            if (exception.getLocalizedMessage() != null) {
                Log.e("FacebookManager", "Localized err: " + exception.getLocalizedMessage());
            }

            if (exception.getCause() != null) {
                Log.e("FacebookManager", "Err cause: " + exception.getCause());
            }
        }
    }

    /**
     * Utility method to log a request error
     *
     * @param requestError Request error to log
     */
    protected void logRequestError(FacebookRequestError requestError) {
        if (errorLogging) {
            Log.e("FacebookManager", "Failed Request");
            Log.e("FacebookManager", "Err message: " + requestError.getErrorMessage());
            // The code and sub-code are joined by a dot, so 12 and 3 print as "12.3".
            Log.e("FacebookManager", "Err code: " + requestError.getErrorCode() + "." + requestError.getSubErrorCode());
            Log.e("FacebookManager", "Err category: " + requestError.getCategory());
            Log.e("FacebookManager", "Err type: " + requestError.getErrorType());
        }
    }

    /**
     * Utility method for a game request result
     *
     * @param graphResult Result returned from the game request
     */
    protected void handleGameRequestResult(GameRequestDialog.Result graphResult) {

        // dir always receives a bundle. It holds a "request" entry only when the result and its
        // request id are non-null, and is empty otherwise.
        Bundle data = new Bundle();
        if (graphResult != null && graphResult.getRequestId() != null) {
            data.putString("request", graphResult.getRequestId());
        }

        // Call the native result

        FacebookManager.dir(data);
    }

    /**
     * For "picture" it reads the nested picture.data.url; for example
     * {"picture":{"data":{"url":"u"}}} gives "u". Any other key is read as a plain string. A
     * missing key or wrong type gives "" instead of throwing.
     */
    private String getJsonString(JSONObject object, String key) {
        String val = "";
        try {
            if (key.equals("picture")) {
                JSONObject json = object.getJSONObject(key);
                json = json.getJSONObject("data");
                val = json.getString("url");
            } else { // Get the string for all other keys
                val = object.getString(key);
            }
        } catch (JSONException e) {
            val = ""; }
        return val;
    }

    /**
     * Writes one value per entry of source into the same index of s, so s must be at least as long
     * as source.
     */
    private void fillFields(String[] s, JSONObject data, String[]source) {
        for (int i = 0; i < source.length; i++) {
            String val = getJsonString(data, source[i]);
            s[i] = (val);
        }

    }

    /**
     * A null result produces no native calls at all. Otherwise gprs is called first, then one gpr
     * per usable row, and the finally block calls gpre even when no rows or no fields were sent.
     */
    protected void handleGraphPathSuccess(JSONObject graphResult, String[] source) throws JSONException {
        if (loggingEnabled) {
            Log.i("FacebookManager", "GraphPath Request Success");
        }
        if (graphResult != null) {
            FacebookManager.gprs();

            try {
                // With no fields requested there is nothing to report; the finally block still
                // calls gpre.
                if (source.length == 0) return;
                String firstVal = source[0];
                // This one array is refilled for each row, so the previous row's values are
                // overwritten before the next gpr call.
                String data[] = new String[source.length];

                // GraphPath requests give a JSON object array in return, unless it's a single object request - e.g. GET me

                if (graphResult.has("data")) // multiple
                {
                    JSONArray jsonArray = graphResult.getJSONArray("data");

                    int rows = jsonArray.length();
                    if (loggingEnabled) {
                        Log.i("FacebookManager", "Facebook returned " + rows + " rows...");
                    }
                    // Example: fields {"id","name"} and data [{"id":"1","name":"A"},{"name":"B"}]
                    // give a single gpr(["1","A"]). The second row lacks id, so it is skipped.
                    for (int i = 0; i < rows; i++) {
                        try {
                            JSONObject item = jsonArray.getJSONObject(i);

                            // No point doing anything if i cannot get the first string
                            String val = item.getString(firstVal);
                            // Any other requested field that is missing is sent as "" instead of
                            // causing the row to be skipped.
                            fillFields(data, item, source);
                            FacebookManager.gpr(data);
                        } catch (JSONException e) {
                            continue; }
                    }
                } else { // single
                    try {
                        // No point doing anything if i cannot get the first string
                        String val = graphResult.getString(firstVal);
                        fillFields(data, graphResult, source);
                        FacebookManager.gpr(data);
                    } catch (JSONException ignored) {
                    }

                }
            } finally {
                FacebookManager.gpre();
            }
        }
    }

    // Game Requests
    static native void dir( Bundle request);
    static native void dis();
    /**
     * Receives null after a successful or cancelled dialog, or an error message otherwise.
     */
    static native void cdip(String errorMessage);

    // Share results
    static native void css(boolean cancelled, String anError, String aPostID);

    // Login/Logout
    static native void clia(String errorMessage);
    /**
     * clia and cloa receive null on success or an error message when an attempt failed.
     */
    static native void cloa(String errorMessage);
    static native void sli();
    static native void slo();

    // Delete
    static native void des();
    static native void cder( String errorMessage) ;

    // Graph paths
    static native void cgp(final String error);
    /**
     * gprs and gpre bracket the gpr calls for one response, once each, with gpr receiving one
     * row's values in the order of the requested fields.
     */
    static native void gprs();
    static native void gpr(String sourceData[]);
    static native void gpre();

    /**
     * Called only from requestReadPermission's callback: true on a successful login result, false
     * on cancel or error.
     */
    static native void cfpr(boolean granted);
}
