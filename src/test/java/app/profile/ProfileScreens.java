package app.profile;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity_;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.view.slidemenu.views.DuoMenuView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** What the profile tests share: the main screen, the drawer, dialogs and waiting. */
final class ProfileScreens {

    static final int YES = DialogInterface.BUTTON_POSITIVE;

    private ProfileScreens() {
    }

    /** The main screen as the PIN screen opens it, with the start-up profile load done. */
    static ActivityController<MainActivity_> startMain() throws InterruptedException {
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup().visible();
        VirtualTokenPrefs prefs = new VirtualTokenPrefs(controller.get());
        until("start-up profile load", () -> !TextUtils.isEmpty(prefs.getGroup().get()));
        return controller;
    }

    /** Taps the drawer entry with this label. */
    static void drawer(MainActivity main, int label) {
        ListView list = find(find(main.getWindow().getDecorView(), DuoMenuView.class), ListView.class);
        String wanted = main.getString(label);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (wanted.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + wanted);
    }

    /** Drawer "profile", once the profile is shown: the profile screen's view. */
    static View openProfile(MainActivity main) throws InterruptedException {
        drawer(main, R.string.menu_profile);
        View profile = main.getSupportFragmentManager().findFragmentById(R.id.container).requireView();
        until("profile loaded", () -> !text(profile, R.id.tvUserEmail).isEmpty());
        return profile;
    }

    static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    static Bitmap bitmap(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The message of the dialog on top while it is showing, else "". */
    static String shownDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return "";
        TextView message = dialog.getWindow().getDecorView().findViewById(android.R.id.message);
        return message == null ? "" : String.valueOf(message.getText());
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog on top. */
    static void dialogButton(int which) {
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button button = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for: " + what);
    }

    /** A small picture in the given format ("jpg", "png"). */
    static byte[] picture(String format, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) image.setRGB(x, y, (x * 4 & 0xff) << 16 | (y * 5 & 0xff) << 8 | 0x40);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }
}
