// Stands in for the speech-dictation cloud that TranXfLKManager streams microphone audio to. It
// cannot hear: whatever audio arrives, it "recognises" the text set for the run or test with
// setSpokenText, and answers in the cloud's streaming result format (word items under
// data.result.ws[].cw[].w), one word per audio frame, then the end of the sentence (status 2).
// Each text set is said once.
package dictation.cloud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayDeque;

public final class DictationCloud {
    public interface Listener { void onAnswer(String json); }

    private static String spoken;

    /** What the user says next; null or empty for silence. */
    public static synchronized void setSpokenText(String text) { spoken = text; }

    private static synchronized String take() { String s = spoken; spoken = null; return s; }

    public static Session open(Listener listener) { return new Session(listener); }

    public static final class Session {
        private final Listener listener;
        private final ArrayDeque<String> words = new ArrayDeque<>();
        private boolean heard, closed;
        private int sn;

        Session(Listener listener) { this.listener = listener; }

        /** One audio frame: {"data":{"status":0|1|2,"audio":base64,...}}; status 2 is the last. */
        public void send(String frame) {
            if (closed) return;
            JsonObject data = JsonParser.parseString(frame).getAsJsonObject().getAsJsonObject("data");
            if (!heard) {
                String text = take();
                if (text != null && !text.isEmpty()) {
                    heard = true;
                    // Words are space separated; text without spaces is cut into two-character words.
                    if (text.trim().contains(" ")) for (String w : text.trim().split("\\s+")) words.add(w);
                    else for (int i = 0; i < text.length(); i += 2) words.add(text.substring(i, Math.min(i + 2, text.length())));
                }
            }
            boolean last = data.get("status").getAsInt() == 2;
            if (last) {
                StringBuilder rest = new StringBuilder();
                while (!words.isEmpty()) rest.append(words.poll());
                answer(rest.toString(), true);
            } else if (!words.isEmpty()) {
                answer(words.poll(), words.isEmpty());
            }
        }

        public void close() { closed = true; }

        private void answer(String word, boolean end) {
            JsonObject cw = new JsonObject();
            cw.addProperty("w", word);
            cw.addProperty("sc", 0);
            String ws = word.isEmpty() ? "[]" : "[{\"bg\":0,\"cw\":[" + cw + "]}]";
            listener.onAnswer("{\"code\":0,\"message\":\"success\",\"data\":{\"status\":" + (end ? 2 : 1)
                    + ",\"result\":{\"sn\":" + (++sn) + ",\"ls\":" + end + ",\"ws\":" + ws + "}}}");
            if (end) closed = true;
        }
    }
}
