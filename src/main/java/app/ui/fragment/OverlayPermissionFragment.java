/*
 * Dialog that asks for two settings: being the default phone app, and permission to draw over
 * other apps. Each onResume checks both, writes the results to PrefsHelper, and reads them back
 * into static flags. Each granted setting swaps its button for a done icon. The dialog dismisses
 * itself once both are granted, except on the first resume after show(). The buttons open the
 * system dialer-role request, the older change-default-dialer screen, or overlay settings followed
 * by a guide activity.
 */
package app.ui.fragment;

import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import color.phone.call.fast.flash.screen.flashlight.R;
import color.phone.call.fast.flash.screen.flashlight.activity.MyKeyNotificationOpenGuideActivity;
import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;
import color.phone.call.fast.flash.screen.flashlight.utils.BaseDialogFragment;
import color.phone.call.fast.flash.screen.flashlight.utils.DensityUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.PhoneUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.PrefsHelper;

import java.lang.reflect.Field;

public class OverlayPermissionFragment extends BaseDialogFragment implements View.OnClickListener {
    private View phoneContactButton;
    private View notificationButton;
    private View contactDoneIcon;
    private View notificationDoneIcon;
    /**
     * Set by show() and cleared at the end of the next onResume. For example, if both settings are
     * already granted when shown, the first resume keeps the dialog open and the following resume
     * dismisses it.
     */
    private boolean waitingForReturn;
    /**
     * Static, so all instances share them. onResume overwrites both from PrefsHelper before they
     * are used.
     */
    private static boolean isDefaultApp, isFloatWindowOk;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Applies the DensityUtils window adjustment to the host activity again when the dialog
        // goes away, as onResume does while it is shown.
        if (DensityUtils.shouldAdjustWindow(getActivity())) {
            DensityUtils.adjustWindow(getActivity().getWindow());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Outside touches do not cancel the dialog. It closes only through the close icon or the
        // automatic dismiss in onResume.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = inflater.inflate(R.layout.layout_dialog_home_permission, container, false);
        initAll();
        phoneContactButton = v.findViewById(R.id.id_btn_set_phonecontact);
        phoneContactButton.setOnClickListener(this);
        notificationButton = v.findViewById(R.id.id_btn_set_notification);
        notificationButton.setOnClickListener(this);
        contactDoneIcon = v.findViewById(R.id.id_img_permission_contact_done);
        notificationDoneIcon = v.findViewById(R.id.id_img_permission_notification_done);
        ImageView closeIcon = v.findViewById(R.id.id_img_close);
        closeIcon.setOnClickListener(this);
        sum(-100, -100);
        return v;
    }

    @Override
    public void show(FragmentManager mg, String tag) {
        // Set before super.show so the flag is already true when the first onResume runs.
        waitingForReturn = true;
        super.show(mg, tag);
    }

    @Override
    public void onResume() {
        super.onResume();
        wrapString("-100");
        if (DensityUtils.shouldAdjustWindow(getActivity())) {
            DensityUtils.adjustWindow(getActivity().getWindow());
        }
        try {
            // If any check throws, the whole block is skipped and the values stored earlier stay
            // in PrefsHelper to be read back below.
            if (isDefaultDialer()) {
                PrefsHelper.putBoolean("isDefaultApp", true);
            } else {
                PrefsHelper.putBoolean("isDefaultApp", false);
            }
            if (PhoneUtils.hasOverlayPermission(ColorCallApplication.getContext())) {
                PrefsHelper.putBoolean("isFloatWindowOk", true);
            } else {
                PrefsHelper.putBoolean("isFloatWindowOk", false);
            }

        } catch (Exception e) {
        }
        try {
            // Both default to false when nothing was stored.
            isDefaultApp = PrefsHelper.getBooleanOr("isDefaultApp", false);
            isFloatWindowOk = PrefsHelper.getBooleanOr("isFloatWindowOk", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            phoneContactButton.setVisibility(isDefaultApp ? View.GONE : View.VISIBLE);
            contactDoneIcon.setVisibility(isDefaultApp ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            notificationButton.setVisibility(isFloatWindowOk ? View.GONE : View.VISIBLE);

            notificationDoneIcon.setVisibility(isFloatWindowOk ? View.VISIBLE : View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Dismisses only when both settings are granted and this is not the first resume after
            // show().
            if (isDefaultApp && isFloatWindowOk && !waitingForReturn) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (waitingForReturn) {
            waitingForReturn = false;
        }
    }

    @Override
    public void onClick(View view) {
        wrapString("-100");
        switch (view.getId()) {
            case R.id.id_btn_set_notification:
                openOverlaySettings(-100, -100);
                break;
            case R.id.id_btn_set_phonecontact:
                int sysVersion = android.os.Build.VERSION.SDK_INT;
                // On Android Q and later the dialer role is requested through RoleManager, only if
                // the role exists and is not held. The outcome is picked up by the re-check in the
                // next onResume.
                if (sysVersion >= android.os.Build.VERSION_CODES.Q) {
                    RoleManager roleManager = null;
                    roleManager = ColorCallApplication.getContext().getSystemService(RoleManager.class);
                    if (roleManager != null) {
                        try {
                            if (roleManager.isRoleAvailable(RoleManager.ROLE_DIALER)) {
                                if (!roleManager.isRoleHeld(RoleManager.ROLE_DIALER)) {
                                    Intent roleRequestIntent = roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER);
                                    startActivityForResult(roleRequestIntent, 300);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                } else {
                    try {
                        // Before Q, the system change-default-dialer screen is opened with this
                        // package name. A failure to launch it shows a toast.
                        Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                        intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,
                                getContext().getPackageName());
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(getContext(), "Unknow Error", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.id_img_close:
                try {
                    dismiss();
                } catch (Exception e) {
                }
                break;
        }
    }

    public boolean isDefaultDialer() {
        boolean isDefaultDialService = false;
        int sysVersion = android.os.Build.VERSION.SDK_INT;
        if (sysVersion >= android.os.Build.VERSION_CODES.Q) {
            RoleManager roleManager = null;
            // On Q and later the result is whether this app holds the dialer role. It stays false
            // when there is no role manager or the role is unavailable.
            roleManager = (RoleManager) getContext().getSystemService(Context.ROLE_SERVICE); //创建roleManager对象
            if (roleManager != null) {//系统默认电话
                if (roleManager.isRoleAvailable(RoleManager.ROLE_DIALER)) {
                    if (roleManager.isRoleHeld(RoleManager.ROLE_DIALER)) {
                        isDefaultDialService = true;
                    }
                }
            }
        } else {
            TelecomManager telecomManager = (TelecomManager) ColorCallApplication.getContext().getSystemService(Context.TELECOM_SERVICE); //创建telecomManager对象
            // Before Q, the system default dialer package is compared with this app's package. A
            // null default package leaves the result false.
            if (telecomManager != null && telecomManager.getDefaultDialerPackage() != null) {
                isDefaultDialService = telecomManager.getDefaultDialerPackage().equals(
                        ColorCallApplication.getContext().getPackageName());
            }
        }
        return isDefaultDialService;
    }

    public void initAll() {
        for (int i = 0; i < 2; i++) {
            accumulate(i);
        }
    }

    private void openOverlaySettings(int requestCode, int resultCode) {
        sum(requestCode, resultCode);
        try {
            Class<Settings> cls = Settings.class;
            // The action string is read from the Settings field by reflection. If the field is
            // missing or the launch fails, the exception is swallowed and the guide still opens.
            Field declaredField = cls.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
            Intent intent = new Intent(declaredField.get(null).toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("package:" + getContext().getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
        }
        // A zero delay posts the guide launch to this thread's queue, so it starts after the
        // current click finishes and after the settings screen has been started.
        new Handler().postDelayed(() -> openNotificationGuide(), 0);
    }

    private void openNotificationGuide() {
        try {
            Intent intent = new Intent(getContext(), MyKeyNotificationOpenGuideActivity.class);
            startActivity(intent);
            // Zero transition resources start the guide with no animation.
            getActivity().overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int sum(int a, int b) {
        // Returns a + b, so (-100, -100) gives -200.
        return (a + b);
    }

    public int accumulate(int a) {
        // Returns 2 + 3·a. For example, a = 1 gives 5.
        int ac = 2;
        for (int i = 0; i < 3; i++) {
            ac += a;
        }
        return ac;
    }

    public String wrapString(String s) {
        // Prefixes "st", so "-100" gives "st-100".
        String st = "st" + s;
        return st;
    }
}
