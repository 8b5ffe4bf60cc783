/*
 * Static helpers that build or show AlertDialogs for confirmations, OK messages, a single-choice
 * list and a contact-exists choice, reporting clicks through the small listener interfaces in this
 * class. Some return an AlertDialog.Builder for the caller to show. Others create and show the
 * dialog themselves and return it, or return null when the activity is null or finishing. The
 * Context-based helpers use android.app.AlertDialog, while the Activity-based ones use the
 * AppCompat AlertDialog. The AppCompat confirm dialogs also replace their window callback so every
 * input event is reported to the activity as user interaction.
 */
package com.elnovik.wisesign.seychelles.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.model.WiseContact;

public class DialogUtils {
    /**
     * Returns a cancelable builder that has not been shown. The dialog is dismissed before the
     * listener runs, and a null listener just closes it. Cancelling with back or an outside tap
     * calls neither listener method.
     */
    public static AlertDialog.Builder createTwoButtonDialog(final Activity activity,
                                                            String title, String message,
                                                            String positiveButton, String negativeButton,
                                                            final ConfirmListener listener) {
        return new AlertDialog.Builder(activity)
                .setTitle(title).setMessage(message).setCancelable(true)
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(listener != null) {
                            listener.onNegative();
                        }
                    }
                })
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(listener != null) {
                            listener.onPositive();
                        }
                    }
                });
    }

    /**
     * An OK dialog whose listener does nothing, so the button only closes it.
     */
    public static AlertDialog.Builder createSimpleDialog(Activity activity, String title, String message) {
        return createOkDialog(activity, title, message, new OkListener() {
            @Override
            public void onOk() {
            }
        });
    }

    /**
     * Uses MyAlertDialogStyle and the btn_ok string; the caller must call show or create on the
     * result.
     */
    public static AlertDialog.Builder createOkDialog(final Activity activity, String title, String message, final OkListener listener) {
        return new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)
                .setTitle(title).setMessage(message).setCancelable(true)
                .setPositiveButton(activity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The listener runs after dismiss, so it cannot assume the dialog is still
                        // visible.
                        if(listener != null) {
                            listener.onOk();
                        }
                    }
                });
    }

    /**
     * Unlike createOkDialog, cancelable is left at the builder's default of true, and the button
     * label is the caller's text.
     */
    public static AlertDialog.Builder createCustomOkDialog(Activity activity, String title, String message, String okBtnText, final OkListener listener) {
        return new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)
                .setTitle(title).setMessage(message)
                .setPositiveButton(okBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(listener != null) {
                            listener.onOk();
                        }
                    }
                });
    }

    // Forwards input events to the dialog and reports them as user interaction to the activity
    private static Window.Callback createWindowCallback(final Activity activity, final AppCompatDialog dialog) {
        // Each dispatch method first calls activity.onUserInteraction, then hands the event to the
        // dialog's own dispatch, and returns false whatever the dialog did. The remaining
        // callbacks are empty or return false or null, so this window provides no panel menus,
        // search or action modes.
        return new Window.Callback() {
            @Override
            public boolean dispatchGenericMotionEvent(MotionEvent event) {
                activity.onUserInteraction();
                dialog.dispatchGenericMotionEvent(event);
                // The dialog's return value is dropped here, so the window reports every event as
                // unhandled.
                return false;
            }

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                activity.onUserInteraction();
                // Key events still reach the dialog this way, so its normal key handling applies.
                dialog.dispatchKeyEvent(event);
                return false;
            }

            @Override
            public boolean dispatchKeyShortcutEvent(KeyEvent event) {
                activity.onUserInteraction();
                dialog.dispatchKeyShortcutEvent(event);
                return false;
            }

            @Override
            public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
                activity.onUserInteraction();
                dialog.dispatchPopulateAccessibilityEvent(event);
                return false;
            }

            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                activity.onUserInteraction();
                dialog.dispatchTouchEvent(event);
                return false;
            }

            @Override
            public boolean dispatchTrackballEvent(MotionEvent event) {
                activity.onUserInteraction();
                dialog.dispatchTrackballEvent(event);
                return false;
            }

            // This object replaces the dialog as the window's callback, so the window, focus and
            // attribute notifications below reach neither the dialog nor the activity.
            @Override
            public void onActionModeFinished(ActionMode mode) {
            }

            @Override
            public void onActionModeStarted(ActionMode mode) {
            }

            @Override
            public void onAttachedToWindow() {
            }

            @Override
            public void onContentChanged() {
            }

            @Override
            public boolean onCreatePanelMenu(int featureId, Menu menu) {
                return false;
            }

            @Override
            @Nullable
            public View onCreatePanelView(int featureId) {
                return null;
            }

            @Override
            public void onDetachedFromWindow() {
            }

            @Override
            public boolean onMenuItemSelected(int featureId, MenuItem item) {
                return false;
            }

            @Override
            public boolean onMenuOpened(int featureId, Menu menu) {
                return false;
            }

            @Override
            public void onPanelClosed(int featureId, Menu menu) {
            }

            @Override
            public boolean onPreparePanel(int featureId, View view, Menu menu) {
                return false;
            }

            @Override
            public boolean onSearchRequested() {
                return false;
            }

            @Override
            public boolean onSearchRequested(SearchEvent searchEvent) {
                return false;
            }

            @Override
            public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
            }

            @Override
            @Nullable
            public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
                return null;
            }

            @Override
            @Nullable
            public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
                return null;
            }

        };
    }

    /**
     * Requires a Context that is an Activity, because it is cast for the isFinishing check and any
     * other Context throws ClassCastException. Returns null for a null or finishing context, and
     * otherwise the framework dialog after trying to show it.
     */
    public static Dialog showYesNoDialog(Context context, String title, String message, final ConfirmListener confirmListener) {
        if (context == null) {
            return null;
        }
        // Stops a dialog from being shown on an activity that is already closing.
        if (((Activity) context).isFinishing()) {
            return null;
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                    // The positive handler does not close the dialog itself; AlertDialog dismisses
                    // after any button click.
                    public void onClick(DialogInterface dialog, int id) {
                        if (confirmListener != null) {
                            confirmListener.onPositive();
                        }
                    }
                })
                .setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (confirmListener != null) {
                            confirmListener.onNegative();
                        }

                        // cancel comes after the listener, so the listener runs while the dialog
                        // is still showing.
                        dialog.cancel();
                    }
                });
        // create is called separately, so a dialog reference exists to return even if show fails.
        android.app.AlertDialog alert = builder.create();
        // An exception from show is printed and swallowed, so the caller may receive a dialog that
        // never appeared.
        try {
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alert;
    }

    /**
     * Resolves both string resources and then delegates. activity must be non-null here because
     * getResources is called before the null check in the delegate.
     */
    public static AppCompatDialog showYesNoDialogFromRes(Activity activity, int titleRes, int messageRes, final ConfirmListener confirmListener) {
        String title = activity.getResources().getString(titleRes);
        String message = activity.getResources().getString(messageRes);
        return showYesNoActivityDialog(activity, title, message, confirmListener);
    }

    /**
     * A non-cancelable AppCompat yes/no dialog that is shown at once; unlike showYesNoDialog, it
     * does not catch exceptions from show.
     */
    public static AppCompatDialog showYesNoActivityDialog(final Activity activity, String title, String message, final ConfirmListener confirmListener) {
        if (activity == null) {
            return null;
        }
        if (activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (confirmListener != null) {
                            confirmListener.onPositive();
                        }
                    }
                })
                .setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (confirmListener != null) {
                            confirmListener.onNegative();
                        }

                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        // The callback is installed after create, when the window exists, and before show, so the
        // very first input event is already routed through it.
        alert.getWindow().setCallback(createWindowCallback(activity, alert));
        alert.show();
        return alert;
    }

    /* Custom dialog with customized OK / Cancel label */
    public static AppCompatDialog showCustomYesNoDialog(final Activity activity,
                                                        String title,
                                                        String message,
                                                        String okLabel,
                                                        String cancelLabel,
                                                        final ConfirmListener confirmListener) {
        // The same guards as showYesNoActivityDialog, with caller-supplied labels in place of
        // btn_yes and btn_no.
        if (activity == null) {
            return null;
        }
        if (activity.isFinishing()) {
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (confirmListener != null) {
                            confirmListener.onPositive();
                        }

                    }
                })
                .setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (confirmListener != null) {
                            confirmListener.onNegative();
                        }

                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.getWindow().setCallback(createWindowCallback(activity, alert));
        alert.show();
        return alert;
    }

    /**
     * Offers three choices for a contact that is already stored: update calls onUpdate, create
     * calls onCreate, and cancel only cancels. It makes no null or finishing check and returns
     * nothing.
     */
    public static void showContactExistsDialog(Context context, final WiseContact contact, final ContactActionListener contactActionListener) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        String title = context.getString(R.string.app_name_mine);
        String message = context.getString(R.string.warning_added_contact);
        builder
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (contactActionListener != null) {
                            contactActionListener.onUpdate(contact);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setNeutralButton(R.string.create, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (contactActionListener != null) {
                            contactActionListener.onCreate(contact);
                        }
                    }
                });
        android.app.AlertDialog alert = builder.create();
        // A failure of show is printed and swallowed.
        try {
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * context must be non-null, since its resources are read before the delegate's null check.
     */
    public static Dialog showOkDialogFromRes(Context context, int titleRes, int messageRes, final OkListener okListener) {
        String title = context.getResources().getString(titleRes);
        String message = context.getResources().getString(messageRes);
        return showOkDialogWithListener(context, title, message, okListener);
    }

    /**
     * Passes no listener, so OK only closes the dialog.
     */
    public static Dialog showOkDialog(Context context, String title, String message) {
        return showOkDialogWithListener(context, title, message, null);
    }

    /**
     * Uses the same Activity cast and null or finishing guard as showYesNoDialog, but here show is
     * not wrapped in a try.
     */
    public static Dialog showOkDialogWithListener(Context context, String title, String message, final OkListener okListener) {
        if (context == null) {
            return null;
        }
        if (((Activity) context).isFinishing()) {
            return null;
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (okListener != null) {
                            okListener.onOk();
                        }
                    }
                });
        android.app.AlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    /**
     * Shows the list at once and returns the builder; calling show on that builder again would
     * create a second dialog. The listener is called without a null check, so it must be non-null.
     * selectedIndex marks the row that starts checked, and -1 leaves none checked.
     */
    public static AlertDialog.Builder showSingleChoiceDialog(Context context, String title, final String[] items, int selectedIndex, final ItemSelectListener listener) {
        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(context);
        singleChoiceDialog.setTitle(title);
        singleChoiceDialog.setCancelable(true);
        singleChoiceDialog.setSingleChoiceItems(
                items,
                selectedIndex,
                (dialog, which) -> {
                    // user selects a radio button
                    // close this dialog
                    listener.onItemSelected(which, items[which]);
                    // dismiss does not trigger the cancel listener, so one selection produces only
                    // onItemSelected.
                    dialog.dismiss();
                });

        // Fires when the user backs out or taps outside, which setCancelable(true) allows, and
        // then reports onCancel.
        singleChoiceDialog.setOnCancelListener(dialog -> {
            listener.onCancel();
            dialog.dismiss();
        });
        // The dialog appears here, before the caller receives the builder.
        singleChoiceDialog.show();
        return singleChoiceDialog;
    }

    /**
     * A fire-and-forget message box: the OK button has no listener and simply closes the dialog,
     * and no reference is returned.
     */
    public static void showMessageDialog(Context context, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(true);
        dialog.setTitle(context.getString(R.string.dialog_title));
        dialog.setMessage(message);
        dialog.setPositiveButton(context.getText(R.string.dialog_confirm_ok), null);
        dialog.show();
    }

    /**
     * The single callback for OK-style dialogs; every helper here accepts null for it.
     */
    public interface OkListener {
        void onOk();
    }

    /**
     * Used only by showContactExistsDialog; the cancel button has no callback.
     */
    public interface ContactActionListener {
        void onUpdate(WiseContact contact);

        void onCreate(WiseContact contact);
    }

    /**
     * onNegative is called for the negative button only, never for back presses or outside taps.
     */
    public interface ConfirmListener {
        void onPositive();

        void onNegative();
    }

    /**
     * onCancel reports a back press or outside tap; a row tap reports onItemSelected with the row
     * index and its string.
     */
    public interface ItemSelectListener {
        void onItemSelected(int position, String item);

        void onCancel();
    }

    /**
     * Works like the AppCompat yes/no dialogs, but with a caller label for the positive button and
     * btn_no for the negative one. setCancelable(false) stops back presses and outside taps from
     * closing it, so only the two buttons do.
     */
    public static AppCompatDialog showCancelableConfirmDialog(
            final Activity activity,
            String title,
            String message,
            String positiveLabel,
            final ConfirmListener confirmListener
    ) {
        if (activity == null) {
            return null;
        }
        if (activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (confirmListener != null) {
                            confirmListener.onPositive();
                        }
                        // dismiss comes after the listener, so the listener runs while the dialog
                        // is still on screen.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (confirmListener != null) {
                            confirmListener.onNegative();
                        }
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.getWindow().setCallback(createWindowCallback(activity, alert));
        alert.show();
        return alert;
    }

    /**
     * The Context-based counterpart of showYesNoDialogFromRes; the Activity cast in
     * showYesNoDialog applies here too.
     */
    public static Dialog showYesNoDialogFromResContext(Context context, int titleRes, int messageRes, final ConfirmListener confirmListener) {
        String title = context.getResources().getString(titleRes);
        String message = context.getResources().getString(messageRes);
        return showYesNoDialog(context, title, message, confirmListener);
    }
}
