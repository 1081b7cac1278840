package color.phone.call.fast.flash.screen.flashlight.utils;

import androidx.fragment.app.DialogFragment;

/**
 * Common base of the app's dialogs (OverlayPermissionFragment, AdDialogFragment); they share no
 * members beyond DialogFragment's.
 */
public class BaseDialogFragment extends DialogFragment {
}
