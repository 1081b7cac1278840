/*
 * Looks up the camera service and picks the first back-facing camera that reports a flash unit.
 */
package color.call;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

public final class CameraFinder {
    /**
     * Returns null when the manager is null, when no camera is both back-facing and
     * flash-equipped, or when any query throws; an exception ends the scan, since the catch sits
     * outside the loop.
     */
    public static String findFlashCameraId(CameraManager cameraManager) {
        if (cameraManager != null) {
            try {
                String[] cameraIdList = cameraManager.getCameraIdList();
                for (String id : cameraIdList) {
                    CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(id);
                    Boolean flashAvailable = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    Integer facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);

                    // A null value counts as absent, so a camera missing either key is skipped.
                    if (flashAvailable != null && flashAvailable) {
                        if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                            return id;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static CameraManager getCameraManager(Context context) {
        return (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }
}
