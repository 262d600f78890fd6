/*
 * Stand-in for the Facebook SDK 4.x (a sign-in and social service that Maven Central serves only
 * with support libraries it lacks): a local session, with nothing sent anywhere.
 */
package com.facebook.share.model;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class ShareOpenGraphAction {
    public final String actionType;
    public final Map<String, ShareOpenGraphObject> objects;
    public final Bundle values;

    ShareOpenGraphAction(Builder builder) {
        actionType = builder.actionType;
        objects = builder.objects;
        values = builder.values;
    }

    public static class Builder {
        String actionType;
        final Map<String, ShareOpenGraphObject> objects = new HashMap<>();
        final Bundle values = new Bundle();

        public Builder setActionType(String actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder putObject(String key, ShareOpenGraphObject object) {
            objects.put(key, object);
            return this;
        }

        public Builder putBoolean(String key, boolean value) {
            values.putBoolean(key, value);
            return this;
        }

        public ShareOpenGraphAction build() {
            return new ShareOpenGraphAction(this);
        }
    }
}
