package app.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.callbacks.VerificationListener;
import app.resources.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class ConsentFragmentTest {

    @Test
    public void checkTogglesConfirmThatProceedsWhileCancelGoesBack() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final int[] calls = new int[2];
        ConsentFragment fragment = ConsentFragment.newInstance();
        fragment.setListener(new VerificationListener() {
            @Override
            public void onProceed() {
                calls[0]++;
            }

            @Override
            public void onBack() {
                calls[1]++;
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        View confirm = fragment.requireView().findViewById(ViewIds.con_btn);
        View check = fragment.requireView().findViewById(ViewIds.check);
        assertFalse(confirm.isEnabled());
        check.performClick();
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertEquals(1, calls[0]);
        fragment.requireView().findViewById(ViewIds.cancel_btn).performClick();
        assertEquals(1, calls[1]);
        assertEquals(1, calls[0]);
        check.performClick();
        assertFalse(confirm.isEnabled());
    }
}
