/*
 * Base for torch controllers, adding the listener they notify.
 */
package color.call;

public abstract class BaseTorchController implements TorchController {
	 // 闪光灯状态监听器
    protected TorchStateListener listener;
}
