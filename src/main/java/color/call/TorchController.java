package color.call;

/**
 * Torch control used by FlashlightManager; release drops callbacks and the listener.
 */
public interface TorchController {
	 boolean turnOn();
	 boolean turnOff();
	 void turnOffSafely();
	 void onResume();
	 void release();

	public interface TorchStateListener {
        void onTorchOn();
        void onTorchOff();
        void onTurnOnFailed(int error);
        void onTurnOffFailed(int error);
    }
}
