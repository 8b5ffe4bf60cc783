/*
 * Ties VirtualTokenAuthenActivity's annotations into the activity lifecycle. onCreate sets
 * authPrefs, the two button strings and the account extra before super.onCreate. setContentView
 * then fires the notifier, which binds views, attaches the PIN button click and runs initViews.
 * The menu's Done item and results for request code 31 are routed to the annotated methods. By the
 * time initViews, a click or a result runs, authPrefs, editPinText and account are already in
 * place.
 */
package com.elnovik.wisesign.seychelles.app.activity.authentication;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VirtualTokenAuthenActivity_
    extends VirtualTokenAuthenActivity
    implements BeanHolder, HasViews , OnViewChangedListener
{

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * Must finish before setContentView: initViews reads editPinText and authPrefs, and the Done
     * path reads account.
     */
    private void injectFields_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        authPrefs = new VirtualTokenPrefs(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        createPinText = resources_.getString(R.string.btn_pin_create);
        editPinText = resources_.getString(R.string.btn_pin_edit);
        injectExtras_();
        loadAccountExtra();
    }

    private void injectExtras_() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("isInEditAuthenticationProcess")) {
            isEditAuthenticationProcess = extras.getBoolean("isInEditAuthenticationProcess");
        }
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T extends View >T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Only request code 31 is dispatched. Missing data or extras become an empty Bundle, so
     * onPinSetResult receives null and treats it as no PIN.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 31:
                Bundle bundle_;
                if ((data!= null)&&(data.getExtras()!= null)) {
                    bundle_ = data.getExtras();
                } else {
                    bundle_ = new Bundle();
                }
                onPinSetResult(resultCode, bundle_.getString("key_pin"));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap lets injectFields_ register this activity with its own notifier. The
        // previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        injectFields_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call triggers onViewChanged, which binds views and runs initViews.
        setContentView(R.layout.activity_virtual_token_authen);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // menu_authen supplies the actionDone item handled below.
        menuInflater.inflate(R.menu.menu_authen, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only actionDone is handled here; other items, such as home, go to the superclass.
        if (item.getItemId() == R.id.actionDone) {
            onDoneClicked();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        // Layout ids differ from the field names (cbxFingerPrint, btnPin and so on), so the
        // mapping is written out here.
        fingerPrintCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.cbxFingerPrint));
        passwordCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.cbxPassword));
        pinCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.cbxPin));
        patternCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.cbxPattern));
        pinButton = ((Button) hasViews.internalFindViewById(R.id.btnPin));
        {
            View view = pinButton;
            // The click handler is attached only if the layout has the button. Without it,
            // openPinSetup cannot be reached.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View clickedView) {
                        VirtualTokenAuthenActivity_.this.openPinSetup();
                    }

                }
                );
            }
        }
        // Runs last so every view field is bound before initViews touches them.
        initViews();
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

}
