package com.melvilor.smartcar.run;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app and plays the steps of -Dsteps (a file, or steps separated by ';'), printing
 * the screen after each: mvn -q test -Dtest=AppRun -Dsteps=steps.txt  (-Dlang=en for English). Run it on its
 * own: it draws natively (for shot), in a Robolectric sandbox of its own, and starts its own stand-in server.
 * Steps: type ID TEXT | click ID [N] (N-th shown view with that id, e.g. a list row) | long ID [N] | tap TEXT |
 * wheel N VALUE (N-th number wheel of a time picker) | page PAGER_ID N |
 * wait MS | back | say TEXT (what the user says next) | wake (the wake word) |
 * scan TEXT (the open camera sees a QR code of TEXT) | gps LAT LON (the phone's position) | shot FILE.png
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    @Test
    public void run() throws Exception {
        String steps = System.getProperty("steps", "");
        // A path to an existing file gives one step per line. Otherwise the property is split on
        // ';'. The empty default gives one blank step, which is skipped.
        List<String> lines = Files.isRegularFile(Paths.get(steps))
                ? Files.readAllLines(Paths.get(steps), StandardCharsets.UTF_8) : Arrays.asList(steps.split(";"));
        // Set before the app starts, so its resources load in this locale. The default is Chinese
        // (zh-rCN).
        RuntimeEnvironment.setQualifiers(System.getProperty("lang", "zh-rCN"));
        App app = App.start(true);
        try {
            for (String line : lines) app.step(line);
        } finally {
            // Runs even when a step throws, so screens and scheduler threads are always stopped.
            app.close();
        }
    }
}
