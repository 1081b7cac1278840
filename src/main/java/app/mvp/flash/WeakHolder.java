/*
 * Holds an object through a weak reference so the holder does not keep it alive; getRef returns
 * null once the reference is cleared, collected, or never set.
 */
package app.mvp.flash;

import java.lang.ref.WeakReference;

public class WeakHolder<V> {
    private WeakReference<V> ref;

    public void setRef(V obj) {
        ref = new WeakReference<>(obj);
    }

    public V getRef() {
        return ref != null ? ref.get() : null;
    }

    public boolean hasRef() {
        return ref != null && ref.get() != null;
    }

    public void clearRef() {
        if (ref != null) {
            ref.clear();
            ref = null;
        }
    }
}
