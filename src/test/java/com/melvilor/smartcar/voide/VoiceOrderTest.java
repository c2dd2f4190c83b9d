/*
 * Tests the voice path from OrderDialog and the audio helpers. Before each test the dialog opens
 * on a bare activity, and every order it reports is appended to orders. say() fixes what the
 * dictation cloud will return, pushes five silent frames through the dialog, and idles the main
 * looper so the reply is shown and turned into orders. The other tests use Robolectric's audio
 * shadows: one drives PhoneAudioPorxy's recorder with a failing listener, and one drives
 * overlapping replies through AudioTrackUtils and PhoneAudioPorxy.
 */
package com.melvilor.smartcar.voide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioTrack;
import android.os.Looper;
import android.widget.TextView;
import com.melvilor.smartcar.R;
import com.melvilor.smartcar.ui.dialog.OrderData;
import com.melvilor.smartcar.ui.dialog.OrderDialog;
import com.melvilor.smartcar.ui.dialog.OrderProxy;
import com.melvilor.smartcar.weigth.AudioTrackUtils;
import com.melvilor.smartcar.weigth.PhoneAudioPorxy;
import dictation.cloud.DictationCloud;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/** Voice order: microphone audio through TranXfLKManager to the dictation cloud, its words back to OrderDialog. */
@RunWith(RobolectricTestRunner.class)
public class VoiceOrderTest {
    OrderDialog dialog;
    /**
     * Filled by onVoiceOrder in the order the dialog reports. It is a new list for each test,
     * because JUnit makes a new instance per test.
     */
    final List<OrderData> orders = new ArrayList<>();

    @Before
    public void open() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = OrderDialog.Companion.newInstance(act);
        dialog.setOrderEvent(new OrderDialog.OrderEvent() {
            public void onVoiceOrder(OrderData o) { orders.add(o); }
            public void onDialogDismiss() {}
        });
        dialog.show();
    }

    void say(String text) {
        DictationCloud.setSpokenText(text);
        // The frames are all zero bytes. Their content does not matter, because the cloud's words
        // are set by setSpokenText.
        for (int i = 0; i < 5; i++) dialog.sendAudio(new byte[1280]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sentenceBecomesOneOrder() {
        say("帮我锁车。");
        // The dialog shows the heard sentence in Chinese quotation marks.
        assertEquals("“帮我锁车。”", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(1, orders.size());
        assertEquals(OrderProxy.Companion.getTagLockSet(), orders.get(0).getOrder());
    }

    /** Stop and trunk phrases that hold a start phrase ("走", "开一下车") are one order each. */
    @Test
    public void phrasesHoldingAStartPhraseAreOneOrder() {
        say("不走");
        // "不走" holds "走", and "开一下车尾箱" holds "开一下车". Each must still give only its own order: stop
        // car and trunk.
        say("开一下车尾箱");
        assertEquals(2, orders.size());
        assertEquals(OrderProxy.Companion.getTagStopCar(), orders.get(0).getOrder());
        assertEquals(OrderProxy.Companion.getTagSitLock(), orders.get(1).getOrder());
    }

    /** A listener that fails on a frame ends the recording instead of reading on from the stopped recorder. */
    @Test
    public void listenerErrorEndsRecording() throws Exception {
        AtomicInteger reads = new AtomicInteger();
        // Every read of the shadow recorder is counted, and each read fills the whole request.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override public int readInShortArray(short[] a, int off, int n, boolean blocking) { reads.incrementAndGet(); return n; }
        });
        PhoneAudioPorxy mic = new PhoneAudioPorxy();
        mic.setPhoneAudioEvent(data -> { throw new IllegalStateException("listener failed"); });
        try {
            mic.startRecord();
            // The test waits up to 5 s for the first read, then 300 ms more. A count of exactly 1
            // shows the recording stopped after the listener failed on the first frame.
            for (int i = 0; i < 500 && reads.get() == 0; i++) Thread.sleep(10);
            Thread.sleep(300);
            assertEquals(1, reads.get());
        } finally {
            mic.stopRecord();
            // The shadow source is static, so it is cleared for the tests that follow.
            ShadowAudioRecord.clearSource();
        }
    }

    /** Plays a 2-byte reply; during its write a second thread plays a 4-byte one. Gives the track's state while the
     *  second is written, once the first call has returned. */
    static int secondReplyState(Consumer<byte[]> play) throws Exception {
        // writing signals that the first call is inside its write, and release lets that write
        // finish. The one-element arrays let the lambdas assign results.
        CountDownLatch writing = new CountDownLatch(1), release = new CountDownLatch(1);
        Thread[] first = new Thread[1];
        int[] state = {-1};
        ShadowAudioTrack.OnAudioDataWrittenListener l = (track, bytes, format) -> {
            try {
                // The 2-byte write is held in the listener, keeping the first play inside its
                // write. The 4-byte write waits for the first thread to end, then records the
                // track's state.
                if (bytes.length == 2) { writing.countDown(); release.await(5, TimeUnit.SECONDS); }
                else { first[0].join(5000); state[0] = track.getPlayState(); }
            } catch (InterruptedException e) { }
        };
        ShadowAudioTrack.addAudioDataListener(l);
        try {
            first[0] = new Thread(() -> play.accept(new byte[2]));
            first[0].start();
            assertTrue(writing.await(5, TimeUnit.SECONDS));
            Thread second = new Thread(() -> play.accept(new byte[4]));
            second.start();
            // The test polls up to 5 s for the second thread to block, which means it is waiting
            // on the first call, before it releases the first write.
            for (int i = 0; i < 1000 && second.getState() != Thread.State.BLOCKED; i++) Thread.sleep(5);
            release.countDown();
            second.join(5000);
        } finally {
            ShadowAudioTrack.removeAudioDataListener(l);
        }
        // Stays -1 if the 4-byte write never reached the listener.
        return state[0];
    }

    /** A reply that arrives while another plays is played after it, not into the stopped track. */
    @Test
    public void replyArrivingDuringPlaybackIsPlayed() throws Exception {
        // PLAYING means the track was still running when the second reply was written, for both
        // players.
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, secondReplyState(new AudioTrackUtils()::startPlay));
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, secondReplyState(new PhoneAudioPorxy()::startPlay));
    }

    @Test
    public void sentenceWithTwoOrdersRunsNone() {
        // "解锁车" holds both "解锁" and "锁车". Two keywords give no order, and the title asks the user
        // to retry.
        say("解锁车");
        assertTrue(orders.isEmpty());
        assertEquals("抱歉，关键字过多，请重试", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
    }
}
