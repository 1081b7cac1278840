/*
 * Launches the app from the launcher intent with the material server reachable on loopback, then
 * saves a PNG of the splash and of the main screen it hands over to. The host is booted and the
 * server started before the launch, so the app sees a camera and the local address from its first
 * call. Each saved file's path is printed to standard output.
 */
package color.phone.call.fast.flash.screen.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import color.phone.call.fast.flash.screen.flashlight.activity.MyKeyMainActivity;
import color.phone.call.fast.flash.screen.flashlight.activity.MyKeyStartActivity;
import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does, with the material server stand-in on loopback, and saves a
 * picture of each screen it reaches.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        TestHost.boot();
        HttpServer material = TestHost.serveMaterial();
        // Read after serveMaterial has pointed the static field at the loopback port, so the
        // launch below cannot leave the app on another address.
        String materialBaseUrl = ColorCallApplication.materialBaseUrl;
        MyKeyStartActivity splash = TestHost.launch().get();
        // Writes the loopback address back, undoing anything the launch did to this static field
        // for the rest of the run.
        ColorCallApplication.materialBaseUrl = materialBaseUrl;
        System.out.println(TestHost.screenshot(splash, "splash"));
        MyKeyMainActivity main = TestHost.follow(splash, MyKeyMainActivity.class).get();
        // Twenty rounds of a real 100 ms sleep, about two seconds in all, give work on other
        // threads time to post its results; each idle then runs them on the main looper before the
        // picture is taken.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println(TestHost.screenshot(main, "main"));
        // Stop with no delay so the port is freed once the run ends.
        material.stop(0);
    }
}
