package com.elnovik.wisesign.seychelles.health;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the health tests share: waiting for background work, following started screens, QR codes. */
public final class HealthTestSupport {

    private HealthTestSupport() {
    }

    /**
     * The cache database is a process-wide singleton bound to the Application it was first made
     * with; each test has a new Application, so the singleton is dropped before each test.
     */
    static void resetCache() throws Exception {
        java.lang.reflect.Field instance = app.cache.CacheDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds (background threads run for real), at most 20 s. */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** The screen the activity started last, which must be of the given class (any when null). */
    static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started from " + from.getClass().getSimpleName(), intent);
        if (type != null) {
            assertTrue("started " + intent.getComponent() + ", not " + type.getSimpleName(),
                    intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName()));
        }
        return intent;
    }

    /** Starts the screen as Android would start the intent. */
    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Hands what the started screen ended with back to the one that started it, around a pause and resume. */
    static void returnResult(ActivityController<? extends Activity> caller, Intent started, Activity ended) {
        assertTrue(ended.getClass().getSimpleName() + " has finished", ended.isFinishing());
        caller.pause();
        shadowOf(caller.get()).receiveResult(started, shadowOf(ended).getResultCode(), shadowOf(ended).getResultIntent());
        caller.resume();
        ShadowLooper.idleMainLooper();
    }

    /** The main screen with the slide-menu entry of this label chosen, as the user chooses it. */
    static com.elnovik.wisesign.seychelles.app.activity.home.MainActivity_ mainWith(int label) {
        com.elnovik.wisesign.seychelles.app.activity.home.MainActivity_ main =
                Robolectric.buildActivity(com.elnovik.wisesign.seychelles.app.activity.home.MainActivity_.class).setup().get();
        ShadowLooper.idleMainLooper();
        android.widget.ListView options = find(main.findViewById(com.elnovik.wisesign.seychelles.R.id.drawer), android.widget.ListView.class);
        String title = main.getString(label);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (title.equals(options.getAdapter().getItem(i))) {
                options.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return main;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    static <V extends android.view.View> V find(android.view.View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the item of the screen's toolbar menu, which must be shown there. */
    static void tapMenu(Activity activity, int itemId) {
        ShadowLooper.idleMainLooper();
        androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(com.elnovik.wisesign.seychelles.R.id.toolbar);
        assertTrue("menu item shown", toolbar.getMenu().findItem(itemId).isVisible());
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the positive button of the yes/no dialog on screen. */
    static void answerYes() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        assertTrue(dialog.isShowing());
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static Bitmap bitmapOf(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** The text of the QR code in the bitmap, read module by module inside its status border. */
    public static String decodeQr(Bitmap bitmap) throws Exception {
        int b = 0;
        while (bitmap.getPixel(b, b) != Color.WHITE) b++;
        int w = bitmap.getWidth() - 2 * b, h = bitmap.getHeight() - 2 * b;
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, b, b, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
    }

    /** A small picture, as a camera or the gallery would give one. */
    static Bitmap picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        bitmap.setPixel(0, 0, Color.WHITE);
        return bitmap;
    }
}
