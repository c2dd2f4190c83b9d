package com.melvilor.smartcar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import com.melvilor.smartcar.CarConstact;
import com.melvilor.smartcar.run.App;
import com.melvilor.stub.server.CarServer;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app as the user meets it, against the stand-in server; each test starts from a fresh server state. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public abstract class ScreenTest {
    App app;

    @Before public void server() { CarServer.ensureStarted(); CarServer.reset(); }

    @After public void close() { if (app != null) app.close(); }

    /** Starts the app with nothing saved: the login screen. */
    App start() { app = App.start(false); return app; }

    /** Starts the app with the demo account saved: auto-login to the home screen, whose first car it picks. */
    App home() {
        CarConstact.Companion.login(CarServer.PHONE, CarServer.PASS);
        start();
        await(MainAct2.class);
        app.waitFor(() -> !CarConstact.Companion.getMacId().isEmpty(), 5000);
        return app;
    }

    void step(String... steps) throws Exception { for (String s : steps) app.step(s); }

    Activity top() { return app.top(); }

    void await(Class<? extends Activity> screen) {
        assertTrue("expected " + screen.getSimpleName() + " but is " + (top() == null ? null : top().getClass().getSimpleName()),
                app.waitFor(() -> screen.isInstance(top()), 5000));
    }

    void awaitToast(String text) {
        app.waitFor(() -> app.toast() != null && app.toast().contains(text), 5000);
        assertEquals(text, app.toast() == null || !app.toast().contains(text) ? app.toast() : text);
    }

    String text(String id) {
        View v = app.find(id, 0);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    String str(int res) { return top().getString(res); }
}
