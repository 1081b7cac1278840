// Stand-in for ButterKnife's binder (butterknife.ButterKnife): runs the app's own <Activity>_ViewBinding class.
package butterknife;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.InvocationTargetException;

public class ButterKnife {

    public static Unbinder bind(Activity target) {
        String bindingName = target.getClass().getName() + "_ViewBinding";
        try {
            Class<?> binding = Class.forName(bindingName, true, target.getClass().getClassLoader());
            return (Unbinder) binding.getConstructor(target.getClass(), View.class)
                    .newInstance(target, target.getWindow().getDecorView());
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new RuntimeException("Unable to create binding " + bindingName, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to find binding " + bindingName, e);
        }
    }

    public static Unbinder a(Activity target) {
        return bind(target);
    }
}
