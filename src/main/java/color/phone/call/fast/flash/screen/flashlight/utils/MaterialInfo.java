/*
 * Builds one theme from a JSON entry, turning relative image and video URLs into absolute ones,
 * and keeps the fields as a serializable bean. The local file of its video is not stored; it is
 * derived from the video URL each time it is asked for. Entries without a video URL give null, so
 * callers must skip nulls.
 */
package color.phone.call.fast.flash.screen.flashlight.utils;

import android.text.TextUtils;

import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One theme of the grid; it travels to the preview as the "mykey_theme" extra.
 */
public class MaterialInfo implements Serializable {
    private String name;
    private String videoUrl;
    private String smallImageUrl;
    private String bigImageUrl;
    private int voiceType;
    /**
     * Not read from JSON; it starts false and is set only through setSelected.
     */
    private boolean selected;

    /**
     * Returns null for an entry without a video. Relative URLs resolve against
     * ColorCallApplication.materialBaseUrl.
     */
    public static MaterialInfo parse(JSONObject json, int themeType, int index) {
        // optString gives an empty string for a missing key, so both a missing and an empty video
        // URL return null.
        String videoUrl = json.optString("video_url");
        if (TextUtils.isEmpty(videoUrl)) {
            return null;
        }
        MaterialInfo info = new MaterialInfo();
        info.name = json.optString("item_name");
        info.setVideoUrl(resolveUrl(videoUrl));
        info.setSmallImageUrl(resolveUrl(json.optString("small_image_url")));
        info.setBigImageUrl(resolveUrl(json.optString("big_image_url")));
        // A missing voice_type reads as 0.
        info.setVoiceType(json.optInt("voice_type", 0));
        return info;
    }

    private static String resolveUrl(String url) {
        // Empty URLs stay empty and absolute ones pass through, while a relative "a.mp4" with a
        // base ending in /colorcall/ becomes that base followed by a.mp4.
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return ColorCallApplication.materialBaseUrl + url;
    }

    public String getPath() {
        // The path follows the current video URL, so it changes after setVideoUrl.
        return AssetUtils.getSavePath(videoUrl);
    }

    public String getName() {
        return name;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
