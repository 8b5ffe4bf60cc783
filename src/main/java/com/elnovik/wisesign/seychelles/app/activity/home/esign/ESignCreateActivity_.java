/*
 * Wires ESignCreateActivity. Before the base onCreate runs it creates the preferences and reads the
 * "KEY_E_SIGN" extra. It then inflates activity_e_sign_create; the notice that follows binds the
 * toolbar, the drawing pad and the two buttons, attaches the clear and save handlers and calls
 * setupViews. Up in the action bar goes to onHomeSelected.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.esign;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.model.ESign;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ESignCreateActivity_ extends ESignCreateActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    private void init_(Bundle savedInstanceState)
    {
        prefs = new VirtualTokenPrefs(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * eSign is assigned only when the key is present, so a missing extra leaves it null.
     */
    private void injectExtras_()
    {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("KEY_E_SIGN"))
        {
            eSign = (ESign) extras.getSerializable("KEY_E_SIGN");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_e_sign_create);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> T getBean(Class<T> key)
    {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value)
    {
        beans_.put(key, value);
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        signaturePad = (SignaturePadView) hasViews.internalFindViewById(R.id.signView);
        clearButton = (ImageButton) hasViews.internalFindViewById(R.id.imvClear);
        saveButton = (Button) hasViews.internalFindViewById(R.id.btnSave);
        if (clearButton != null)
        {
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    onClearClick();
                }
            });
        }
        if (saveButton != null)
        {
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    onSaveClick();
                }
            });
        }
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            onHomeSelected();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
