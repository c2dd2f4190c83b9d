package com.melvilor.smartcar.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.melvilor.smartcar.CarConstact;
import com.melvilor.smartcar.run.App;
import com.melvilor.stub.server.CarServer;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The screens as the user meets them (the App driver), against the stand-in server, from a fresh server state. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public abstract class ScreenTest {
    /**
     * Set by start(). It stays null in a test that never starts the app, which close() allows for.
     */
    App app;

    /** utilcode's SPUtils keeps its SharedPreferences across tests: clear what the last test saved. */
    @Before public void server() { CarServer.ensureStarted(); CarServer.reset(); SPUtils.getInstance().clear(); }

    @After public void close() { if (app != null) app.close(); }

    /** Starts the app with nothing saved. */
    void start() { app = App.start(false); }

    /** Starts the app with the demo account saved: auto-login to the home screen and its car. */
    void home() {
        // The account is saved before start(), so the app logs in by itself and opens the home
        // screen.
        CarConstact.Companion.login(CarServer.PHONE, CarServer.PASS);
        start();
        await(MainAct2.class);
        // Also waits for a car id and a live MainAct2, so each test acts on a loaded home screen.
        assertTrue(app.waitFor(() -> !CarConstact.Companion.getMacId().isEmpty() && ((MainAct2) top()).isLive(), 5000));
    }

    void step(String... steps) throws Exception { for (String s : steps) app.step(s); }

    void menu(String item) throws Exception { step("click mIvMenu", "click " + item); }

    Activity top() { return app.top(); }

    void await(Class<? extends Activity> screen) {
        // The message names the screen actually on top, or null if there is none.
        assertTrue("expected " + screen.getSimpleName() + ", is " + (top() == null ? null : top().getClass().getSimpleName()),
                app.waitFor(() -> screen.isInstance(top()), 5000));
    }

    void awaitToast(String text) {
        // Matches with contains, so toasts with extra words before or after the expected text
        // still pass.
        assertTrue("expected toast " + text + ", last: " + app.toast(), app.waitFor(() -> app.toast() != null && app.toast().contains(text), 5000));
    }

    void awaitText(String id, String text) {
        assertTrue("expected " + id + " = " + text + ", is " + text(id), app.waitFor(() -> text.equals(text(id)), 5000));
    }

    String text(String id) {
        View v = app.find(id, 0);
        // Gives null when the view is absent or is not a TextView. Callers compare with the
        // literal first.
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    int rows(String id) {
        int n = 0;
        while (app.find(id, n) != null) n++;
        return n;
    }

    /** Rows of the screen's list (mRecycler), laid out or not. */
    int items() {
        View v = app.find("mRecycler", 0);
        // Gives -1 when the screen has no mRecycler, which keeps it apart from an empty list (0).
        return v instanceof RecyclerView ? ((RecyclerView) v).getAdapter().getItemCount() : -1;
    }

    /**
     * Uses the top activity's resources, so strings follow the zh-rCN qualifier.
     */
    String str(int res) { return app.top().getString(res); }

    static JsonObject car(String sn) { return CarServer.car(sn); }
}
