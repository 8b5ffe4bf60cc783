/*
 * Extends EnterPinActivity with view binding, keypad click wiring and a per-class object registry
 * built on the AndroidAnnotations view API. onCreate makes its own notifier current and runs
 * init_, which creates the preferences helper, registers this activity as a view listener and
 * reads extras. It then runs the parent onCreate, restores the previous notifier and sets the PIN
 * layout. Every setContentView overload then notifies listeners, so onViewChanged copies views
 * into inherited fields, attaches handlers and calls initViews. View fields are therefore null
 * during the parent onCreate and are usable only after the layout is set.
 */
package com.elnovik.wisesign.seychelles.app.activity.authentication.pin;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Implements BeanHolder to keep objects keyed by class, HasViews to let the notifier look views up
 * by id, and OnViewChangedListener to receive a callback each time the content view changes.
 */
public final class EnterPinActivity_ extends EnterPinActivity implements BeanHolder, HasViews, OnViewChangedListener  {

    /**
     * Owned by this instance; listeners registered while it is current receive the
     * notifyViewChanged calls made by the setContentView overloads below.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    /**
     * Keyed by class, so it holds at most one object per type; putBean with the same class
     * replaces the earlier entry, and getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current and keeps the old one, so the registration inside
        // init_ lands on viewChangedNotifier and not on a notifier left current by another
        // component.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        init_(savedInstanceState);

        // The parent onCreate runs before any layout is set, so every view field is still null at
        // this point, and parent code that touches those fields here would fail.
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so that later registrations elsewhere do not attach to
        // this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, which triggers onViewChanged; this call is what binds
        // the view fields and ends by running initViews.
        setContentView(com.elnovik.wisesign.seychelles.R.layout.pin_activity_update);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the parent has set the new content, so the findViewById lookups in
        // onViewChanged can see the new views; the two overloads below keep the same order.
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // A layout passed as a View rebinds every field and listener just as a resource id does.
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        // Built with this activity as its context before the parent onCreate runs, so it is
        // already set from that point on.
        pinPref = new VirtualTokenPrefs(this);
        // Must run while viewChangedNotifier is current (see onCreate); otherwise onViewChanged is
        // never called and no view fields or listeners get set.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before the parent onCreate and before any view exists, so any values set from the
        // extras are in place by the time initViews runs.
        readExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        savePinButton = (TextView) hasViews.internalFindViewById(R.id.btnSavePin);
        titleText = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
        enteredPinInfoText = (TextView) hasViews.internalFindViewById(R.id.tvInfoEnteredPin);
        firstPinImage = (ImageView) hasViews.internalFindViewById(R.id.imgFirst);
        secondPinImage = (ImageView) hasViews.internalFindViewById(R.id.imgSecond);
        thirdPinImage = (ImageView) hasViews.internalFindViewById(R.id.imgThird);
        fourthPinImage = (ImageView) hasViews.internalFindViewById(R.id.imgFour);
        // The cast fixes the type, so the view with this id must be a LinearLayout in the layout
        // file, and shakeLayout below must be a RelativeLayout.
        pinLayout = (LinearLayout) hasViews.internalFindViewById(R.id.relPin);
        oneFirstText = (TextView) hasViews.internalFindViewById(R.id.tvOne1);
        oneSecondText = (TextView) hasViews.internalFindViewById(R.id.tvOne2);
        twoFirstText = (TextView) hasViews.internalFindViewById(R.id.tvTwo1);
        twoSecondText = (TextView) hasViews.internalFindViewById(R.id.tvTwo2);
        threeFirstText = (TextView) hasViews.internalFindViewById(R.id.tvThree1);
        threeSecondText = (TextView) hasViews.internalFindViewById(R.id.tvThree2);
        fourFirstText = (TextView) hasViews.internalFindViewById(R.id.tvFour1);
        fourSecondText = (TextView) hasViews.internalFindViewById(R.id.tvFour2);
        fiveFirstText = (TextView) hasViews.internalFindViewById(R.id.tvFive1);
        fiveSecondText = (TextView) hasViews.internalFindViewById(R.id.tvFive2);
        sixFirstText = (TextView) hasViews.internalFindViewById(R.id.tvSix1);
        sixSecondText = (TextView) hasViews.internalFindViewById(R.id.tvSix2);
        sevenFirstText = (TextView) hasViews.internalFindViewById(R.id.tvSeven1);
        sevenSecondText = (TextView) hasViews.internalFindViewById(R.id.tvSeven2);
        eightFirstText = (TextView) hasViews.internalFindViewById(R.id.tvEight1);
        eightSecondText = (TextView) hasViews.internalFindViewById(R.id.tvEight2);
        nineFirstText = (TextView) hasViews.internalFindViewById(R.id.tvNine1);
        nineSecondText = (TextView) hasViews.internalFindViewById(R.id.tvNine2);
        zeroFirstText = (TextView) hasViews.internalFindViewById(R.id.tvZero1);
        zeroSecondText = (TextView) hasViews.internalFindViewById(R.id.tvZero2);
        shakeLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.pinIndicator);
        {
            // Each digit has three tap targets, the button and two text labels, all routed to the
            // same handler, so tapping either label enters the same digit as the button. A view
            // absent from the layout is skipped instead of failing, and that tap area is simply
            // lost.
            View view = hasViews.internalFindViewById(R.id.btnOne);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // EnterPinActivity_.this is required because inside the anonymous listener
                        // a plain this refers to the listener, not the activity.
                        EnterPinActivity_.this.onOneClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvOne1);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onOneClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvOne2);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onOneClick();
                    }
                });
            }
        }
        {
            // Digits two through nine repeat the same three-block pattern, each with its own ids
            // and its own handler; adding a tap target means adding another such block.
            View view = hasViews.internalFindViewById(R.id.btnTwo);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onTwoClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvTwo1);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onTwoClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvTwo2);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onTwoClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btnThree);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onThreeClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvThree1);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onThreeClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvThree2);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onThreeClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btnFour);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onFourClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvFour1);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onFourClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvFour2);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onFourClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btnFive);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onFiveClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvFive1);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onFiveClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvFive2);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onFiveClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btnSix);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onSixClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvSix1);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onSixClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvSix2);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onSixClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btnSeven);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onSevenClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvSeven1);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onSevenClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvSeven2);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onSevenClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btnEight);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onEightClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvEight1);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onEightClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvEight2);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onEightClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btnNine);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onNineClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvNine1);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onNineClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvNine2);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onNineClick();
                    }
                });
            }
        }
        {
            // Zero follows the same three-target pattern as the other digits.
            View view = hasViews.internalFindViewById(R.id.btnZero);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onZeroClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvZero1);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onZeroClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvZero2);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onZeroClick();
                    }
                });
            }
        }
        {
            // Removal is bound to the button only; unlike the digits, it has no label targets.
            View view = hasViews.internalFindViewById(R.id.btnRemove);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterPinActivity_.this.onRemoveClick();
                    }
                });
            }
        }
        // Runs after every field and listener above is set, so initViews can rely on the views; it
        // runs again on each later setContentView call.
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives with the id android.R.id.home; it goes to onHomePressed
        // and is consumed by returning true, while every other item falls through to the parent.
        if (item.getItemId() == android.R.id.home) {
            onHomePressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The cast is unchecked and takes whatever type the caller assigns the result to; the result
     * is null when the current content has no view with this id.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public <T> void putBean(Class<T> typedClass, T bean) {
        beans.put(typedClass, bean);
    }

    /**
     * The cast is unchecked, but the map is filled only through putBean, whose signature ties each
     * value to its key's type.
     */
    public <T> T getBean(Class<T> typedClass) {
        return (T) beans.get(typedClass);
    }

}
