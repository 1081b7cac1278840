// Stand-in for ButterKnife's view lookups under their shrunken name (butterknife.b.a), as the *_ViewBinding classes call them.
package butterknife.b;

import android.view.View;

public class a {

    public static View b(View source, int id, String who) {
        View view = source.findViewById(id);
        if (view == null) {
            throw new IllegalStateException("Required view with ID " + id + " for " + who + " was not found.");
        }
        return view;
    }

    public static <T> T c(View source, int id, String who, Class<T> type) {
        View view = b(source, id, who);
        if (!type.isInstance(view)) {
            throw new IllegalStateException("View " + who + " with ID " + id + " is a "
                    + view.getClass().getName() + ", not a " + type.getName() + ".");
        }
        return type.cast(view);
    }
}
