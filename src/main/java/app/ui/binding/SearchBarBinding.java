/*
 * Binds an already inflated search bar whose root is a RelativeLayout and exposes an edit text and
 * two image views found by ID. The root is stored both as rootView and as searchContainer, so
 * getRoot() and searchContainer are the same object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.elnovik.wisesign.seychelles.R;

/**
 * ViewBinding for the search bar layout; bind only, no inflate.
 */
public final class SearchBarBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final EditText searchEdit;

    @NonNull
    public final ImageView clearButton;

    @NonNull
    public final ImageView searchButton;

    @NonNull
    public final RelativeLayout searchContainer;

    private SearchBarBinding(
            @NonNull RelativeLayout rootView,
            @NonNull EditText searchEdit,
            @NonNull ImageView clearButton,
            @NonNull ImageView searchButton,
            @NonNull RelativeLayout searchContainer
    ) {
        this.rootView = rootView;
        this.searchEdit = searchEdit;
        this.clearButton = clearButton;
        this.searchButton = searchButton;
        this.searchContainer = searchContainer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchBarBinding bind(@NonNull View rootView) {
        // The field names differ from the resource IDs they are read from: searchEdit reads
        // edtSearch, clearButton reads imvClear, and searchButton reads imvSearch. Renaming either
        // side means updating this mapping.
        EditText searchEdit = rootView.findViewById(R.id.edtSearch);
        ImageView clearButton = rootView.findViewById(R.id.imvClear);
        ImageView searchButton = rootView.findViewById(R.id.imvSearch);

        // Only the first missing view is reported, in the order edtSearch, imvClear, imvSearch.
        if (searchEdit == null || clearButton == null || searchButton == null) {
            int missingId = searchEdit == null ? R.id.edtSearch
                    : clearButton == null ? R.id.imvClear : R.id.imvSearch;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(missingId));
        }

        // The root view doubles as the search container.
        return new SearchBarBinding((RelativeLayout) rootView, searchEdit, clearButton, searchButton, (RelativeLayout) rootView);
    }
}
