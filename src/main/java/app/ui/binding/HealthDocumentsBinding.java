/*
 * Binds activity_health_documents, a RelativeLayout root with a RecyclerView and an included
 * search bar, to a holder. The search bar is exposed as a nested SearchBarBinding built from the
 * included layout's root, not as a raw view, so its children are reached through searchLayout.
 * bind resolves the include before the list and throws naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elnovik.wisesign.seychelles.R;

public final class HealthDocumentsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final SearchBarBinding searchLayout;

  private HealthDocumentsBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView recycleView, @NonNull SearchBarBinding searchLayout) {
    this.rootView = rootView;
    this.recycleView = recycleView;
    this.searchLayout = searchLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HealthDocumentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HealthDocumentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_health_documents, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HealthDocumentsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The included layout is found by the id include_layout_search, while the field holding it
      // is called searchLayout.
      id = R.id.include_layout_search;
      View searchLayout = rootView.findViewById(id);
      if (searchLayout == null) {
        break missingId;
      }
      // The nested binding is built before recycleView is checked, so any failure inside
      // SearchBarBinding.bind surfaces ahead of a missing recycler.
      SearchBarBinding binding_searchLayout = SearchBarBinding.bind(searchLayout);

      id = R.id.recycleView;
      RecyclerView recycleView = rootView.findViewById(id);
      if (recycleView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new HealthDocumentsBinding((RelativeLayout) rootView, recycleView,
          binding_searchLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
