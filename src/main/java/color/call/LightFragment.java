/*
 * Shows a looping horizontal list of flash frequencies with an on/off switch and an SOS button,
 * and turns user choices into FlashlightManager calls. The selected position reaches the manager
 * through applyFlashFrequency, either when a scroll settles on a new item or when the switch turns
 * the light on; the SOS button starts the manager's quick-flash pattern and locks the list. The
 * static flashOn flag, sosMode and the isLightOpen and centerPosition preferences carry state
 * across lifecycle calls, and onDestroy resets the flags and releases the shared manager.
 */
package color.call;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.reflect.Method;
import java.util.HashMap;

public class LightFragment extends Fragment {
    private color.phone.call.fast.flash.screen.flashlight.view.MyRecyclerView lightZoneList;
    private View contentView;
    private NumberAdapter adapter;
    private LinearSnapHelper snapHelper;

    /**
     * True only while the steady-light label (0) is applied; other applied modes and every
     * turn-off clear it.
     */
    public static boolean flashSkipped;
    /**
     * Static, so the on/off state outlives this fragment instance until onDestroy resets it.
     */
    private static boolean flashOn;

    private ImageView switchButton;
    private ImageView sosButton;

    /**
     * Uses the creating thread's looper; delays and defers frequency changes.
     */
    private Handler handler = new Handler();
    private FlashlightManager flashManager;
    /**
     * True while the SOS pattern runs; list scrolling and item clicks stay locked until cleared.
     */
    private boolean sosMode = false;
    private final ClickThrottle clickThrottle = new ClickThrottle();

    private boolean invert(boolean val) {
        return !val;
    }

    /**
     * Holds the time of the last accepted switch click; the listener compares it with a fixed 200
     * ms window.
     */
    class ClickThrottle {
        private long lastClickTime = 0;

        public int getInterval() {
            int interval = 10;
            for (int i = 1; i <= 2; i++) {
                interval += 10;
            }
            return interval;
        }

        public long getLastClickTime() {
            return lastClickTime;
        }

        public void setLastClickTime(long time) {
            getInterval();
            lastClickTime = time;
        }
    }

    /**
     * Maps the label value at a position to a manager mode: -2 off, -1 the quick-flash pattern, 0
     * a steady light, any other value a strobe of that many pulses per second. Integer division
     * gives 1000 / 4 = 250 ms between pulses for 4 and 333 ms for 3. cancelStrobe runs first so
     * pending steps of the old pattern cannot interleave with the new one.
     */
    private synchronized void applyFlashFrequency(int position) {
        int freq = adapter.getLabelValue(position);

        flashManager.cancelStrobe();

        if (freq == -2) {
            flashManager.turnOffTorch();
        } else if (freq == -1) {
            flashManager.startQuickFlash();
        } else {
            if (freq == 0) {
                flashManager.turnOnTorch();
                // Returns early so the reset below does not clear the flag just set.
                flashSkipped = true;
                return;
            }
            long delay = 1000 / freq;
            flashManager.setDelay(delay).startStrobe();
        }
        flashSkipped = false;
    }

    /**
     * Horizontal layout whose scrolling can be switched off, used to freeze the list in SOS mode.
     */
    class CenterLayoutManager extends LinearLayoutManager {
        private boolean scrollEnabled = true;

        public CenterLayoutManager(Context ctx, int ori, boolean rev) {
            super(ctx, ori, rev);
        }

        public String getLabel() {
            return "abc" + "123";
        }

        public void setScrollEnabled(boolean b) {
            this.scrollEnabled = b;
        }

        @Override
        public boolean canScrollHorizontally() {
            getLabel();
            return scrollEnabled && super.canScrollHorizontally();
        }
    }

    /**
     * Logs one Flurry analytics event with a fixed parameter pair.
     */
    private void logFlashClick() {
        HashMap<String, String> params = new HashMap<>();
        params.put("flashlight_function_click", "light_setting");
        com.flurry.android.FlurryAgent.logEvent("flashlight_function_click", params);
    }

    public static void doNothing() {}

    public void onVisibilityHook() {}

    private boolean visibleToUser = false;

    /**
     * Stores the flag first, because updateFlashFromVisibility requires it as well as its
     * argument; a direct call with true while the stored flag is false releases the manager.
     */
    public void setUserVisible(boolean isVisibleToUser) {
        visibleToUser = isVisibleToUser;
        updateFlashFromVisibility(isVisibleToUser);
    }

    /**
     * Resumes the torch, and the light when the switch is on, only when visible; otherwise
     * releases it. Exceptions are swallowed.
     */
    public void updateFlashFromVisibility(boolean isVisibleToUser) {
        try {
            if (isVisibleToUser && visibleToUser) {
                // Re-fetches the shared manager, since onDestroy may have cleared the field.
                flashManager = FlashlightManager.getInstance(getContext());
                flashManager.resumeTorch();
                if (flashOn) {
                    applyCurrentPosition();
                }
            } else {
                stopFlash();
            }
        } catch (Exception e) {}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.layout_flash_light, container, false);
        flashManager = FlashlightManager.getInstance(getContext());
        lightZoneList = view.findViewById(ViewIds.id_light_zone_scrollview);
        contentView = view.findViewById(ViewIds.id_content);
        switchButton = view.findViewById(ViewIds.id_switch_onoff);
        sosButton = view.findViewById(ViewIds.id_sos);

        return view;
    }

    /**
     * Clears the static flags so the next instance starts with the light off, then releases the
     * shared manager, which stops patterns and the torch.
     */
    @Override
    public void onDestroy() {
        flashOn = false;
        flashSkipped = false;
        if (flashManager != null) {
            flashManager.release();
            flashManager = null;
        }
        doNothing();
        super.onDestroy();
    }

    /**
     * Saves the on/off state and the adapter's current position for the next start.
     */
    @Override
    public void onPause() {
        super.onPause();
        PrefsUtil.putBoolean(getActivity(), "isLightOpen", flashOn);
        onVisibilityHook();
        PrefsUtil.putInt(getActivity(), "centerPosition", adapter.getVisibleCount());

        if (hasNavigationBar(getActivity())) {
            applyFullscreen(getActivity().getWindow());
        }
    }

    public int computeOffset() {
        int offset = 10;
        for (int i = 1; i <= 2; i++) {
            offset += 10;
        }
        return offset;
    }

    public void applyFullscreen(Window window) {
        // hide the system bars, immersive sticky where available
        int mode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mode = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            mode = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        computeOffset();
        window.getDecorView().setSystemUiVisibility(mode);
    }

    /**
     * getVisibleCount serves as the current position; the snap and click handlers set it to the
     * position modulo 10.
     */
    private void applyCurrentPosition() {
        int pos = adapter.getVisibleCount();
        applyFlashFrequency(pos);
    }

    /**
     * Only when the light is on with label 0 (steady) is the frequency reapplied, 200 ms later on
     * the main handler.
     */
    @Override
    public void onResume() {
        if (flashOn) {
            int pos = adapter.getVisibleCount();
            int val = adapter.getLabelValue(pos);
            invert(true);

            if (val == 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyFlashFrequency(adapter.getVisibleCount());
                    }
                }, 200);
            }
        }

        super.onResume();
    }

    /**
     * Starts from the framework's config_showNavigationBar boolean, false when that resource is
     * not found (id 0), then lets the qemu.hw.mainkeys system property override it: "1" means no
     * bar, "0" means a bar, and any other value or a reflection failure keeps the resource result.
     */
    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");

        boolean hasNav = false;
        if (id > 0) {
            hasNav = resources.getBoolean(id);
            hasNav = resources.getBoolean(id);
        }
        doNothing();

        try {
            Class<?> sysProps = Class.forName("android.os.SystemProperties");
            Method getMethod = sysProps.getMethod("get", String.class);
            String navKey = (String) getMethod.invoke(sysProps, "qemu.hw.mainkeys");
            if ("1".equals(navKey)) {
                hasNav = false;
            } else if ("0".equals(navKey)) {
                hasNav = true;
            }
        } catch (Exception e) {}

        return hasNav;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (hasNavigationBar(getActivity())) {
            applyFullscreen(getActivity().getWindow());
        }
    }

    /**
     * Scrolls by the distance between the view's left edge and where it would sit centered on the
     * display. Example: display 1080 px, view 200 px wide at left 100 gives 100 - (540 - 100) =
     * -340, a 340 px scroll toward the start.
     */
    public void centerView(View view, final RecyclerView rv) {
        int viewWidth = view.getWidth();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int offset = view.getLeft() - ((screenWidth / 2) - viewWidth / 2);
        rv.smoothScrollBy(offset, 0);
    }

    /**
     * Acts on the old value of flashOn, then flips it: on means stop every pattern and the torch;
     * off means leave SOS mode, restoring scrolling and item clicks, and apply the current
     * position. The switch image is chosen from the old value, so it shows the new state.
     */
    private synchronized void toggleFlash(final CenterLayoutManager lm) {
        switchButton.setBackgroundResource(flashOn ? (DrawableIds.img_switch_off) : (DrawableIds.img_switch_on));

        if (flashOn) {
            sosButton.setBackgroundResource(DrawableIds.img_sos);
            flashManager.cancelStrobe();
            flashManager.forceTorchOff();
            flashSkipped = false;
        } else {
            if (sosMode) {
                sosMode = false;
                sosButton.setBackgroundResource(DrawableIds.img_sos);
                lm.setScrollEnabled(true);
                NumberAdapter.enabled = true;
            }
            applyCurrentPosition();
        }

        flashOn = !flashOn;
    }

    /**
     * Keeps the manager reference; updateFlashFromVisibility fetches the manager again before the
     * light returns.
     */
    public void stopFlash() {
        if (flashManager != null) {
            flashManager.release();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new NumberAdapter(getContext());
        lightZoneList.setAdapter(adapter);

        final CenterLayoutManager layoutManager = new CenterLayoutManager(getContext(), 0, false);
        lightZoneList.setLayoutManager(layoutManager);

        snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(lightZoneList);

        // Falls back to the adapter's current value when no position was saved.
        int defaultPos = adapter.getVisibleCount();
        int savedPos = PrefsUtil.getInt(getActivity(), "centerPosition", defaultPos);
        int labelValue = adapter.getLabelValue(savedPos);

        // jump far into the looping list so it can scroll both ways
        lightZoneList.scrollToPosition(labelValue + 1073741821);
        adapter.setVisibleCount(savedPos);
        adapter.setSelectedIndex(savedPos);

        CenterSnapListener snapListener = new CenterSnapListener(snapHelper);
        snapListener.setPositionListener(new CenterSnapListener.PositionListener() {
            @Override
            public void onPositionChanged(final int position) {
                // Scroll changes apply only while the light is on; the change is posted so it runs
                // after the scroll callback returns.
                if (flashOn) {
                    if (sosMode) {
                        sosMode = false;
                        sosButton.setBackgroundResource(DrawableIds.img_sos);
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            applyFlashFrequency(position);
                        }
                    });

                    logFlashClick();
                }
            }
        });

        adapter.setListener(new NumberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (!NumberAdapter.enabled) {
                    return;
                }
                // The light changes only through the snap listener once this scroll settles on a
                // new position; here the raw position becomes the selected index and its remainder
                // modulo 10 the current position.
                centerView(view, lightZoneList);
                int normalized = pos;
                int remainder = normalized % 10;
                adapter.setVisibleCount(remainder);
                adapter.setSelectedIndex(pos);
                logFlashClick();
            }
        });

        lightZoneList.addOnScrollListener(snapListener);

        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long now = System.currentTimeMillis();
                if (now - clickThrottle.getLastClickTime() < 200) {
                    return;
                }
                clickThrottle.setLastClickTime(now);
                toggleFlash(layoutManager);
            }
        });

        // Turns the light on at start when the "isLightOpen" preference is set.
        if (PrefsUtil.getBoolean(getActivity(), "isLightOpen")) {
            if (!flashOn) {
                toggleFlash(layoutManager);
            }
        }

        sosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving SOS stops the pattern and unlocks the list; entering it stops any light,
                // starts quick flash, shows the switch off and locks scrolling and item clicks.
                if (sosMode) {
                    sosMode = false;
                    flashManager.cancelStrobe();
                    flashManager.forceTorchOff();
                    sosButton.setBackgroundResource(DrawableIds.img_sos);
                    layoutManager.setScrollEnabled(true);
                    NumberAdapter.enabled = true;
                } else {
                    sosMode = true;
                    flashManager.cancelStrobe();
                    flashManager.forceTorchOff();
                    flashManager.startQuickFlash();
                    if (flashOn) {
                        flashSkipped = false;
                        flashOn = false;
                        switchButton.setBackgroundResource(DrawableIds.img_switch_off);
                    }
                    sosButton.setBackgroundResource(DrawableIds.img_sos_press);
                    layoutManager.setScrollEnabled(false);
                    NumberAdapter.enabled = false;
                }
            }
        });

        // Loads the default skin asynchronously and sets the drawable's current state as the
        // content background.
        Glide.with(getActivity()).load(DrawableIds.img_default_skin).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable d, Transition<? super Drawable> transition) {
                Drawable ld = d.getCurrent();
                contentView.setBackground(ld);
            }
        });
    }

    /**
     * On each scroll stop, finds the view the snap helper centers, reduces its adapter position
     * modulo 10 and marks it selected; the listener hears only about changes. lastPosition starts
     * at 10, which no remainder of a non-negative position equals, so the first stop always
     * reports.
     */
    static class CenterSnapListener extends RecyclerView.OnScrollListener {
        private LinearSnapHelper snapHelper;
        private int lastPosition = 10;
        private PositionListener listener;

        public CenterSnapListener(LinearSnapHelper snapHelper) {
            this.snapHelper = snapHelper;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
            if (state == RecyclerView.SCROLL_STATE_IDLE) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                View centerView = snapHelper.findSnapView(lm);
                int pos = recyclerView.getChildAdapterPosition(centerView);
                pos %= 10;

                NumberAdapter adapter = (NumberAdapter) recyclerView.getAdapter();
                adapter.setSelectedIndex(pos);

                if (pos != lastPosition) {
                    lastPosition = pos;
                    // The adapter's current position is updated only when a listener is set,
                    // though lastPosition changes either way.
                    if (listener != null) {
                        adapter.setVisibleCount(pos);
                        listener.onPositionChanged(lastPosition);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {}

        public void setPositionListener(PositionListener listener) {
            this.listener = listener;
        }

        interface PositionListener {
            void onPositionChanged(int position);
        }
    }
}
