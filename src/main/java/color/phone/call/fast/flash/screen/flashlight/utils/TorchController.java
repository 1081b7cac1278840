package color.phone.call.fast.flash.screen.flashlight.utils;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;

import color.call.CameraFinder;
import color.call.CameraTorchController;

/**
 * One camera2 torch for the flash blink; release drops it, and the next getInstance builds a new
 * one.
 */
public class TorchController {
    private static TorchController instance;
    private CameraTorchController controller;

    private TorchController(Context context) {
        CameraManager cameraManager = CameraFinder.getCameraManager(context);
        // The blink runs on a plain thread without a looper, so the torch callbacks go to the main
        // one.
        controller = new CameraTorchController(cameraManager, CameraFinder.findFlashCameraId(cameraManager), new Handler(Looper.getMainLooper()));
    }

    /**
     * Synchronized, so concurrent first calls build one controller.
     */
    public static synchronized TorchController getInstance(Context context) {
        if (instance == null) {
            instance = new TorchController(context);
        }
        return instance;
    }

    /**
     * Returns whether the torch changed; switching it to the state it is in gives false.
     */
    public boolean setTorch(boolean on, int themeType) {
        return on ? controller.turnOn() : controller.turnOff();
    }

    public void release() {
        // The torch is turned off before release, so it is not left lit.
        controller.turnOff();
        controller.release();
        // Cleared so the next getInstance builds a new controller.
        instance = null;
    }
}
