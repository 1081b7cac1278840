/*
 * Switches the camera flash on and off as a torch with android.hardware.Camera, and reports each
 * outcome to the inherited listener. Two fields are shared: camera, set by onResume and cleared by
 * release, and errorCode, set when opening fails or the camera reports an error. While either
 * field blocks, turnOn and turnOff do nothing but report a failure code of -1. Both are
 * synchronized, so a turn-on and a turn-off cannot interleave on the camera parameters.
 */
package color.call;

import android.hardware.Camera;

import java.util.List;

/**
 * Drives the flash through the legacy Camera API. The camera is opened in onResume and released in
 * release. turnOn and turnOff act only while a camera is held and no error has been recorded.
 */
public class FlashController extends BaseTorchController {

    private Camera camera;
    /**
     * Zero means usable. Any other value blocks both turns until a later onResume opens the camera
     * and resets it. That value is the camera's own error code, or 1 when opening fails.
     */
    private int errorCode = 0;
    /**
     * Registered on the camera in onResume. The camera calls it asynchronously, so an error can
     * block later turns without any exception reaching turnOn or turnOff.
     */
    private Camera.ErrorCallback errorCallback = (error, camera) -> {
        onCameraError(error, camera);
    };

    private void onCameraError(int error, Camera camera) {
        this.errorCode = error;
    }

    @Override
    public void release() {
        // The null check means a second release does nothing. Nulling the field makes later turns
        // report failure instead of using a freed camera.
        if (this.camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public synchronized boolean turnOn() {
        try {
            if (camera != null && errorCode == 0) {
                Camera.Parameters parameters = camera.getParameters();
                String flashMode = parameters.getFlashMode();
                // Already lit: nothing to do
                if (Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode) || Camera.Parameters.FLASH_MODE_ON.equals(flashMode)) {
                    return true;
                }

                // A null list is treated as no flash at all and reported as a failure.
                List<String> flashList = parameters.getSupportedFlashModes();
                if (flashList == null) {
                    if (listener != null) {
                        listener.onTurnOnFailed(-1);
                    }
                    return false;
                }
                String mode;
                // Torch mode is preferred, and plain on is the only fallback. Any other supported
                // set, such as only off and auto, fails.
                if (flashList.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    mode = (Camera.Parameters.FLASH_MODE_TORCH);
                }else if (flashList.contains(Camera.Parameters.FLASH_MODE_ON)) {
                    mode = (Camera.Parameters.FLASH_MODE_ON);
                }else {
                    if (listener != null) {
                        listener.onTurnOnFailed(-1);
                    }
                    return false;
                }

                // Parameters are applied before the preview starts. turnOff undoes this in reverse
                // by setting off and then stopping the preview.
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
                camera.startPreview();
                if (listener != null) {
                    listener.onTorchOn();
                }
                return true;
            }
            if (listener != null) {
                listener.onTurnOnFailed(-1);
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onTurnOnFailed(-1);
            }
            return false;
        }
    }

    @Override
    public synchronized boolean turnOff() {
        try {
            if (camera != null && errorCode == 0) {
                Camera.Parameters parameters = camera.getParameters();
                String flashMode = parameters.getFlashMode();
                // Already off returns true without calling onTorchOff, so listeners only hear
                // about real transitions.
                if (Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
                    return true;
                }
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                camera.stopPreview();
                if (listener != null) {
                    listener.onTorchOff();
                }
                return true;
            }
            if (listener != null) {
                listener.onTurnOffFailed(-1);
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onTurnOffFailed(-1);
            }
            return false;
        }
    }

    @Override
    public void turnOffSafely() {
        turnOff();
    }

    @Override
    public void onResume() {
        try {
            // Camera.open returns null when there is no back-facing camera. setErrorCallback then
            // throws, which is caught and leaves errorCode at 1.
            camera = Camera.open();
            camera.setErrorCallback(errorCallback);
            errorCode = 0;
        } catch (Throwable e) {
            errorCode = 1;
        }
    }
}
