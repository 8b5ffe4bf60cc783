/*
 * Binds a RelativeLayout-rooted layout with a required ImageView and ProgressBar. The one-argument
 * inflate delegates with a null parent and no attaching. The three-argument form inflates
 * detached, adds the root to parent when asked, and hands it to bind, which checks both children
 * before the private constructor runs.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elnovik.wisesign.seychelles.R;

/**
 * ViewBinding for `activity_view_photo.xml`.
 */
public final class ViewPhotoBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ProgressBar progressBar;

    private ViewPhotoBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageView, @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewPhotoBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to the three-argument form with a null parent and false, so the result is a
        // detached tree the caller must add to a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so bind receives the layout root rather than the parent; a true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_view_photo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewPhotoBinding bind(@NonNull View rootView) {
        ImageView imageView = rootView.findViewById(R.id.imageView);
        ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
        if (imageView == null || progressBar == null) {
            // If both views are absent, only imageView is named, since it is tested first.
            int missingId = imageView == null ? R.id.imageView : R.id.progressBar;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(missingId));
        }
        // The cast requires the root to be a RelativeLayout, or it throws ClassCastException
        // before any binding exists.
        return new ViewPhotoBinding((RelativeLayout) rootView, imageView, progressBar);
    }
}
