/*
 * Shows the About screen, setting the activity title and filling four labels with fixed version,
 * revision, build date and product text once its views are bound.
 */
package ui.about;

import android.widget.TextView;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_about)
public class AboutFragment extends BaseFragment {

    @ViewById
    TextView versionView, revisionView, buildDateView, productionView;

    /**
     * The values are literals in this method, not read from the build.
     */
    private void bindVersionInfo() {
        versionView.setText("0.0.1");
        revisionView.setText("445");
        buildDateView.setText("07/19/2019");
        productionView.setText("Demo");
    }

    @AfterViews
    void initViews(){
        getActivity().setTitle(getString(R.string.menu_about));

        bindVersionInfo();
    }
}
