package com.elnovik.wisesign.seychelles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;



import com.elnovik.wisesign.seychelles.app.activity.authen.LoginActivity_;
import com.elnovik.wisesign.seychelles.app.activity.authen.LoginAuthActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherStartsFromManifestAndChangeAccountOpensLogin() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertEquals(LoginAuthActivity_.class.getName(), launcher.activityInfo.name);

        Activity activity = Robolectric.buildActivity(LoginAuthActivity_.class, main).setup().get();
        activity.findViewById(R.id.btnChangeAccount).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
    }
}
