/*
 * Help screen fragment on the fragment_help layout that only sets the activity title to the help
 * and support menu string once its views are ready.
 */
package ui.help;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_help)
public class HelpFragment extends BaseFragment {

    @AfterViews
    void initViews(){
        getActivity().setTitle(getString(R.string.menu_help_support));
    }

}
