package com.fyber.ads.videos.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.fyber.mediation.MediationAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TimeoutsTest {
    /** A network that never answers. */
    static class SilentNetwork extends MediationAdapter {
        @Override public boolean start(Activity activity, Map<String, Object> options) { return true; }
        @Override public String getName() { return "Silent"; }
        @Override public String getVersion() { return "1"; }
        @Override public TimeoutListener<SilentNetwork> getRewardedVideoAdapter() {
            return new TimeoutListener<SilentNetwork>(this) {
                @Override public void checkVideoAvailability(Context context) {}
                @Override public void showVideo(Activity activity) {}
            };
        }
        @Override protected Set<?> getPages() { return null; }
    }

    static void after(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void anAdapterThatDoesNotAnswerIsAnsweredForWithTimeout() {
        TimeoutListener<?> video = new SilentNetwork().getRewardedVideoAdapter();
        List<Object> answers = new ArrayList<>();
        video.validate(RuntimeEnvironment.getApplication(), (event, content, type, params) -> answers.add(type));
        after(TimeoutListener.VALIDATION_TIMEOUT_MS - 1);
        assertTrue(answers.isEmpty());
        after(1);
        assertEquals(List.of(TimeoutType.Timeout), answers);

        video.play(null, (event, content, kind, params) -> answers.add(kind));
        after(TimeoutListener.START_TIMEOUT_MS);
        assertEquals(TimeoutKind.Timeout, answers.get(1));
    }

    @Test
    public void aScriptThatDoesNotAnswerCountsAsNo() {
        List<Boolean> answers = new ArrayList<>();
        MediationJsInterface bridge = new MediationJsInterface();
        bridge.ask(answers::add, 1000);
        after(1000);
        assertEquals(List.of(false), answers);
        bridge.ask(answers::add, 1000);
        bridge.onResult("true");
        after(1000);
        assertEquals(List.of(false, true), answers);
    }
}
