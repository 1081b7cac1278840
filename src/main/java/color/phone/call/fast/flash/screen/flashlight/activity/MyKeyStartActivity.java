/*
 * Splash screen. initViews shows the app version and builds the intent for MyKeyMainActivity,
 * initData schedules caching of the bundled JSON 2 seconds later, and every onResume schedules the
 * launch of the main screen 2 seconds later. cacheJson and launchMain both use mainIntent, so they
 * need initViews to have run. The JSON extra reaches the main screen only if cacheJson runs before
 * launchMain, and both are posted with the same 2000 ms delay.
 */
package color.phone.call.fast.flash.screen.flashlight.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import color.phone.call.fast.flash.screen.flashlight.R;
import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;
import color.phone.call.fast.flash.screen.flashlight.utils.ClickAdUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.NetJsonCache;
import color.phone.call.fast.flash.screen.flashlight.utils.ThemePaths;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MyKeyStartActivity extends MyKeyBasicActivity {

    private Intent mainIntent;

    private void launchMain() {
        preloadValues();
        // FLAG_ACTIVITY_SINGLE_TOP reuses a MyKeyMainActivity already at the top of the task
        // instead of stacking another; finish removes the splash so Back does not return to it.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainIntent);
        finish();
    }

    /**
     * Reads R.raw.json, attaches it to mainIntent as "mykey_json_list" and stores it in
     * NetJsonCache under "material_json_cache_key". If reading fails, the error is logged and
     * nothing is attached or cached. The middle argument of putJson is 1 when an entry already
     * existed under that key and 0 otherwise.
     */
    private void cacheJson() {
        String json = null;
        try {
            json = readRawResource(this, R.raw.json);
        } catch (Exception e) {
            Log.e("666666666666", e.getMessage());
            return;
        }
        mainIntent.putExtra("mykey_json_list", json);
        NetJsonCache cache = new NetJsonCache(this);
        String oldJson = cache.getJson("material_json_cache_key");
        cache.putJson("material_json_cache_key", oldJson != null ? 1 : 0, json);
    }

    private TextView versionText;

    /**
     * Reads the raw resource as text with every line ending in '\n'. Failures are rethrown
     * unchecked.
     */
    private String readRawResource(Context context, int resId) {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        StringBuilder builder = new StringBuilder();
        try {
            inputStream = context.getResources().openRawResource(resId);
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            // readLine strips line terminators, so '\n' is appended to each line; a file without a
            // final newline still ends with one here.
            for (String line = bufferedReader.readLine(); line != null; ) {
                builder.append(line).append('\n');
                line = bufferedReader.readLine();
            }
        } catch (IOException e) {
            throw new RuntimeException("Could not open resource: " + resId, e);
        } catch (Resources.NotFoundException e) {
            throw new RuntimeException("Resource not found: " + resId, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    public String decorate(String s) {
        return "st"+ s;
    }

    private void delayedLaunch() {
        launchMain();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        decorate("1");
        new Handler().postDelayed(() -> cacheJson(), 2000);
        ClickAdUtils.initialize();
        add(1, 1);
    }

    public int add(int n1, int n2) {
        return n1 + n2;
    }

    @Override
    protected void initViews() {
        versionText = findViewById(R.id.id_txt_version);
        String version = ThemePaths.getVersionName(MyKeyStartActivity.this);
        String versionInfo = "Version:" + version;
        versionText.setText(versionInfo);
        init(1);
        mainIntent = new Intent(MyKeyStartActivity.this, MyKeyMainActivity.class);
        // Overwrites the static ColorCallApplication.materialBaseUrl with a fixed base address
        // each time this screen is set up.
        ColorCallApplication.materialBaseUrl = "https://cdn.example/material/colorcall/";
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Handler().postDelayed(() -> delayedLaunch(), 2000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_activity_start;
    }

    public void preloadValues() {
        for (int i = 0; i < 2; i++) {
            init(i);
        }
    }


    /**
     * Returns 2 plus three times n, added in the loop: n = 1 gives 5, n = 0 gives 2.
     */
    public int init(int n) {
        int a = 2;
        for (int i = 0; i < 3; i++) {
            a += n;
        }
        return a;
    }
}
