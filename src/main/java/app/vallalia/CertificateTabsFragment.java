/*
 * Shows the certificate list fragments in a ViewPager under a row of custom tab labels and
 * indicators. Tab clicks move the pager, and the pager's page-change callback restyles the tabs,
 * so the styling follows the page whatever moved it. The three child fragments are created once in
 * initTabs, and the adapter returns those same instances. An optional selectedTabIdx argument
 * picks the starting page.
 */
package app.vallalia;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity;
import com.elnovik.wisesign.seychelles.app.base.BaseFragment;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.utils.CommonUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_tab_certificates)
public class CertificateTabsFragment extends BaseFragment {
    private PagerAdapter pagerAdapter;
    private ExpiredCertsFragment expiredCertFragment;
    private BasicCertFragment basicCertFragment;

    private VallaLiaFragment issuedCertFragment;

    /**
     * The adapter reports this many pages; with 2, the pager shows only the basic and issued
     * certificate pages, so getItem is asked only for positions 0 and 1.
     */
    private int pageCount = 2;
    @ViewById
    View tabOneButton;
    @ViewById
    TextView tabOneLabel;
    @ViewById
    View tabOneIndicator;
    @ViewById
    TextView tabZeroLabel;
    @ViewById
    View tabZeroIndicator;
    @ViewById
    TextView tabTwoLabel;
    @ViewById
    View tabTwoIndicator;
    @ViewById
    ViewPager pager;
    private int selectedColor;
    private int normalColor;
    @Pref
    VirtualTokenPrefs prefs;


    @AfterViews
    void initTabs() {
        getActivity().setTitle(getString(R.string.certificates));
        selectedColor = getResources().getColor(R.color.tab_selected);
        normalColor = getResources().getColor(R.color.tab_normal);
        // Created before the adapter, which returns these instances from getItem.
        issuedCertFragment = new VallaLiaFragment_();
        basicCertFragment = new BasicCertFragment_();
        expiredCertFragment = new ExpiredCertsFragment_();

        // Pages 0 and 1 style their own tabs; any higher index goes to onTab2Click, which styles
        // tab two.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                switch (i) {
                    case 0:
                        onPage0Selected();
                        break;
                    case 1:
                        onPage1Selected();
                        break;
                    default:
                        onTab2Click();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        pagerAdapter = new CertificatesPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        setActionBarTitle();
        if (pageCount > 1) {
            if (getArguments() != null) {
                // getInt returns 0 when the key is missing, which selects the first tab.
                int selectedPage = getArguments().getInt("selectedTabIdx");
                if (selectedPage == 0) {
                    // Page 0 is chosen through onTab0Click, which moves the pager only when it is
                    // on another page.
                    onTab0Click();
                }else {
                    CommonUtils.isGroupActivated(prefs);
                    // Moving the pager fires onPageSelected, which styles the matching tab.
                    pager.setCurrentItem(selectedPage);
                }
            }
        }

    }

    private void onPage0Selected() {
        resetTabs();
        // Keeps the label's current typeface and makes it bold.
        tabZeroLabel.setTypeface(tabZeroLabel.getTypeface(), Typeface.BOLD);
        tabZeroIndicator.setBackgroundColor(selectedColor);
    }

    private void onPage1Selected() {
        resetTabs();
        tabOneLabel.setTypeface(tabOneLabel.getTypeface(), Typeface.BOLD);
        tabOneIndicator.setBackgroundColor(selectedColor);
        CommonUtils.isGroupActivated(prefs);
    }

    private void setActionBarTitle() {
        // The host is cast to MainActivity to mark the certificates menu entry; any other host
        // throws, and the exception is printed while the rest of the setup stands.
        try {
            ((MainActivity) getActivity()).selectMenuItem(
                    getString(R.string.certificates));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void resetTabs() {
        tabOneIndicator.setBackgroundColor(normalColor);
        tabZeroIndicator.setBackgroundColor(normalColor);
        tabTwoIndicator.setBackgroundColor(normalColor);

        // Passing null resets to the default typeface, which removes the bold set by the selection
        // methods.
        tabOneLabel.setTypeface(null, Typeface.NORMAL);
        tabZeroLabel.setTypeface(null, Typeface.NORMAL);
        tabTwoLabel.setTypeface(null, Typeface.NORMAL);
    }

    @Click({R.id.tabTwoButton, R.id.tabTwoLabel})
    void onTab2Click() {
        resetTabs();
        tabTwoLabel.setTypeface(tabTwoLabel.getTypeface(), Typeface.BOLD);
        tabTwoIndicator.setBackgroundColor(selectedColor);

        // The check avoids setting a page the pager is already on when called from onPageSelected.
        if (pager.getCurrentItem() != 2) {
            pager.setCurrentItem(2);
        }
    }

    @Click({R.id.tabZeroButton, R.id.tabZeroLabel})
    void onTab0Click() {
        // Moving the pager fires onPageSelected, which does the tab styling for page 0.
        if (pager.getCurrentItem() != 0) {
            pager.setCurrentItem(0);
        }
    }

    @Click({R.id.tabOneButton, R.id.tabOneLabel})
    void onTab1Click() {
        if (pager.getCurrentItem() != 1) {
            pager.setCurrentItem(1);
        }
    }

    /**
     * Returns the fragments held in this class's fields rather than creating new ones for each
     * position.
     */
    private class CertificatesPagerAdapter extends FragmentStatePagerAdapter {
        CertificatesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int i) {
            // With a single page, position 0 shows the basic certificates.
            if (pageCount > 1) {
                switch (i) {
                    case 0:
                        return basicCertFragment;
                    case 1:
                        return issuedCertFragment;
                    default:
                        return expiredCertFragment;
                }
            } else {
                return basicCertFragment;
            }
        }
    }
}
