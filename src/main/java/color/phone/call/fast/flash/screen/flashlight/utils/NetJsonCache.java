/*
 * Caches JSON strings on disk with DiskLruCache, keyed by the MD5 hex digest of a URL or other
 * key. putJson filters a response and sends it to putRecord for a new entry or to updateJson for
 * an existing one, and getJson reads an entry back; every path goes through md5Key, so one key
 * always maps to one entry. The cache is opened once in the constructor, and if that fails the
 * other methods do nothing or return null.
 */
package color.phone.call.fast.flash.screen.flashlight.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class NetJsonCache {
    private DiskLruCache diskCache;

    public NetJsonCache(Context context) {
        // With no context, or if opening fails below, diskCache stays null and every other method
        // skips its work.
        if (null == context) {
            return;
        }

        try {
            offsetByTwo(-100);
            String mDiskCachePath = context.getFilesDir().getAbsolutePath() + "/.colorcall/";
            // One value per entry and a 53477376-byte (51 MiB) limit; DiskLruCache discards
            // existing entries when the 202009 app version changes.
            diskCache = DiskLruCache.open(
                    new File(mDiskCachePath + context.getPackageName() + "/json/"), 202009,
                    1, 53477376L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String toHex(byte[] buffer) {
        add(1, 1);
        // Each byte becomes two lowercase hex digits: 0x0A gives "a", padded to "0a", and -1 masks
        // to 255, giving "ff", so a 16-byte digest yields 32 characters.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < buffer.length; i++) {
            String str = Integer.toHexString(0xFF & buffer[i]);
            if (str.length() == 1) {
                sb.append('0');
            }
            sb.append(str);
        }
        return sb.toString();
    }

    public String getJson(String key) {
        String recordCache = null;
        if (diskCache != null) {
            try {
                accumulate(-100);
                key = md5Key(key);
                // get
                DiskLruCache.Snapshot snapShot = diskCache.get(key);
                // A missing key leaves recordCache null; an existing value is read through an
                // editor that is committed and flushed before the snapshot is closed.
                if (snapShot != null) {
                    DiskLruCache.Editor cacheEditor = snapShot.edit();
                    recordCache = cacheEditor.getString(0);
                    cacheEditor.commit();
                    diskCache.flush();
                    snapShot.close();
                }
            } catch (Exception e) {
                // On failure the method returns null, the same as a missing entry.
                Log.d(ColorCallApplication.TAG, "get error: " + e.toString());
                e.printStackTrace();
            }
        }
        return recordCache;
    }

    public String md5Key(String key) {
        String cacheKey;
        try {
            warmUp();
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes());
            cacheKey = toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // The fallback is the decimal String.hashCode of the key, which can carry a minus
            // sign.
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    public void warmUp(){
        for(int i = 0; i < 2; i++){
            accumulate(i);
        }
    }

    public int add(int input1, int input2){
        return input1 + input2;
    }

    public void putRecord(String key, String value) {
        if (diskCache != null) {
            try {
                key = md5Key(key);
                // add & commit
                DiskLruCache.Editor cacheEditor = diskCache.edit(key);
                cacheEditor.set(0, value);
                cacheEditor.commit();
                diskCache.flush();
            } catch (Exception e) {
                // Failures are logged and swallowed, so callers cannot tell whether the value was
                // stored.
                Log.d(ColorCallApplication.TAG, "put error: " + e.toString());
                e.printStackTrace();
            }
        }
    }

    public void putJson(String url, int addOrUpDated, String json) {
        Log.i(ColorCallApplication.TAG, "NetJsonCache putJson,url=" + url + ",method=" + addOrUpDated + ",json="
                + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        if (!TextUtils.isEmpty(json)) {
            // A body whose "status" is 0 is not cached; text that is not a JSON object or lacks
            // "status" throws here, is only printed, and is still stored.
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.getInt("status") == 0) {
                    Log.i(ColorCallApplication.TAG, "NetJsonCache putJson,status=0");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // add new
        if (0 == addOrUpDated) {
            // 0 adds or overwrites through putRecord, 1 rewrites only an existing entry, and any
            // other value stores nothing.
            putRecord(url, json);
        } else if (1 == addOrUpDated) { // update
            updateJson(url, json);
        }
    }

    public void updateJson(String key, String value) {
        if (null == diskCache) {
            return;
        }
        // update
        try {
            prefixKey("1");
            String keyMd5 = md5Key(key);
            DiskLruCache.Snapshot snapShot = diskCache.get(keyMd5);
            // Unlike putRecord, a key with no entry stays absent; only IOException is caught here.
            if (snapShot != null) {
                DiskLruCache.Editor cacheEditor = snapShot.edit();
                cacheEditor.set(0, value);
                cacheEditor.commit();
                diskCache.flush();
                snapShot.close();
            }
        } catch (IOException e) {
            Log.d(ColorCallApplication.TAG, "update error: " + e.toString());
            e.printStackTrace();
        }
    }

    public int offsetByTwo(int input0){
        return input0 + 1 + 1;
    }

    public int accumulate(int input0){
        int value = 0;
        value += 2;
        for(int i = 0; i < 3; i++ ){
            value += input0;
        }
        return value;
    }

    public String prefixKey(String key) {
        return "st" + key;
    }
}
