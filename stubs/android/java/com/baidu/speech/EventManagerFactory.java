// Stand-in for the Baidu speech SDK's com.baidu.speech.EventManagerFactory with its wake-up engine ("wp"); there is no
// microphone here: "wp.start" arms the engine ("wp.ready"), "wp.stop" disarms it ("wp.exit"), and a run or test says the
// wake word with EventManagerFactory.wake(word), which every armed engine reports as "wp.data" on the main looper.
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventManagerFactory {
    /** The word the wake-up model (assets WakeUp.bin) is trained for. */
    public static final String WAKE_WORD = "小思小思";
    private static final List<WakeUp> ARMED = new CopyOnWriteArrayList<>();

    public static EventManager create(Context context, String name) {
        // Unlike the SDK, which also builds the recognizer "asr", any name but "wp" throws here.
        if (!"wp".equals(name)) throw new IllegalArgumentException("only the wake-up engine \"wp\" is stood in for: " + name);
        return new WakeUp();
    }

    /** Says the wake word (WAKE_WORD when null); returns how many armed engines heard it. */
    public static int wake(String word) {
        String w = word == null ? WAKE_WORD : word;
        for (WakeUp e : ARMED) e.emit("wp.data", "{\"errorCode\":0,\"errorDesc\":\"wakup success\",\"word\":\"" + w + "\"}");
        return ARMED.size();
    }

    private static class WakeUp implements EventManager {
        private final List<EventListener> listeners = new ArrayList<>();

        public void registerListener(EventListener l) { listeners.add(l); }

        public void unregisterListener(EventListener l) { listeners.remove(l); }

        public void send(String name, String params, byte[] data, int offset, int length) {
            if ("wp.start".equals(name)) {
                if (!ARMED.contains(this)) ARMED.add(this);
                emit("wp.ready", null);
            } else if ("wp.stop".equals(name) && ARMED.remove(this)) {
                emit("wp.exit", null);
            }
        }

        void emit(final String name, final String params) {
            new Handler(Looper.getMainLooper()).post(() -> { for (EventListener l : new ArrayList<>(listeners)) l.onEvent(name, params, null, 0, 0); });
        }
    }
}
