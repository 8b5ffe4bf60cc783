/*
 * Stand-in for androidx.viewbinding.ViewBinding (its AAR is not served): the one-method interface
 * that the generated view bindings in app/ui/binding implement.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
