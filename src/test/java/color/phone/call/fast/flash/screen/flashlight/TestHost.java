/*
 * Sets up what the device and the system provide at process start, so each test begins as a
 * freshly installed app on a phone with a flash. freshInstall clears the app's settings and then
 * calls boot, which starts the process lifecycle provider and registers a back camera with its
 * torch off. launch and follow move the app through its launcher start, and awaitMain and
 * screenshot serve the checks that follow. serveMaterial answers the app's material requests from
 * local files and points the app's static base address at that server.
 */
package color.phone.call.fast.flash.screen.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import color.phone.call.fast.flash.screen.flashlight.activity.MyKeyStartActivity;
import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/**
 * The host's part of a start: what Android does at process start and what the device holds.
 */
public final class TestHost {
    /**
     * The id under which the one camera is registered and its torch is read back.
     */
    public static final String CAMERA_ID = "0";
    /**
     * Kept static, so it holds the first Application across tests within one JVM.
     */
    private static Application firstApp;

    /** PrefsHelper keeps a JVM's first app: each test starts from a fresh install's settings. */
    public static void freshInstall() {
        if (firstApp == null) {
            firstApp = RuntimeEnvironment.getApplication();
        }
        // Clears that first app's settings file and commits at once, so the next read sees it
        // empty.
        firstApp.getSharedPreferences("mykey_colorcall_config", 0).edit().clear().commit();
        boot();
    }

    public static void boot() {
        // Registers the process lifecycle initializer under its authority, as the system would at
        // process start.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class,
                "color.phone.call.fast.flash.screen.flashlight.lifecycle-process");
        Context context = RuntimeEnvironment.getApplication();
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // A back-facing lens with a flash, so the app finds a camera whose torch it can drive.
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera(CAMERA_ID, characteristics);
        try {
            // Starts with the torch off; a failure here stops the test at once.
            manager.setTorchMode(CAMERA_ID, false);
        } catch (CameraAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Serves the material server stand-in (stubs/material) on loopback and points the app's setting at it. */
    public static HttpServer serveMaterial() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Maps the request path onto a file under stubs/material, relative to the working
            // directory.
            File file = new File("stubs/material" + exchange.getRequestURI().getPath());
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                // A length of -1 sends a 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            }
            // Each exchange is closed, which ends the response on both branches.
            exchange.close();
        });
        server.start();
        // Built from the chosen port, so the app's requests reach this server.
        ColorCallApplication.materialBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return server;
    }

    public static ActivityController<MyKeyStartActivity> launch() {
        // The same action and category the launcher sends.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MyKeyStartActivity.class);
        return Robolectric.buildActivity(MyKeyStartActivity.class, launcher).setup();
    }

    /** Runs the splash's two seconds and starts what it asked for. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // 2.1 s of looper time, past the splash's two-second timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Removes the intent the activity started; if none was started, the build gets a null
        // intent.
        Intent next = shadowOf(from).getNextStartedActivity();
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        // Runs work the new activity posted during its setup.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Waits (real time, up to 5 s) for work done off the main thread, such as Glide's decoding, to reach it. */
    public static void awaitMain(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        // Stops when the condition holds or after 5 s, without failing; the caller checks the
        // result itself.
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static boolean torchOn() throws Exception {
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // Reads the torch state from the camera manager's shadow.
        return shadowOf(manager).getTorchMode(CAMERA_ID);
    }

    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        // Measures and lays out at the display size so the full screen is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // Creates the output folder if needed; a picture with the same name overwrites the last
        // one.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Lossless PNG, with the quality value set to its maximum.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
