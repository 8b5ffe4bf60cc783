/*
 * Binds a layout whose root is a LinearLayout holding one required PDFView from the barteksc
 * pdfviewer library. Either inflate overload ends in bind, which checks the single child before
 * the private constructor runs.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.github.barteksc.pdfviewer.PDFView;
import com.elnovik.wisesign.seychelles.R;

/**
 * ViewBinding for `activity_view_pdf.xml`.
 */
public final class ViewPdfBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final PDFView pdfView;

    private ViewPdfBinding(@NonNull LinearLayout rootView, @NonNull PDFView pdfView) {
        this.rootView = rootView;
        this.pdfView = pdfView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewPdfBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout attributes have nothing to resolve against and the
        // view is not attached anywhere, so the caller must add it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewPdfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so bind receives the layout root rather than the parent; a true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_view_pdf, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewPdfBinding bind(@NonNull View rootView) {
        PDFView pdfView = rootView.findViewById(R.id.pdfView);
        // A missing pdfView aborts with its resource name; otherwise the root cast below requires
        // a LinearLayout.
        if (pdfView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.pdfView));
        }
        return new ViewPdfBinding((LinearLayout) rootView, pdfView);
    }
}
