/*
 * Holds the single shared FlashlightManager, built when this class initializes.
 */
package color.call;

class ControllerHolder {
    public final static FlashlightManager manager = new FlashlightManager();
}
