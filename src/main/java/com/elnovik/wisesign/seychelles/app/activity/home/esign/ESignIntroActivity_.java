/*
 * Wires up the fields and callbacks of ESignIntroActivity. onCreate creates the preferences and
 * runs afterInject. It then inflates the layout, which notifies this object. In response it looks
 * up the toolbar, the button, the text and image views, attaches the click handlers and calls
 * setupViews. Beans are kept in a map keyed by class for BeanHolder callers. Every setContentView
 * variant sends the notice, so the views are bound again whenever the content is replaced.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.esign;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ESignIntroActivity_ extends ESignIntroActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; each setContentView fires it, which is what makes
     * onViewChanged run after a layout change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * Runs before super.onCreate, so preferences is set and afterInject has already run when the
     * base class's onCreate executes. The listener registration goes to whichever notifier is
     * current at that moment, which onCreate has made onViewChangedNotifier_.
     */
    private void initComponents(Bundle bundle)
    {
        preferences = new VirtualTokenPrefs(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
    }

    @Override
    public <T> T getBean(Class<T> key)
    {
        // Unchecked cast; a key that was never passed to putBean yields null.
        return (T) beans_.get(key);
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // Makes this instance's notifier the current one so the registration inside initComponents
        // lands on it; the previous notifier is put back right after super.onCreate.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initComponents(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // The layout is inflated last, so the view fields are still null during afterInject and
        // super.onCreate; inflating it triggers onViewChanged.
        setContentView(R.layout.activity_esign_intro);
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        toolbar = (Toolbar)hasviews.internalFindViewById(R.id.toolbar);
        fab = (FloatingActionButton)hasviews.internalFindViewById(R.id.fab);
        emptyText = (TextView)hasviews.internalFindViewById(R.id.tvEmptyESign);
        signatureImage = (ImageView)hasviews.internalFindViewById(R.id.imgESign);
        addButton = (ImageButton)hasviews.internalFindViewById(R.id.imbDeleteESign);
        // A view missing from the layout leaves its field null, so a click handler is attached
        // only when the lookup found the view.
        if (fab != null)
            fab.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onAddClick();
                }

            }
);
        if (addButton != null)
            addButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onDeleteButtonClick();
                }

            }
);
        // Called only after every view field is assigned, so setupViews can use them.
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        switch (menuitem.getItemId())
        {
        // The one menu id handled here is consumed by onHomeOptionSelected; every other id falls
        // through to the superclass.
        case 16908332: 
            onHomeOptionSelected();
            return true;
        }
        return super.onOptionsItemSelected(menuitem);
    }

    @Override
    public <T> void putBean(Class<T> key, T value)
    {
        beans_.put(key, value);
    }

    @Override
    public void setContentView(int i)
    {
        // Notifying after the superclass has installed the content is what drives onViewChanged;
        // without it no view field would ever be set.
        super.setContentView(i);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

}
