/*
 * Switches one camera's torch through the camera2 torch-mode call and mirrors the system torch
 * state. The constructor registers torch and availability callbacks on the given handler; they
 * update torchEnabled and cameraAvailable under the same lock setTorch takes, so a mode set
 * elsewhere is reflected here. turnOn and turnOff go through setTorch and report the outcome to
 * the inherited listener when one is set. release unregisters both callbacks and drops the
 * manager, after which torch requests fail.
 */
package color.call;

import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.text.TextUtils;

public class CameraTorchController extends BaseTorchController {
	 	private CameraManager cameraManager;
	    private String cameraId;
	    private boolean torchEnabled;
	    private boolean torchAvailable;
	    private boolean cameraAvailable;
	    private Handler handler;

	    /**
	     * cm must be non-null, since the callbacks are registered at once; camId may be null,
	     * which makes every torch request fail.
	     */
	    public CameraTorchController(CameraManager cm, String camId, Handler h) {
	        this.cameraManager = cm;
	        this.cameraId = camId;
	        this.handler = h;
	        initCallbacks();
	    }

	    private void initCallbacks() {
	        cameraManager.registerTorchCallback(torchCallback, handler);
	        cameraManager.registerAvailabilityCallback(availabilityCallback, handler);
	    }

	    /**
	     * Returns true only when the mode call succeeds; a null id, a request equal to the tracked
	     * state, or an error gives false.
	     */
	    private boolean setTorch(boolean enable) {
	        try {
	            synchronized (this) {
	                if (cameraId == null) {
	                    return false;
	                }
	                if (torchEnabled != enable) {
	                    // Set before the call so callbacks see the wanted state; restored if access
	                    // fails.
	                    torchEnabled = enable;
	                    try {
	                        cameraManager.setTorchMode(cameraId, enable);
	                        return true;
	                    } catch (CameraAccessException e2) {
	                        torchEnabled = !enable;
	                    }
	                }
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return false;
	    }

	    /**
	     * Unregisters only what is set; afterwards turnOn and turnOff notify no one, and setTorch
	     * fails on the null manager.
	     */
	    public void release() {
	        if (cameraManager != null && torchCallback != null) {
	            cameraManager.unregisterTorchCallback(torchCallback);
	        }
	        if (cameraManager != null && availabilityCallback != null) {
	            cameraManager.unregisterAvailabilityCallback(availabilityCallback);
	        }
	        listener = null;
	        cameraManager = null;
	    }

	    @Override
	    public boolean turnOn() {
	        boolean result = setTorch(true);
	        if (listener != null) {
	            if (result) {
	                listener.onTorchOn();
	            } else {
	                // -1 is the only error code reported; no cause is passed on.
	                listener.onTurnOnFailed(-1);
	            }
	        }
	        return result;
	    }

	    @Override
	    public boolean turnOff() {
	        boolean result = setTorch(false);
	        if (listener != null) {
	            if (result) {
	                listener.onTorchOff();
	            } else {
	                listener.onTurnOffFailed(-1);
	            }
	        }
	        return result;
	    }

	    @Override
	    public void turnOffSafely() {
	        turnOff();
	    }

	    @Override
	    public void onResume() {
	        try {
	            // cameraAvailable starts false and turns true only when the availability callback
	            // reports this camera, so until then every resume opens and at once releases the
	            // default camera through the older Camera API; any failure is printed and ignored.
	            if (!cameraAvailable) {
	                Camera dummy = Camera.open();
	                dummy.release();
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }

	    private final CameraManager.AvailabilityCallback availabilityCallback = new CameraManager.AvailabilityCallback() {
	        @Override
	        public void onCameraAvailable(String id) {
	            if (TextUtils.equals(cameraId, id)) {
	                cameraAvailable = true;
	            }
	        }

	        @Override
	        public void onCameraUnavailable(String id) {
	            if (TextUtils.equals(cameraId, id)) {
	                cameraAvailable = false;
	            }
	        }
	    };

	    private final CameraManager.TorchCallback torchCallback = new CameraManager.TorchCallback() {
	        @Override
	        public void onTorchModeChanged(String id, boolean enabled) {
	            if (TextUtils.equals(cameraId, id)) {
	                // A mode change for this camera means its torch is usable, and enabled is the
	                // system's actual state.
	                setTorchAvailable(true);
	                setTorchEnabled(enabled);
	            }
	        }

	        @Override
	        public void onTorchModeUnavailable(String id) {
	            if (TextUtils.equals(cameraId, id)) {
	                setTorchAvailable(false);
	            }
	        }

	        private void setTorchEnabled(boolean val) {
	            synchronized (CameraTorchController.this) {
	                torchEnabled = val;
	            }
	        }

	        private void setTorchAvailable(boolean val) {
	            synchronized (CameraTorchController.this) {
	                torchAvailable = val;
	            }
	        }
	    };
}
