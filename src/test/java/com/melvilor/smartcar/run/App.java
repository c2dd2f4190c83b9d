/*
 * Runs the app under Robolectric as a user would. start makes sure CarServer is running, grants
 * permissions, turns GPS on, sets up a paced microphone and launches SplashAct. stack keeps one
 * Screen per launched activity, from bottom to top. settle is the step everything else relies on:
 * it advances the main looper, opens the activities the top screen started, closes finished
 * screens, hands each result to the screen that asked for it, and resumes whichever stopped screen
 * ends up on top. step reads one command and acts on it through find, findText, the device helpers
 * and back, then settles, waits and prints the screen. cameraFor and cameraRequest link an
 * image-capture request seen in settle to the picture that scan later delivers.
 */
package com.melvilor.smartcar.run;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;
import com.baidu.speech.EventManagerFactory;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melvilor.smartcar.ui.SplashAct;
import com.melvilor.stub.server.CarServer;
import dictation.cloud.DictationCloud;
import io.reactivex.schedulers.Schedulers;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the user of the app under Robolectric: starts the stand-in server, launches SplashAct
 * through MyApplication, follows every activity the app starts (results included) and plays
 * steps. The devices are played here too: the microphone (paced silence), the camera (a picture
 * of a QR code: "scan"), the dictation cloud ("say") and the wake word ("wake").
 */
public class App {
    /**
     * request stays -1 when no result is expected. stopped records that the screen was paused and
     * stopped because a child covered it.
     */
    static class Screen { ActivityController<? extends Activity> c; Activity a; Screen parent; int request = -1; boolean stopped; }

    /**
     * The last entry is the top screen, the one that top() returns.
     */
    public final List<Screen> stack = new ArrayList<>();
    /**
     * When false, say and show print nothing.
     */
    public boolean print;
    /**
     * Set when the app asks for an image capture and cleared by scan or when that screen closes;
     * null means no camera is open.
     */
    Activity cameraFor;
    /**
     * toasts is the toast count at the last show, so only newer toasts are printed.
     */
    int cameraRequest, toasts;

    public static App start(boolean print) {
        // The server must be up before SplashAct starts its first request.
        CarServer.ensureStarted();
        App app = new App();
        app.print = print;
        Application ctx = RuntimeEnvironment.getApplication();
        shadowOf(ctx).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        // Reports the GPS provider as enabled to the app.
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The microphone: 20 ms of silence per 320-sample read, in real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // At 16 samples per ms, sleeping n / 16 ms makes a 320-sample read take 20 ms. The
            // buffer is left unwritten and n is reported as read; an interrupt reports 0 samples.
            @Override public int readInShortArray(short[] a, int off, int n, boolean blocking) {
                try { Thread.sleep(n / 16); } catch (InterruptedException e) { return 0; }
                return n;
            }
        });
        // The splash screen has no parent and is started with no request code, so it gives back no
        // result.
        app.launch(new Intent(ctx, SplashAct.class), null, -1);
        app.settle();
        app.show();
        return app;
    }

    /** Ends the run: destroys the screens and stops the app's background timers. */
    public void close() {
        // Closes the screens from the top down, the reverse of their launch order.
        for (int i = stack.size() - 1; i >= 0; i--) stack.get(i).c.close();
        stack.clear();
        // Stops RxJava's scheduler threads, ending the app's background timers, then starts the
        // schedulers again so later work can still be scheduled.
        Schedulers.shutdown();
        Schedulers.start();
    }

    public Activity top() { return stack.isEmpty() ? null : stack.get(stack.size() - 1).a; }

    void launch(Intent intent, Screen parent, int request) {
        Class<? extends Activity> cls;
        // An intent with no component, or whose class cannot be loaded or is not an Activity, is
        // only reported as external and is not launched.
        try { cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class); }
        catch (Exception e) { say("  external: " + intent); return; }
        // A parent is paused and stopped only once, even when it starts several children. The
        // stopped flag lets settle restart it when it becomes the top screen again.
        if (parent != null && !parent.stopped) { parent.c.pause().stop(); parent.stopped = true; }
        Screen s = new Screen();
        s.parent = parent;
        s.request = request;
        stack.add(s);
        s.c = Robolectric.buildActivity(cls, intent);
        s.a = s.c.get();
        // setup takes the activity through create, start and resume; the Screen is already on the
        // stack at that point.
        s.c.setup();
    }

    /** Runs what is due on the main thread, opens started screens, closes finished ones. */
    public void settle() {
        // Runs at most 30 rounds of 10 ms each and returns after the first round in which nothing
        // changed. Chains of starts and finishes therefore play out, and an app that keeps
        // starting screens cannot hang the run.
        for (int round = 0; round < 30; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            boolean changed = false;
            List<IntentForResult> started = new ArrayList<>();
            // Empties the top activity's list of started-for-result intents, inserting each one at
            // the front, which reverses the order in which they were read.
            if (top() != null) for (IntentForResult r; (r = shadowOf(top()).getNextStartedActivityForResult()) != null; ) started.add(0, r);
            // Empties the application's list of started intents each round; launches are followed
            // only from the top activity's list above.
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
            for (IntentForResult r : started) {
                changed = true;
                Screen from = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                // An image-capture intent with no component stands for the camera: the screen that
                // asked and its request code are kept for scan.
                if (r.intent.getComponent() == null && MediaStore.ACTION_IMAGE_CAPTURE.equals(r.intent.getAction())) {
                    cameraFor = from.a;
                    cameraRequest = r.requestCode;
                    say("  camera open: give it a picture of a code with 'scan <text>'");
                } else if (r.intent.getComponent() == null) say("  external: " + r.intent);
                else launch(r.intent, from, r.requestCode);
            }
            // Loops over a copy, because finished screens are removed from stack during the loop.
            for (Screen s : new ArrayList<>(stack)) {
                if (!s.a.isFinishing()) continue;
                changed = true;
                stack.remove(s);
                s.c.close();
                if (s.a == cameraFor) cameraFor = null;
                // A result is delivered only when one was requested and the parent is still open.
                // For example, a child started with request 3 that finishes with RESULT_OK calls
                // the parent's onActivityResult(3, RESULT_OK, data).
                if (s.request >= 0 && stack.contains(s.parent))
                    shadowOf(s.parent.a).callOnActivityResult(s.request, shadowOf(s.a).getResultCode(), shadowOf(s.a).getResultIntent());
            }
            // Once its children have closed, a stopped screen left on top is restarted and
            // resumed.
            if (!stack.isEmpty() && stack.get(stack.size() - 1).stopped) {
                Screen t = stack.get(stack.size() - 1);
                t.stopped = false;
                t.c.restart().resume();
                changed = true;
            }
            if (!changed) return;
        }
    }

    /** Lets time pass: the main looper's clock and real time for the server and background threads. */
    public void waitMs(long ms) {
        // Each 50 ms slice sleeps 50 ms of real time for the server and background threads, then
        // advances the looper clock by 40 ms and settles. For example, waitMs(200) runs four
        // slices.
        for (long t = 0; t < ms; t += 50) {
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            settle();
        }
    }

    /** Waits (at most maxMs) until the condition holds; true if it did. */
    public boolean waitFor(BooleanSupplier cond, long maxMs) {
        // Checks the condition every 50 ms, and once more after the last wait, so a change made
        // during the final wait still counts.
        for (long t = 0; t <= maxMs; t += 50) {
            if (cond.getAsBoolean()) return true;
            waitMs(50);
        }
        return cond.getAsBoolean();
    }

    /** Plays one step; see AppRun for the list. */
    public void step(String line) throws Exception {
        // Splits the line into at most three words, so the third word keeps its spaces: "type
        // mEdAcc a b" gives arg "mEdAcc" and rest "a b".
        String[] w = line.trim().split("\\s+", 3);
        // Blank lines and lines starting with # are skipped without printing.
        if (w[0].isEmpty() || w[0].startsWith("#")) return;
        say("> " + line.trim());
        String arg = w.length > 1 ? w[1] : "", rest = w.length > 2 ? w[2] : "";
        switch (w[0]) {
            case "type": {
                View v = find(arg, 0);
                if (v instanceof EditText) ((EditText) v).setText(rest);
                break;
            }
            // The optional third word picks the N-th shown match, counting from 0: "click list 2"
            // clicks the third view with id list.
            case "click": { View v = find(arg, rest.isEmpty() ? 0 : Integer.parseInt(rest)); if (v != null) v.performClick(); break; }
            case "long": { View v = find(arg, rest.isEmpty() ? 0 : Integer.parseInt(rest)); if (v != null) v.performLongClick(); break; }
            // tap joins the words back together and matches the whole text exactly.
            case "tap": { View v = findText((arg + " " + rest).trim()); if (v != null) v.performClick(); break; }
            case "wheel": {
                // Scrolls the N-th shown number wheel (time pickers) to a value, telling its listener as a scroll does.
                List<View> wheels = new ArrayList<>();
                for (View root : roots()) collect(root, v -> v instanceof NumberPicker, wheels);
                // Calls NumberPicker's non-public setValueInternal through reflection, passing
                // true so that the picker's value-change listener is told.
                Method m = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
                m.setAccessible(true);
                // Wheels are counted from 0 in traversal order, with the dialog's wheels before
                // the screen's.
                m.invoke(wheels.get(Integer.parseInt(arg)), Integer.parseInt(rest.trim()), true);
                break;
            }
            case "page": { View v = find(arg, 0); if (v instanceof ViewPager) ((ViewPager) v).setCurrentItem(Integer.parseInt(rest.trim())); break; }
            case "wait": waitMs(Long.parseLong(arg)); break;
            case "back": back(); break;
            case "say": DictationCloud.setSpokenText((arg + " " + rest).trim()); break;
            case "wake": say("  engines that heard it: " + EventManagerFactory.wake(null)); break;
            case "scan": scan((arg + " " + rest).trim()); break;
            case "shot": shot(arg); break;
            case "gps": gps(Double.parseDouble(arg), Double.parseDouble(rest.trim())); break;
            default: say("  unknown step; steps: type click long tap wheel page wait back say wake scan gps shot");
        }
        // Every step ends the same way: settle, 200 ms of waiting, then a print of the screen.
        settle();
        waitMs(200);
        show();
    }

    public void back() {
        Dialog d = dialog();
        // A dialog showing over the top screen receives back before the screen does.
        if (d != null) d.onBackPressed(); else if (top() != null) top().onBackPressed();
        settle();
    }

    /** The camera takes a picture of a QR code holding text and hands it to the screen that asked. */
    public void scan(String text) throws Exception {
        if (cameraFor == null) { say("  no camera is open"); return; }
        // Writes the 200 by 200 QR matrix into the bitmap pixel by pixel, black for set modules
        // and white for the rest.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) for (int x = 0; x < 200; x++) b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
        Activity a = cameraFor;
        // Cleared before delivery, so each open camera gives exactly one picture and a second scan
        // reports that no camera is open.
        cameraFor = null;
        // Delivers the bitmap under the extra "data" with RESULT_OK, to the request code the
        // screen used.
        shadowOf(a).callOnActivityResult(cameraRequest, Activity.RESULT_OK, new Intent().putExtra("data", b));
        settle();
    }

    /** The phone's GPS reports a position. */
    public void gps(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        // Stamps the location with the current wall-clock time and elapsed-realtime nanoseconds.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    public void shot(String file) throws Exception {
        View root = top().getWindow().getDecorView();
        // Uses at least 1 by 1, because Bitmap.createBitmap rejects a zero width or height when
        // the window has no size yet.
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        root.draw(c);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            boolean bottom = (d.getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
            // The dialog is centred horizontally. A bottom-gravity dialog sits flush with the
            // bottom edge and any other is centred vertically: with a root 1080 high and a dialog
            // 400 high, y is 680 for bottom and 340 otherwise.
            c.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / (bottom ? 1f : 2f));
            dv.draw(c);
        }
        try (FileOutputStream out = new FileOutputStream(file)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        say("  saved " + file);
    }

    /** The dialog showing over the top screen, if any. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches the newest dialogs first.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (d.isShowing() && c == top()) return d;
        }
        return null;
    }

    /** The text of the last toast (utilcode's toasts carry it in their own view). */
    public String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns the shadow's text if it has one, or null when no toast was shown. Otherwise it
        // joins the texts of every TextView in the toast's own view.
        if (t == null || ShadowToast.getTextOfLatestToast() != null) return ShadowToast.getTextOfLatestToast();
        StringBuilder sb = new StringBuilder();
        List<View> views = new ArrayList<>();
        all(t.getView(), views);
        for (View v : views) if (v instanceof TextView) sb.append(((TextView) v).getText());
        return sb.toString();
    }

    static void all(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), out);
    }

    /** The n-th shown view with that id name (android ids as "android:name"), in the dialog first. */
    public View find(String idName, int n) {
        Context ctx = RuntimeEnvironment.getApplication();
        // Names starting with "android:" look up framework ids; other names look up the app's
        // package. An unknown name gives 0.
        int id = idName.startsWith("android:") ? ctx.getResources().getIdentifier(idName.substring(8), "id", "android")
                : ctx.getResources().getIdentifier(idName, "id", ctx.getPackageName());
        List<View> found = new ArrayList<>();
        // The id != 0 check keeps an unknown name from matching views that have no id.
        for (View root : roots()) collect(root, v -> v.getId() == id && id != 0, found);
        if (found.size() > n) return found.get(n);
        say("  not shown: " + idName + (n > 0 ? " " + n : ""));
        return null;
    }

    public View findText(String text) {
        List<View> found = new ArrayList<>();
        // contentEquals requires the shown text to match exactly, including case.
        for (View root : roots()) collect(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()), found);
        if (!found.isEmpty()) return found.get(0);
        say("  no text shown: " + text);
        return null;
    }

    List<View> roots() {
        List<View> r = new ArrayList<>();
        Dialog d = dialog();
        // The dialog root comes first, so find and the wheel step count the dialog's views before
        // the screen's.
        if (d != null) r.add(d.getWindow().getDecorView());
        if (top() != null) r.add(top().getWindow().getDecorView());
        return r;
    }

    interface Match { boolean is(View v); }

    static void collect(View v, Match m, List<View> out) {
        // A hidden view is skipped together with its whole subtree.
        if (!v.isShown()) return;
        if (m.is(v)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), m, out);
    }

    /** All shown texts, editable fields and clickable views of a window, by id name where there is one. */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        List<View> all = new ArrayList<>();
        collect(root, v -> true, all);
        for (View v : all) {
            String id = "";
            // Only positive ids are named; an id with no resource entry leaves the name empty.
            if (v.getId() > 0) try { id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
            String s = null;
            // Output formats: an edit field prints as id=[text](hint), a checkable view as id[x]
            // text or id[ ] text, a text view as id:"text", and a clickable view with no text as
            // [id].
            if (v instanceof EditText) s = id + "=[" + ((EditText) v).getText() + "]" + (((EditText) v).getHint() == null ? "" : "(" + ((EditText) v).getHint() + ")");
            else if (v instanceof CompoundButton) s = id + (((CompoundButton) v).isChecked() ? "[x]" : "[ ]") + " " + ((TextView) v).getText();
            else if (v instanceof TextView && ((TextView) v).getText().length() > 0) s = (id.isEmpty() ? "" : id + ":") + "\"" + ((TextView) v).getText() + "\"";
            else if (v.isClickable() && !id.isEmpty()) s = "[" + id + "]";
            // Newlines are replaced with spaces so that each window prints on one line.
            if (s != null) sb.append(s.trim().replace('\n', ' ')).append("  ");
        }
        return sb.toString().trim();
    }

    public void show() {
        if (!print) return;
        say("  screen: " + (top() == null ? "(app closed)" : top().getClass().getSimpleName()));
        if (top() != null) say("  texts: " + texts(top().getWindow().getDecorView()));
        Dialog d = dialog();
        if (d != null) say("  dialog: " + d.getClass().getSimpleName() + ": " + texts(d.getWindow().getDecorView()));
        // A toast is printed only if one has appeared since the previous show.
        if (ShadowToast.shownToastCount() > toasts) say("  toast: " + toast());
        toasts = ShadowToast.shownToastCount();
    }

    void say(String s) { if (print) System.out.println(s); }
}
