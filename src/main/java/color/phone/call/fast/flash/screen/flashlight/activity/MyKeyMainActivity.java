/*
 * Main screen with three tabs (phone, flashlight, settings) backed by a ViewPager of three
 * fragments. The bottom tab layouts change the page on click, and a page listener swaps the tab
 * icons to match. Each resume may adjust the window, record an "all_permission" pref, show a
 * rating dialog and start a full-screen ad load for "click_ad". Creation records a launch and
 * stores click-app prefs, and destroy resets the two static flags and preloads the same ad slot.
 */
package color.phone.call.fast.flash.screen.flashlight.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.mvp.flash.ListCallback;
import app.rate.dialog.RateDialog;
import app.theme.adapter.FragmentListAdapter;
import app.ui.fragment.FlashlightFragment;
import app.ui.fragment.MyKeyMainFragment;
import app.ui.fragment.SettingFragment;

import color.phone.call.fast.flash.screen.flashlight.R;
import color.phone.call.fast.flash.screen.flashlight.ad.MyKeyAdController;
import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;
import color.phone.call.fast.flash.screen.flashlight.utils.AdInitUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.AppLaunchUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.ClickAdUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.DensityUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.PhoneUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyKeyMainActivity extends MyKeyBasicActivity implements View.OnClickListener, ListCallback {

    private ViewPager viewPager;
    private ImageView phoneIcon, lightIcon, settingIcon;
    private RelativeLayout phoneLayout, lightLayout, settingLayout;

    /**
     * Public static flags visible to other classes; this activity only resets them to 0 in
     * onDestroy.
     */
    public static int sInCallFlag = 0;
    public static int sLightFlag = 0;

    private void initAd(){
        Log.d(ColorCallApplication.LOG_TAG, "MainActivity onResume initAd start");
        AdInitUtils.initAds();
        String adLocation = "click_ad";
        Log.d(ColorCallApplication.LOG_TAG, "MainActivity onResume initAd: adLocation:" + adLocation);
        // The ad is requested for the "click_ad" location after ad initialisation in the line
        // above, so the init call must come first.
        MyKeyAdController.getInstance(this).loadFullAd(adLocation, -100);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void initData(Bundle bundle) {
        // Needs viewPager and the three tab icons already found in initViews, or setupViewPager
        // dereferences null views.
        setupViewPager();
        // Runs once per creation, unlike initAd, which runs on every resume.
        updateClickAppState();
    }

    @Override
    protected void initViews() {
        AppLaunchUtils.recordLaunch(getApplicationContext());
        phoneIcon = findViewById(R.id.id_image_phone);
        viewPager = findViewById(R.id.id_main_viewpager);
        lightIcon = findViewById(R.id.id_image_light);
        settingIcon = findViewById(R.id.id_image_setting);
        phoneLayout = findViewById(R.id.id_layout_phone);
        phoneLayout.setOnClickListener(this);
        lightLayout = findViewById(R.id.id_layout_light);
        lightLayout.setOnClickListener(this);
        settingLayout = findViewById(R.id.id_layout_setting);
        settingLayout.setOnClickListener(this);

        // Page 0 is shown first, so only the phone icon is set here to its unselected-page-free
        // drawable; the other two icons keep what the layout gives them until a page is selected.
        phoneIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_bottom_phone));
        // Stores the launching intent's "mykey_json_list" extra in a static field of the fragment
        // class, which may be null when the extra is absent.
        MyKeyMainFragment.tag = getIntent().getStringExtra("mykey_json_list");
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity directly instead of using the default back handling.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each tab layout maps to the page index of its fragment in setupViewPager (phone 0, light
        // 1, setting 2); the guard skips setting the page that is already shown.
        switch (v.getId()) {
            case R.id.id_layout_phone:
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0);
                }

                break;
            case R.id.id_layout_light:
                if (viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1);
                }

                break;
            case R.id.id_layout_setting:
                if (viewPager.getCurrentItem() != 2) {
                    viewPager.setCurrentItem(2);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Static flags outlive the activity, so they are cleared here before the next instance
        // starts.
        sInCallFlag = 0;
        sLightFlag = 0;
        // Preloads the same "click_ad" slot that initAd loads on resume.
        MyKeyAdController.getInstance(this).preloadAd("click_ad");
        try {
            if (viewPager != null) {
                viewPager = null;
            }
            super.onDestroy();
        }
        catch (Exception e){

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DensityUtils.shouldAdjustWindow(this)) {
            DensityUtils.adjustWindow(getWindow());
        }
        // The "all_permission" pref only turns true here, once the notification listener, phone
        // support and phone permission all hold; this method never sets it back to false.
        if (isNotificationListenerEnabled()
                && PhoneUtils.isSupported()
                && PhoneUtils.hasPermission(this) && !PrefsHelper.getBooleanOr("all_permission", false)) {
            PrefsHelper.putBoolean("all_permission", true);
        }

        String rate_flag = PrefsHelper.getStringFrom(getApplicationContext(), "config", "rate");
        String rate_flag_time = PrefsHelper.getStringFrom(getApplicationContext(), "config", "rate_time");
        // The rating dialog needs more than one recorded launch, a "rate" value other than "yes",
        // and a "rate_time" different from today in yyyyMMdd form. For example, launch count 2,
        // rate unset and rate_time "20240101" on another day shows the dialog; rate_time equal to
        // today's string suppresses it for the rest of the day.
        if (AppLaunchUtils.getLaunchCount(getApplicationContext()) > 1) {
            if (TextUtils.isEmpty(rate_flag) || (!rate_flag.contentEquals("yes"))){
                if(TextUtils.isEmpty(rate_flag_time) || !rate_flag_time.contentEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()))){
                    RateDialog rateDialog = new RateDialog(this);
                    rateDialog.show();
                }
            }
        }
        // Runs on every resume, so the ad load is requested each time the screen returns to the
        // foreground.
        initAd();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_activity_main;
    }

    @Override
    public void onItemsLoaded(List list, int position) {
    }

    public boolean isNotificationListenerEnabled() {
        String packageName = ColorCallApplication.getContext().getPackageName();
        // The secure setting lists enabled notification listener components as one string; a plain
        // substring match on the package name decides, and a null setting counts as disabled.
        String flat = Settings.Secure.getString(ColorCallApplication.getContext().getContentResolver(), "enabled_notification_listeners");
        if (flat != null) {
            return flat.contains(packageName);
        } else {
            return false;
        }
    }

    private void setupViewPager() {
        // The order of adds fixes the page indices used by onClick and onPageSelected.
        ArrayList<Fragment> list = new ArrayList<>();

        phoneFragment = new MyKeyMainFragment();
        lightFragment = new FlashlightFragment();
        settingFragment = new SettingFragment();

        list.add(phoneFragment);
        list.add(lightFragment);
        list.add(settingFragment);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentListAdapter adapter = new FragmentListAdapter(fragmentManager, list);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // called with the newly shown page
            @Override
            public void onPageSelected(int position) {
                // The selected tab gets its plain drawable and the other two get their "_press"
                // drawables; each call decodes three new bitmaps from resources.
                switch (position) {
                    case 0:
                        phoneIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_bottom_phone));
                        lightIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_bottom_flashlight_press));
                        settingIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_bottom_setting_press));
                        break;
                    case 1:
                        phoneIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_bottom_phone_press));
                        lightIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_bottom_flashlight));
                        settingIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_bottom_setting_press));
                        break;
                    case 2:
                        phoneIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_bottom_phone_press));
                        lightIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_bottom_flashlight_press));
                        settingIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_bottom_setting));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Reads "mykey_inCall" before writing anything, then always marks the app as clicked with
     * today's date.
     */
    private void updateClickAppState() {
        boolean flag = false;
        flag = PrefsHelper.getBooleanOr("mykey_inCall", flag);
        // This date string is both stored as "mykey_clickAppTime" and passed to compareDates
        // against the stored in-call time.
        String date = new SimpleDateFormat("yyyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        PrefsHelper.putBoolean("mykey_clickApp", true);
        PrefsHelper.putString("mykey_clickAppTime", date);
        String oldDate = PrefsHelper.getString("mykey_inCallTime");
        // With no stored in-call time the comparison is skipped and "mykey_inCall" keeps its
        // value.
        if (!TextUtils.isEmpty(oldDate)) {
            boolean result = ClickAdUtils.compareDates(date, oldDate);
            // "mykey_inCall" is cleared only when it was true and compareDates returns true for
            // the two date strings.
            if (result && flag) {
                PrefsHelper.putBoolean("mykey_inCall", false);
            }
        }
    }

    /**
     * Fragment instances created in setupViewPager; they stay null until initData runs.
     */
    FlashlightFragment lightFragment;
    MyKeyMainFragment phoneFragment;
    SettingFragment settingFragment;
}
