/*
 * Subclass of ChallengeCodeActivity that carries out what its AndroidAnnotations markers declare:
 * it injects preferences and string resources, binds views by id, attaches the submit click and
 * routes the Up menu item. Fields are filled before super.onCreate. Views are looked up only when
 * setContentView notifies this instance's OnViewChangedNotifier, and setupViews runs last so that
 * it sees bound views.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.secure;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.view.PinEntryEditText;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChallengeCodeActivity_ extends ChallengeCodeActivity implements HasViews, BeanHolder, OnViewChangedListener {

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	/**
	 * This instance's notifier is swapped in while fields are injected, so
	 * registerOnViewChangedListener attaches this activity to it. The previous notifier is
	 * restored after super.onCreate, and only then is the layout set, which triggers
	 * onViewChanged.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		injectFields_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		setContentView(R.layout.activity_challenge_code);
	}

	/**
	 * The labels are loaded here so that onSubmitClicked can compare the button text against
	 * submitLabel before any click can arrive.
	 */
	private void injectFields_(Bundle savedInstanceState) {
		Resources resources_ = this.getResources();
		prefs = new VirtualTokenPrefs(this);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		submitLabel = resources_.getString(R.string.btn_submit);
		goHomeLabel = resources_.getString(R.string.btn_go_home);
	}

	/**
	 * Every setContentView overload notifies the listener, so views are re-bound however the
	 * layout is set.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	/**
	 * A missing button simply gets no click handler. setupViews must come after the lookups
	 * because it attaches the PIN listener to challengeCodeField, and it runs again each time the
	 * content view is set.
	 */
	@Override
	public void onViewChanged(HasViews hasViews) {
		challengeCodeField = (PinEntryEditText) hasViews.internalFindViewById(R.id.edtChallengeCode);
		secureCodeField = (PinEntryEditText) hasViews.internalFindViewById(R.id.edtSecureCode);
		secureCodeLabel = (TextView) hasViews.internalFindViewById(R.id.tvSecureCodeLabel);
		submitButton = (Button) hasViews.internalFindViewById(R.id.btnSubmit);
		if (submitButton != null) {
			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ChallengeCodeActivity_.this.onSubmitClicked();
				}
			});
		}
		setupViews();
	}

	/**
	 * Only the Up item is handled here; any other item falls through to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onHomeSelected();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Beans are keyed by class, so a later put for the same class replaces the earlier bean.
	 */
	@Override
	public <T> void putBean(Class<T> beanClass, T bean) {
		beans_.put(beanClass, bean);
	}

	@Override
	public <T> T getBean(Class<T> beanClass) {
		return (T) beans_.get(beanClass);
	}

}
