/*
 * Receives a loaded list of items together with an int theme argument.
 */
package app.mvp.flash;

import java.util.List;

public interface ListCallback {
	void onItemsLoaded(List items, int themeType);
}
