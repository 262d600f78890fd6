package libraries.marauder.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One batch of a session's events: the session's id, the batch's place in the session, when the
 * session started and when the batch was written.
 */
class Session {
    private final UUID id;
    private final int sequence;
    private final long startTime;
    private long timestamp;
    private final List<AnalyticsEvent> events = new ArrayList<>();

    Session(UUID id, int sequence, long startTime) {
        this.id = id;
        this.sequence = sequence;
        this.startTime = startTime;
    }

    UUID getId() {
        return id;
    }

    int getSequence() {
        return sequence;
    }

    long getStartTime() {
        return startTime;
    }

    long getTimestamp() {
        return timestamp;
    }

    void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    void addEvent(AnalyticsEvent event) {
        events.add(event);
    }

    List<AnalyticsEvent> getEvents() {
        return events;
    }
}
