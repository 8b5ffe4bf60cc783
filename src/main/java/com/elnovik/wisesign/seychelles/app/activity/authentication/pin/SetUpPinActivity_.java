/*
 * Subclass of SetUpPinActivity that builds its PIN-entry screen. It inflates the layout, finds the
 * toolbar, the PIN indicator images and the keypad views, and connects their clicks to the
 * superclass's digit, remove, continue and save methods. During onCreate it makes its own
 * OnViewChangedNotifier the current one, so that init_ registers this activity as a listener on
 * it. Every setContentView variant then fires that notifier, which calls onViewChanged to bind the
 * view fields. Those fields stay unset until the setContentView call at the end of onCreate, so
 * super.onCreate runs before any of them is assigned.
 */
package com.elnovik.wisesign.seychelles.app.activity.authentication.pin;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.elnovik.wisesign.seychelles.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Implements BeanHolder for a small per-activity bean store, HasViews so view lookups go through
 * internalFindViewById, and OnViewChangedListener so it receives the callback that binds its
 * views.
 */
public final class SetUpPinActivity_ extends SetUpPinActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; the setContentView overrides fire it, and its one listener
     * is this activity, registered in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by class, holding at most one bean per class, with no entries until putBean
     * is called.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle bundle) {
        // Makes this activity's notifier the current one and keeps the previous one, so the static
        // registration in init_ lands on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        // Runs while this activity's notifier is still current and before any view field here is
        // bound, so the superclass's onCreate must not rely on those views.
        super.onCreate(bundle);
        // Restores the previous notifier, so later static registrations are not attached to this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the swap is undone, this still goes through the override below, which fires
        // onViewChangedNotifier_ and so runs onViewChanged with the views of pin_activity_update.
        setContentView(R.layout.pin_activity_update);
    }

    /**
     * The saved state is not read; the only setup is registering the view-change listener.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item, the toolbar's up control, is handled by onHomePressed and consumed by
        // returning true; any other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onHomePressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each content-view overload calls the superclass first and then notifies, so onViewChanged
     * looks views up in the hierarchy that was just set.
     */
    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        // Returns null when no bean was stored for beanClass; the cast is unchecked, but putBean's
        // signature keeps each value of the type of its key.
        return (T) beans_.get(beanClass);
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(beanClass, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The return type is taken from the caller's assignment, so a view whose type does not
        // match the field fails with a ClassCastException at that assignment.
        return findViewById(id);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Same notify step as the layout-id overload, so views are bound however the content is
        // set.
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Runs after every setContentView, so each call binds the fields and attaches the listeners
     * again for the current hierarchy. An id missing from the layout yields null, and the null
     * checks below then skip that listener.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields are declared in BasePinActivity; SetUpPinActivity reads them once they are bound.
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        savePinButton = hasViews.internalFindViewById(R.id.btnSavePin);
        titleText = hasViews.internalFindViewById(R.id.tvTitle);
        enteredPinInfoText = hasViews.internalFindViewById(R.id.tvInfoEnteredPin);
        firstPinImage = hasViews.internalFindViewById(R.id.imgFirst);
        secondPinImage = hasViews.internalFindViewById(R.id.imgSecond);
        thirdPinImage = hasViews.internalFindViewById(R.id.imgThird);
        fourthPinImage = hasViews.internalFindViewById(R.id.imgFour);
        pinLayout = hasViews.internalFindViewById(R.id.relPin);
        oneFirstText = hasViews.internalFindViewById(R.id.tvOne1);
        oneSecondText = hasViews.internalFindViewById(R.id.tvOne2);
        twoFirstText = hasViews.internalFindViewById(R.id.tvTwo1);
        twoSecondText = hasViews.internalFindViewById(R.id.tvTwo2);
        threeFirstText = hasViews.internalFindViewById(R.id.tvThree1);
        threeSecondText = hasViews.internalFindViewById(R.id.tvThree2);
        fourFirstText = hasViews.internalFindViewById(R.id.tvFour1);
        fourSecondText = hasViews.internalFindViewById(R.id.tvFour2);
        fiveFirstText = hasViews.internalFindViewById(R.id.tvFive1);
        fiveSecondText = hasViews.internalFindViewById(R.id.tvFive2);
        sixFirstText = hasViews.internalFindViewById(R.id.tvSix1);
        sixSecondText = hasViews.internalFindViewById(R.id.tvSix2);
        sevenFirstText = hasViews.internalFindViewById(R.id.tvSeven1);
        sevenSecondText = hasViews.internalFindViewById(R.id.tvSeven2);
        eightFirstText = hasViews.internalFindViewById(R.id.tvEight1);
        eightSecondText = hasViews.internalFindViewById(R.id.tvEight2);
        nineFirstText = hasViews.internalFindViewById(R.id.tvNine1);
        nineSecondText = hasViews.internalFindViewById(R.id.tvNine2);
        zeroFirstText = hasViews.internalFindViewById(R.id.tvZero1);
        zeroSecondText = hasViews.internalFindViewById(R.id.tvZero2);
        // The key buttons are held only in locals because they are needed just to attach click
        // listeners.
        View view = hasViews.internalFindViewById(R.id.btnOne);
        View view_ = hasViews.internalFindViewById(R.id.btnTwo);
        View view_1 = hasViews.internalFindViewById(R.id.btnThree);
        View view_2 = hasViews.internalFindViewById(R.id.btnFour);
        View view_3 = hasViews.internalFindViewById(R.id.btnFive);
        View view_4 = hasViews.internalFindViewById(R.id.btnSix);
        View view_5 = hasViews.internalFindViewById(R.id.btnSeven);
        View view_6 = hasViews.internalFindViewById(R.id.btnEight);
        View view_7 = hasViews.internalFindViewById(R.id.btnNine);
        View view_8 = hasViews.internalFindViewById(R.id.btnZero);
        View view_9 = hasViews.internalFindViewById(R.id.btnRemove);
        View view_10 = hasViews.internalFindViewById(R.id.btnOpenMainActivity);
        // Each digit key has a button and two text views, and all three call the same method. For
        // example, a tap on btnOne, tvOne1 or tvOne2 calls onOneClick, so the digit is entered
        // wherever on the key the user taps.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onOneClick();
                }

            }
            );
        }
        if (oneFirstText != null) {
            oneFirstText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onOneClick();
                }

            }
            );
        }
        if (oneSecondText != null) {
            oneSecondText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onOneClick();
                }

            }
            );
        }
        // Digit two follows the same pattern, with its button calling onTwoClick.
        if (view_ != null) {
            view_.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onTwoClick();
                }

            }
            );
        }
        if (twoFirstText != null) {
            twoFirstText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onTwoClick();
                }

            }
            );
        }
        if (twoSecondText != null) {
            twoSecondText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onTwoClick();
                }

            }
            );
        }
        // Digit three: btnThree, tvThree1 and tvThree2 each call onThreeClick.
        if (view_1 != null) {
            view_1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onThreeClick();
                }

            }
            );
        }
        if (threeFirstText != null) {
            threeFirstText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onThreeClick();
                }

            }
            );
        }
        if (threeSecondText != null) {
            threeSecondText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onThreeClick();
                }

            }
            );
        }
        // Digit four: btnFour, tvFour1 and tvFour2 each call onFourClick.
        if (view_2 != null) {
            view_2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onFourClick();
                }

            }
            );
        }
        if (fourFirstText != null) {
            fourFirstText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onFourClick();
                }

            }
            );
        }
        if (fourSecondText != null) {
            fourSecondText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onFourClick();
                }

            }
            );
        }
        // Digit five: btnFive, tvFive1 and tvFive2 each call onFiveClick.
        if (view_3 != null) {
            view_3.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onFiveClick();
                }

            }
            );
        }
        if (fiveFirstText != null) {
            fiveFirstText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onFiveClick();
                }

            }
            );
        }
        if (fiveSecondText != null) {
            fiveSecondText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onFiveClick();
                }

            }
            );
        }
        // Digit six: btnSix, tvSix1 and tvSix2 each call onSixClick.
        if (view_4 != null) {
            view_4.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSixClick();
                }

            }
            );
        }
        if (sixFirstText != null) {
            sixFirstText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSixClick();
                }

            }
            );
        }
        if (sixSecondText != null) {
            sixSecondText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSixClick();
                }

            }
            );
        }
        // Digit seven: btnSeven, tvSeven1 and tvSeven2 each call onSevenClick.
        if (view_5 != null) {
            view_5.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSevenClick();
                }

            }
            );
        }
        if (sevenFirstText != null) {
            sevenFirstText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSevenClick();
                }

            }
            );
        }
        if (sevenSecondText != null) {
            sevenSecondText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSevenClick();
                }

            }
            );
        }
        // Digit eight: btnEight, tvEight1 and tvEight2 each call onEightClick.
        if (view_6 != null) {
            view_6.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onEightClick();
                }

            }
            );
        }
        if (eightFirstText != null) {
            eightFirstText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onEightClick();
                }

            }
            );
        }
        if (eightSecondText != null) {
            eightSecondText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onEightClick();
                }

            }
            );
        }
        // Digit nine: btnNine, tvNine1 and tvNine2 each call onNineClick.
        if (view_7 != null) {
            view_7.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onNineClick();
                }

            }
            );
        }
        if (nineFirstText != null) {
            nineFirstText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onNineClick();
                }

            }
            );
        }
        if (nineSecondText != null) {
            nineSecondText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onNineClick();
                }

            }
            );
        }
        // Digit zero: btnZero, tvZero1 and tvZero2 each call onZeroClick.
        if (view_8 != null) {
            view_8.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onZeroClick();
                }

            }
            );
        }
        if (zeroFirstText != null) {
            zeroFirstText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onZeroClick();
                }

            }
            );
        }
        if (zeroSecondText != null) {
            zeroSecondText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onZeroClick();
                }

            }
            );
        }
        // btnRemove calls onRemoveClick, the only action here that goes back a step in PIN entry.
        if (view_9 != null) {
            view_9.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onRemoveClick();
                }

            }
            );
        }
        // The view with id btnOpenMainActivity leaves this screen by calling openMainActivity.
        if (view_10!= null) {
            view_10 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openMainActivity();
                }

            }
            );
        }
        // savePinButton is also kept as a field, so the superclass can use it as well as receive
        // its click in onDoneClick.
        if (savePinButton != null) {
            savePinButton .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onDoneClick();
                }

            }
            );
        }
        // Runs last, after every field is bound and every listener is attached, so initViews can
        // use any view that was found.
        initViews();
    }

}
