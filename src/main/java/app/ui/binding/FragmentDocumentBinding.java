/*
 * Wraps a layout whose root is a RelativeLayout and exposes three required child views found by
 * ID. Callers either use inflate, which builds the view tree and hands it to bind, or call bind on
 * a tree that already exists. bind checks every child and only then runs the private constructor,
 * so an instance never holds a null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elnovik.wisesign.seychelles.R;

/**
 * ViewBinding for `fragment_document2.xml`.
 */
public final class FragmentDocumentBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout layoutNotValidate;

    @NonNull
    public final RecyclerView recycleView;

    @NonNull
    public final TextView tvGotoProfile;

    private FragmentDocumentBinding(
            @NonNull RelativeLayout rootView,
            @NonNull LinearLayout layoutNotValidate,
            @NonNull RecyclerView recycleView,
            @NonNull TextView tvGotoProfile
    ) {
        this.rootView = rootView;
        this.layoutNotValidate = layoutNotValidate;
        this.recycleView = recycleView;
        this.tvGotoProfile = tvGotoProfile;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root instead of the parent,
        // and that root is what bind needs. The parent is still passed so the root gets layout
        // params that fit it. When attachToParent is true, the caller must supply a non-null
        // parent.
        View root = inflater.inflate(R.layout.fragment_document2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDocumentBinding bind(@NonNull View rootView) {
        LinearLayout layoutNotValidate = rootView.findViewById(R.id.layout_not_validate);
        RecyclerView recycleView = rootView.findViewById(R.id.recycleView);
        TextView tvGotoProfile = rootView.findViewById(R.id.tv_goto_profile);

        // The nested conditional reports only the first missing view, in the order
        // layout_not_validate, recycleView, tv_goto_profile; with the last two absent, the message
        // names recycleView.
        if (layoutNotValidate == null || recycleView == null || tvGotoProfile == null) {
            int missingId = layoutNotValidate == null ? R.id.layout_not_validate
                    : recycleView == null ? R.id.recycleView : R.id.tv_goto_profile;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(missingId));
        }

        // The cast requires the passed view to be a RelativeLayout; any other root type throws
        // ClassCastException here.
        return new FragmentDocumentBinding((RelativeLayout) rootView, layoutNotValidate, recycleView, tvGotoProfile);
    }
}
