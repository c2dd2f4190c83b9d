package com.melvilor.smartcar.voide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;
import com.melvilor.smartcar.R;
import com.melvilor.smartcar.ui.dialog.OrderData;
import com.melvilor.smartcar.ui.dialog.OrderDialog;
import com.melvilor.smartcar.ui.dialog.OrderProxy;
import dictation.cloud.DictationCloud;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Voice order: microphone audio through TranXfLKManager to the dictation cloud, its words back to OrderDialog. */
@RunWith(RobolectricTestRunner.class)
public class VoiceOrderTest {
    OrderDialog dialog;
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
        for (int i = 0; i < 5; i++) dialog.sendAudio(new byte[1280]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sentenceBecomesOneOrder() {
        say("帮我锁车。");
        assertEquals("“帮我锁车。”", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(1, orders.size());
        assertEquals(OrderProxy.Companion.getTagLockSet(), orders.get(0).getOrder());
    }

    @Test
    public void sentenceWithTwoOrdersRunsNone() {
        say("解锁车");
        assertTrue(orders.isEmpty());
        assertEquals("抱歉，关键字过多，请重试", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
    }
}
