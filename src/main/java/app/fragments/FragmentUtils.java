/*
 * Static helpers that add or remove a fragment by tag through an activity's support fragment
 * manager.
 */
package app.fragments;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtils {
    public static void addFragment(@NonNull AppCompatActivity activity, @NonNull Fragment fragment, @IdRes int containerViewId, @NonNull String tag) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(containerViewId, fragment, tag);

        // Only the tag "tag_res_frag", compared ignoring case, commits while allowing state loss,
        // so it can be added after the activity has saved its state. A plain commit throws
        // IllegalStateException at that point.
        if (tag.equalsIgnoreCase("tag_res_frag")) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    /**
     * Returns false when no fragment has this tag. Otherwise it returns true once the removal is
     * committed; the removal runs asynchronously.
     */
    public static boolean removeFragment(@NonNull AppCompatActivity activity,@NonNull String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);

        if (fragment != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            return true;
        }
        return false;
    }
}
