/*
 * Stand-in for the Facebook SDK 4.x (a sign-in and social service that Maven Central serves only
 * with support libraries it lacks): a local session, with nothing sent anywhere.
 */
package com.facebook.share.model;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class ShareOpenGraphObject {
    public final Bundle values;
    public final Map<String, SharePhoto> photos;

    ShareOpenGraphObject(Builder builder) {
        values = builder.values;
        photos = builder.photos;
    }

    public static class Builder {
        final Bundle values = new Bundle();
        final Map<String, SharePhoto> photos = new HashMap<>();

        public Builder putString(String key, String value) {
            values.putString(key, value);
            return this;
        }

        public Builder putPhoto(String key, SharePhoto photo) {
            photos.put(key, photo);
            return this;
        }

        public ShareOpenGraphObject build() {
            return new ShareOpenGraphObject(this);
        }
    }
}
