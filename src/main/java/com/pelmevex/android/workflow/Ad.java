/*
 * Holds one ad's lifecycle state, its request, creative identifiers and a macro table that
 * request-building code reads through getMacro. The constructor seeds the %WORKFLOW% and %ZONE%
 * macros. The setters for order, line item and creative ids store the field and also write the
 * matching macro. The notify* methods and markReady move the state through AdState. show launches
 * AdViewActivity only when the state is READY and external storage is mounted; otherwise it
 * reports failure through notifyFailed and the event broadcaster. Subclasses supply getType.
 */
package com.pelmevex.android.workflow;

import android.content.Context;
import android.content.Intent;

import com.pelmevex.android.tracking.TrackerRegistry;
import com.pelmevex.android.service.AdViewActivity;
import com.pelmevex.android.service.util.BundleUtils;
import com.pelmevex.android.service.config.AdSource;
import com.pelmevex.android.service.delivery.MbLog;
import com.pelmevex.android.service.delivery.MetricsTracker;

import java.util.HashMap;

public abstract class Ad implements Cloneable {

    /**
     * Volatile so that the is* checks see state written from another thread; of the methods that
     * write it, only notifyFailed is synchronized.
     */
    protected volatile AdState state;
    protected boolean played;
    /**
     * Holds the construction time in milliseconds. getLoadedAt unboxes it into a long, so it must
     * never be set to null.
     */
    protected Long loadedAt;
    protected String html;
    protected volatile String template;

    private final AdRequest request;
    private final String workflowName;
    private AdSource config;
    /**
     * Maps a macro name to its value, with the percent signs as part of the key (e.g. "%CRID%").
     * It is filled by the constructor and the id setters and read through getMacro.
     */
    private HashMap<String,String> macros;

    public String url;
    public String lineItemId;
    public String orderId;
    public String creativeId;
    public String secondaryLineItemId;
    public String creativeIdOverride;
    public String extraTag;

    /**
     * request must be non-null because getAdUnit is called on it here. A new ad starts in CREATED
     * with played set to false.
     */
    public Ad(AdRequest request, String workflow) {
        this.macros = new HashMap<String,String>();

        this.workflowName = workflow;
        this.request = request;
        this.state = AdState.CREATED;
        this.played = false;
        this.loadedAt = System.currentTimeMillis();

        macros.put("%WORKFLOW%", workflow);
        macros.put("%ZONE%", request.getAdUnit());

    }

    public String getWorkflowName() {
        return this.workflowName;
    }

    /**
     * returns the Ad Request parameters
     */
    public HashMap<String, String> getParams() {
        return this.request.getParams();
    }


    public String getAdUnit() {
        return this.request.getAdUnit();
    }

    public String getLabel() {
        return this.request.getLabel();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
        macros.put("%ORDID%", orderId);
    }
    public String getOrderId() {
        return orderId;
    }
    public void setLineItemId(String lineItemId) {
        this.lineItemId = lineItemId;
        macros.put("%LINE_ITEM_ID%", lineItemId);
    }
    public String getLineItemId() {
        return lineItemId;
    }
    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
        macros.put("%CRID%", creativeId);
    }
    public String getCreativeId() {
        return creativeId;
    }
    /**
     * Writes the same %LINE_ITEM_ID% macro as setLineItemId, so whichever of the two runs last
     * decides the macro value. The two fields themselves stay separate.
     */
    public void setSecondaryLineItemId(String lineItemId) {
        this.secondaryLineItemId = lineItemId;
        macros.put("%LINE_ITEM_ID%", lineItemId);
    }
    public String getSecondaryLineItemId() {
        return secondaryLineItemId;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }
    public String getExtraTag() {
        return extraTag;
    }

    public boolean isPlayed() {
        return this.played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    /**
     * Determine whether this ad has been closed and is no longer in use.
     *
     * @return a boolean representing whether (true) or not (false) the ad's state
     *         currently is 'closed', per its internal journal
     */
    public boolean isClosed() {
        MbLog.logAdController("url: " + getUrl() + ", " + "isClosed: " + ((state == AdState.CLOSE) || (state == AdState.WILL_CLEANUP) || (state == AdState.DESTROYED)));
        // An ad counts as closed in any of three states: CLOSE, WILL_CLEANUP and DESTROYED.
        return (state == AdState.CLOSE) || (state == AdState.WILL_CLEANUP) || (state == AdState.DESTROYED);
    }

    /**
     * Determine whether this ad has been loaded properly and is ready to be shown.
     *
     * @return a boolean representing whether (true) or not (false) the ad's state
     *         currently is 'ready', per its internal journal
     */
    public boolean isReady() {
        MbLog.logAdController("url: " + getUrl() + ", " + "isReady: " + ((state == AdState.DID_LOAD) || (state == AdState.READY)));
        // DID_LOAD counts as ready here, but show accepts only READY.
        return (state == AdState.DID_LOAD) || (state == AdState.READY);
    }

    /**
     * Determine whether this ad has failed at some point in its life.
     *
     * @return a boolean representing whether (true) or not (false) the ad's state
     *         currently is 'failed', per its internal journal
     */
    public boolean isFailed() {
        MbLog.logAdController("url: " + getUrl() + ", " + "isFailed: " + (state == AdState.DID_FAIL));
        return (state == AdState.DID_FAIL);
    }

    /**
     * Checking and setting DID_FAIL inside a synchronized method means concurrent failures
     * broadcast only once; any later call is dropped.
     */
    public synchronized void notifyFailed(Context context) {
        if (state == AdState.DID_FAIL){
            MbLog.logAdController("ad already failed. dropping additional - notifyFailed call");
            return ;
        }

        this.state = AdState.DID_FAIL;
        MbLog.logAdController("notifyFailed");
        AdEventBroadcaster.getInstance().broadcastFailed(context, this);
    }

    /**
     * This method and the two after it set the state without checking the current one, so they can
     * overwrite DID_FAIL or any other state.
     */
    public void notifyClose(){
        MbLog.logAdController("notifyClose");
        this.state = AdState.CLOSE;
    }

    public void notifyWillCleanup(){
        MbLog.logAdController("notifyWillCleanup");
        this.state = AdState.WILL_CLEANUP;

    }

    public void notifyDestroy(){
        MbLog.logAdController("notifyDestroy");

        this.state = AdState.DESTROYED;
    }

    public abstract String getType();

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getTemplate() {
        return template;
    }

    public String getAdUrl() {
        return this.getUrl();
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public long getLoadedAt() {
        return loadedAt;
    }

    /**
     * Replaces the %CRID% macro that setCreativeId wrote but leaves creativeId unchanged.
     * Afterwards getMacro("%CRID%") returns the override.
     */
    public void setCreativeIdOverride(String creativeIdOverride) {
        macros.put("%CRID%", creativeIdOverride);
        this.creativeIdOverride = creativeIdOverride;
    }
    public String getCreativeIdOverride() {
        return this.creativeIdOverride;
    }

    /**
     * Preconditions are checked in order: the state must be READY (DID_LOAD is not enough), then
     * external storage must be mounted. A miss on either calls notifyFailed and starts nothing. On
     * success the metrics and tracker events are dispatched before the activity starts.
     */
    public void show(Context context, boolean newTask) {

        if (this.state != AdState.READY) {
            notifyFailed(context);
            return;
        }

        if (!BundleUtils.isExternalStorageMounted() ) {
            notifyFailed(context);
            return;
        }

        MetricsTracker.dispatch(MetricsTracker.buildUrl("AdShowing", getWorkflowName()));
        TrackerRegistry.getInstance().dispatchWithState("OnAdShowing", this);

        MbLog.logAdController("show");
        Intent intent = new Intent(context, AdViewActivity.class);
        intent.putExtra("url", url);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, which is why callers in that situation pass newTask as true.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("adunit", getAdUnit());
        intent.putExtra("socialrewards", true);
        context.startActivity(intent);
    }

    /**
     * Sets READY whatever the current state is. BaseAdStep.markReady calls this before it
     * broadcasts the ready event.
     */
    public void markReady() {
        this.state = AdState.READY;
    }

    public final AdRequest getRequest() {
        return request;
    }

    public void setConfig(AdSource adSource) {
        this.config = adSource;
    }

    public AdSource getConfig() {
        return this.config;
    }

    /**
     * super.clone makes a shallow copy: the copy shares request, config and the same macros map
     * with the original, so a setter call on either one changes the other's macros.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Returns null for a macro that was never set; VastWorkflow reads null as no match and falls
     * back to other sources.
     */
    public String getMacro(String key) {
        return macros.get(key);
    }
}
