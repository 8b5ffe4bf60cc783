/*
 * Shows the user's documents in three swipeable tabs, one list each for pending, signed and
 * rejected documents. Arguments are read after injection, so the starting tab index is known
 * before the views exist. Once the views are bound, the pager gets its tabs, the tab strip is
 * linked to the pager, and the host menu entry is selected. A result with request code 39 swaps
 * the host container over to another fragment.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.document;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.vallalia.VallaLiaFragment_;

import com.google.android.material.tabs.TabLayout;
import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity;
import com.elnovik.wisesign.seychelles.app.base.BaseFragment;
import com.elnovik.wisesign.seychelles.help.EDocStatus;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.document_tab_fragment)
public class DocumentTabFragment extends BaseFragment {

	@Pref
	VirtualTokenPrefs prefs;

	@ViewById(R.id.tabs)
	TabLayout tabLayout;
	@ViewById(R.id.viewpager)
	ViewPager viewPager;

	DocumentListFragment pendingFragment;
	DocumentListFragment signedFragment;
	DocumentListFragment rejectedFragment;

	/**
	 * Position of the tab shown first, taken from the "data" argument; it stays 0 (Pending) when
	 * there are no arguments, and getInt also yields 0 when the key is absent.
	 */
	private int initialTab = 0;

	@AfterInject
	void readArguments() {

		Bundle bundle = getArguments();

		if( bundle != null ) {

			initialTab = bundle.getInt("data");
		}
	}

	@AfterViews
	void setupViews() {

			getActivity().setTitle(R.string.home_document_title);


			setupPager(viewPager);
			tabLayout.setupWithViewPager(viewPager);
			setToolbarTitle();

			CommonUtils.isGroupActivated(prefs);

	}

	/**
	 * The cast succeeds only when the host is a MainActivity; any other host throws, the exception
	 * is caught and printed, and only the menu selection is skipped.
	 */
	private void setToolbarTitle() {

		try {

			MainActivity activity = (MainActivity) getActivity();
			activity.selectMenuItem(this.getString( R.string.home_document_title ));
		} catch( Exception ex ) {
			ex.printStackTrace();
		}
	}

	/**
	 * Tabs are added in the order Pending, Signed, Rejected, so their positions are 0, 1 and 2;
	 * for example an initialTab of 2 opens the Rejected list.
	 */
	private void setupPager(final ViewPager viewPager) {

		TabPagerAdapter adapter = new TabPagerAdapter( getChildFragmentManager() );

		pendingFragment = DocumentListFragment.newInstance(EDocStatus.Pending);
		signedFragment = DocumentListFragment.newInstance(EDocStatus.Signed);
		rejectedFragment = DocumentListFragment.newInstance(EDocStatus.Rejected);


			adapter.addTab(pendingFragment, getString(R.string.waiting));
		adapter.addTab(signedFragment, getString(R.string.done));
		adapter.addTab(rejectedFragment, getString(R.string.reject));


		// A limit of 3 is more than the two neighbours any page can have among three tabs, so
		// every list fragment stays alive while the user swipes.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// The adapter must be set before setCurrentItem, because ViewPager has no pages to select
		// until then; it clamps an out-of-range index to the last page.
		viewPager.setAdapter( adapter );
		viewPager.setCurrentItem( initialTab );
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 39 with RESULT_OK replaces the container; cancelled or other results
		// are ignored.
		if (requestCode == 39 && resultCode == Activity.RESULT_OK)
			replaceFragment((AppCompatActivity) getActivity(), R.id.container, new VallaLiaFragment_());
	}

	/**
	 * Keeps fragments and titles in two parallel lists filled together by addTab, so one index
	 * serves both; every addTab here happens before the adapter is attached.
	 */
	private class TabPagerAdapter extends FragmentPagerAdapter {

		private final List<Fragment> fragments = new ArrayList<>();
		private final List<String>    titles    = new ArrayList<>();


		TabPagerAdapter(FragmentManager childFragmentManager) {
			super( childFragmentManager );
		}

		void addTab(Fragment fragment, String title) {

			this.fragments.add(fragment);
			this.titles.add(title);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get( position );
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get( position );
		}
	}
}
