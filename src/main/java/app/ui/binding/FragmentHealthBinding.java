/*
 * Binds a layout whose root is a SwipeRefreshLayout and exposes a progress bar, an image view and
 * a button found by ID. inflate builds the tree detached, adds it to the parent if asked, and
 * passes it to bind. bind verifies all three children before calling the private constructor. The
 * root is stored twice, as rootView and as the public swipeRefreshLayout field, so getRoot() and
 * swipeRefreshLayout return the same instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.elnovik.wisesign.seychelles.R;

/**
 * ViewBinding for `fragment_health.xml`.
 */
public final class FragmentHealthBinding implements ViewBinding {
    @NonNull
    private final SwipeRefreshLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ImageView qrcode;

    @NonNull
    public final Button scanButton;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    private FragmentHealthBinding(
            @NonNull SwipeRefreshLayout rootView,
            @NonNull ProgressBar progressBar,
            @NonNull ImageView qrcode,
            @NonNull Button scanButton,
            @NonNull SwipeRefreshLayout swipeRefreshLayout
    ) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.qrcode = qrcode;
        this.scanButton = scanButton;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHealthBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false gives the root layout params from the parent
        // while still returning the inflated root itself. Attaching happens afterwards and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.fragment_health, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHealthBinding bind(@NonNull View rootView) {
        ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
        ImageView qrcode = rootView.findViewById(R.id.qrcode);
        Button scanButton = rootView.findViewById(R.id.scanButton);

        // Only the first missing child is named, checked in the order progressBar, qrcode, then
        // scanButton.
        if (progressBar == null || qrcode == null || scanButton == null) {
            int missingId = progressBar == null ? R.id.progressBar
                    : qrcode == null ? R.id.qrcode : R.id.scanButton;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(missingId));
        }

        // The root view is the swipe refresh layout itself.
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;
        // The same object fills both the root and the swipeRefreshLayout parameters; a root of any
        // other type fails at the cast with ClassCastException.
        return new FragmentHealthBinding(swipeRefreshLayout, progressBar, qrcode, scanButton, swipeRefreshLayout);
    }
}
