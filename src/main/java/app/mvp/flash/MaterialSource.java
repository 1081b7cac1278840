/*
 * Loads materials for an activity and hands the list to a callback.
 */
package app.mvp.flash;

import android.app.Activity;

public interface MaterialSource {
	void loadMaterials(MaterialLoader.Callback callback, Activity activity, int themeType);
}
