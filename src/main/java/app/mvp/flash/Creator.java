/*
 * Supplies a value of type P when create is called.
 */
package app.mvp.flash;

public interface Creator<P> {
    P create();
}
