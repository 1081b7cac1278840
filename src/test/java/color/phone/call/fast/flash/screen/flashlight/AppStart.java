package color.phone.call.fast.flash.screen.flashlight;

import color.phone.call.fast.flash.screen.flashlight.activity.MyKeyMainActivity;
import color.phone.call.fast.flash.screen.flashlight.activity.MyKeyStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does and saves a picture of each screen it reaches.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        TestHost.boot();
        MyKeyStartActivity splash = TestHost.launch().get();
        System.out.println(TestHost.screenshot(splash, "splash"));
        MyKeyMainActivity main = TestHost.follow(splash, MyKeyMainActivity.class).get();
        System.out.println(TestHost.screenshot(main, "main"));
    }
}
