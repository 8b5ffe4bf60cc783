package com.elnovik.wisesign.seychelles.app.activity.home.document;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity_;
import com.elnovik.wisesign.seychelles.TestApp;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

/** What the document tests share: the main screen, waiting for the server, and reading lists. */
final class DocumentScreens {

    private DocumentScreens() {
    }

    static MainActivity_ startMain() {
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().visible().get();
        idle();
        return activity;
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (replies of the server arrive there). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Lays the list out and returns the texts of its rows, one string per row. */
    static List<String> rows(RecyclerView list) {
        return TestApp.rows(list);
    }

    /** Clicks the row whose text contains the given text. */
    static void clickRow(RecyclerView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row with " + text + " in " + rows(list));
    }

    static void layout(View view) {
        TestApp.layout(view);
    }

    static String texts(View view) {
        return TestApp.texts(view);
    }

    static String dialogText() {
        return TestApp.dialogText();
    }
}
