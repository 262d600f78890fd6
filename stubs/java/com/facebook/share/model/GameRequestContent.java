/*
 * Stand-in for the Facebook SDK 4.x (a sign-in and social service that Maven Central serves only
 * with support libraries it lacks): a local session, with nothing sent anywhere.
 */
package com.facebook.share.model;

/**
 * Unlike the SDK's class, which keeps these values private behind getters such as getMessage(),
 * this stub exposes them as public final fields, set from the builder.
 */
public final class GameRequestContent {
    public enum Filters { APP_USERS, APP_NON_USERS }
    public enum ActionType { SEND, ASKFOR, TURN }

    public final String message;
    public final String title;
    public final Filters filters;
    public final ActionType actionType;
    public final String objectId;

    GameRequestContent(Builder builder) {
        message = builder.message;
        title = builder.title;
        filters = builder.filters;
        actionType = builder.actionType;
        objectId = builder.objectId;
    }

    public static class Builder {
        String message;
        String title;
        Filters filters;
        ActionType actionType;
        String objectId;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setFilters(Filters filters) {
            this.filters = filters;
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder setObjectId(String objectId) {
            this.objectId = objectId;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
