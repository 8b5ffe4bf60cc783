/*
 * Subclass of TwitterShareActivity that does the wiring its annotations declare. It reads the
 * CON_KEY_MSG extra into message, binds the toolbar, status text and message field, makes the
 * status text run onUnlinkClicked, inflates the share menu and routes Up and share to their
 * handlers. Extras are read before super.onCreate. View lookups and initViews wait until
 * setContentView notifies this instance, so initViews can safely fill the message field.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elnovik.wisesign.seychelles.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TwitterShareActivity_ extends TwitterShareActivity implements HasViews, BeanHolder, OnViewChangedListener {

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This instance's notifier is active only while fields are injected and super.onCreate
		// runs; the layout is set afterwards, which triggers onViewChanged.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		injectFields_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		setContentView(R.layout.module_twitter_share);
	}

	private void injectFields_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		readExtras();
	}

	/**
	 * message is assigned only when the key is present, so a missing extra leaves it null.
	 */
	private void readExtras() {
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("CON_KEY_MSG")) {
				message = extras.getString("CON_KEY_MSG");
			}
		}
	}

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
	 * initViews runs after the lookups because it writes to messageField and statusText.
	 */
	@Override
	public void onViewChanged(HasViews hasViews) {
		toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
		statusText = (TextView) hasViews.internalFindViewById(R.id.textViewUnlink);
		messageField = (EditText) hasViews.internalFindViewById(R.id.editTextMSG);
		if (statusText != null) {
			statusText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					TwitterShareActivity_.this.onUnlinkClicked();
				}
			});
		}
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_twitter_share, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Up closes the screen, and the share action runs validation and then posting or login.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackSelected();
				return true;
			case R.id.actionShare:
				onShareSelected();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public <T> void putBean(Class<T> beanClass, T bean) {
		beans_.put(beanClass, bean);
	}

	@Override
	public <T> T getBean(Class<T> beanClass) {
		return (T) beans_.get(beanClass);
	}

	/**
	 * A replacement intent re-reads its extras, so message follows the newest CON_KEY_MSG.
	 */
	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		readExtras();
	}
}
