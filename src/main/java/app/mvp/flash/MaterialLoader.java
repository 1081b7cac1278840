/*
 * Builds the material list and delivers it through the callback: two bundled sample videos first,
 * then items parsed from cached JSON. The same list field is cleared and refilled on every call,
 * so a caller holding an earlier result sees it change.
 */
package app.mvp.flash;

import android.app.Activity;
import android.text.TextUtils;

import color.phone.call.fast.flash.screen.flashlight.utils.MaterialInfo;
import color.phone.call.fast.flash.screen.flashlight.utils.NetJsonCache;
import color.phone.call.fast.flash.screen.flashlight.utils.ThemePaths;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaterialLoader implements MaterialSource {

	private MaterialLoader.Callback callback;

	interface Callback {
		void onLoaded(List<MaterialInfo> list);
	}

	List<MaterialInfo> materials = new ArrayList<>();

	@Override
	public void loadMaterials(Callback callback, Activity activity, int themeType) {
		materials.clear();
		MaterialInfo videoInfo = new MaterialInfo();
		videoInfo.setVideoUrl(ThemePaths.SAMPLE_VIDEO_ONE);
		videoInfo.setSmallImageUrl(ThemePaths.BASE_DIR + "/image_sample_001");
		videoInfo.setBigImageUrl(ThemePaths.BASE_DIR + "/image_sample_001");
		videoInfo.setVoiceType(0);
		videoInfo.setSelected(true);
		materials.add(videoInfo);

		MaterialInfo secondVideoInfo = new MaterialInfo();
		secondVideoInfo.setVideoUrl(ThemePaths.SAMPLE_VIDEO_TWO);
		secondVideoInfo.setBigImageUrl(ThemePaths.BASE_DIR + "/image_sample_002");
		secondVideoInfo.setSmallImageUrl(ThemePaths.BASE_DIR + "/image_sample_002");
		secondVideoInfo.setVoiceType(0);
		secondVideoInfo.setSelected(true);
		materials.add(secondVideoInfo);

		// A null callback still leaves the two samples in materials but delivers nothing.
		if (callback == null) {
			return;
		}
		this.callback = callback;
		String key = "material_json_cache_key";
		NetJsonCache cache = new NetJsonCache(activity);
		String jsonContent = cache.getJson(key);
		if (!TextUtils.isEmpty(jsonContent)) {
			try {
				JSONObject materialData = new JSONObject(jsonContent);
				int status=materialData.getInt("status");
				// Only a nonzero status reads entries; with status 0 the list stays at the two
				// samples.
				if (status != 0) {
					JSONArray dataArray = materialData.getJSONArray("data");
					// Only the first data element's conf array is read.
					JSONObject jsonDataObj = dataArray.getJSONObject(0);
					JSONArray materialJson = jsonDataObj.getJSONArray("conf");
					int i;
					if (materialJson != null) {
						for (i = 0; i < materialJson.length(); i++) {
							MaterialInfo item = MaterialInfo.parse(materialJson.getJSONObject(i), -100, -100);
							// Entries that parse to null are skipped, so a conf of three entries
							// with one null gives five items.
							if (item != null) {
								materials.add(item);
							}
						}
					}
				}
			} catch (Exception e) {
				// A parse failure keeps the samples and any entries already added, and the
				// callback still runs.
				e.printStackTrace();
			}

		}
		this.callback.onLoaded(materials);
	}
}
