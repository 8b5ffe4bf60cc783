/*
 * Concrete activity that wires BasePinActivity to its layout. It binds every annotated view field
 * by id, attaches click listeners that forward to the digit and remove handlers, routes the
 * toolbar home item to onHomePressed, and then runs initViews. onCreate sets the order: this
 * instance registers as a listener on its own notifier, super.onCreate runs, and only then is the
 * layout set, whose setContentView call triggers onViewChanged. Any later setContentView call
 * repeats the binding, so the fields always refer to the current content view. A small map keyed
 * by class stores beans that other code puts in.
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
 * Serves as both the view source (HasViews) and the listener (OnViewChangedListener) for its own
 * notifier, so onViewChanged looks views up through internalFindViewById on this activity.
 */
public final class BasePinActivity_ extends BasePinActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * A notifier for this instance alone. onCreate makes it the current notifier while init_
     * registers, so the registration lands here and not on whichever notifier was current before.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Holds at most one bean per class key; putBean with an existing key replaces the earlier
     * bean.
     */
    private final Map<Class<?>, Object> beanMap_ = new HashMap<>();

    /**
     * Registers this activity on whatever notifier is current, which is onViewChangedNotifier_
     * only because onCreate swapped it in just before this call.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put. The cast holds because putBean's signature
        // only accepts a bean of the key's type.
        return (T) beanMap_.get(beanClass);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets onViewChanged look up views through the HasViews interface; returns null when the
        // id is not in the current content view.
        return findViewById(id);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beanMap_.put(beanClass, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier and keeps the previous one so it can be put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous notifier back before the layout is set. The registration made in init_
        // stays on onViewChangedNotifier_, which setContentView notifies directly.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here, after super.onCreate, triggers onViewChanged through the
        // override below, so field binding and initViews both happen inside onCreate.
        setContentView(R.layout.pin_activity_update);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change rebinds every field and listener and runs initViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is consumed here and returns true after onHomePressed; other items go to the
        // superclass, whose result is returned.
        boolean returnValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onHomePressed();
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field lookups come first so that initViews, called at the end, sees them filled. An id
        // missing from the layout leaves its field null.
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        savePinButton = hasViews.internalFindViewById(R.id.btnSavePin);
        titleText = hasViews.internalFindViewById(R.id.tvTitle);
        enteredPinInfoText = hasViews.internalFindViewById(R.id.tvInfoEnteredPin);
        firstPinImage = hasViews.internalFindViewById(R.id.imgFirst);
        secondPinImage = hasViews.internalFindViewById(R.id.imgSecond);
        thirdPinImage = hasViews.internalFindViewById(R.id.imgThird);
        fourthPinImage = hasViews.internalFindViewById(R.id.imgFour);
        pinLayout = hasViews.internalFindViewById(R.id.relPin);
        // The digit labels are stored in fields for highlightDigit and are also used as extra
        // click targets below.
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
        // The digit key containers are needed only to attach listeners, so they are kept in
        // locals.
        View view_btnOne = hasViews.internalFindViewById(R.id.btnOne);
        View view_btnTwo = hasViews.internalFindViewById(R.id.btnTwo);
        View view_btnThree = hasViews.internalFindViewById(R.id.btnThree);
        View view_btnFour = hasViews.internalFindViewById(R.id.btnFour);
        View view_btnFive = hasViews.internalFindViewById(R.id.btnFive);
        View view_btnSix = hasViews.internalFindViewById(R.id.btnSix);
        View view_btnSeven = hasViews.internalFindViewById(R.id.btnSeven);
        View view_btnEight = hasViews.internalFindViewById(R.id.btnEight);
        View view_btnNine = hasViews.internalFindViewById(R.id.btnNine);
        View view_btnZero = hasViews.internalFindViewById(R.id.btnZero);
        View view_btnRemove = hasViews.internalFindViewById(R.id.btnRemove);

        // Each listener is attached only when its view was found. Every digit has three click
        // targets (the key and its two labels), all calling the same handler, so a tap anywhere on
        // a key appends exactly one digit.
        if (view_btnOne != null) {
            view_btnOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOneClick();
                }

            });
        }
        if (oneFirstText != null) {
            oneFirstText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOneClick();
                }
            });
        }
        if (oneSecondText != null) {
            oneSecondText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOneClick();
                }
            });
        }
        if (view_btnTwo != null) {
            view_btnTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTwoClick();
                }

            });
        }
        if (twoFirstText != null) {
            twoFirstText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTwoClick();
                }
            });
        }
        if (twoSecondText != null) {
            twoSecondText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTwoClick();
                }

            });
        }
        if (view_btnThree != null) {
            view_btnThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onThreeClick();
                }

            });
        }
        if (threeFirstText != null) {
            threeFirstText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onThreeClick();
                }
            });
        }
        if (threeSecondText != null) {
            threeSecondText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onThreeClick();
                }

            });
        }
        if (view_btnFour != null) {
            view_btnFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFourClick();
                }

            });
        }
        if (fourFirstText != null) {
            fourFirstText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFourClick();
                }
            });
        }
        if (fourSecondText != null) {
            fourSecondText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFourClick();
                }

            });
        }
        if (view_btnFive != null) {
            view_btnFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFiveClick();
                }

            });
        }
        if (fiveFirstText != null) {
            fiveFirstText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFiveClick();
                }
            });
        }
        if (fiveSecondText != null) {
            fiveSecondText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFiveClick();
                }

            });
        }
        if (view_btnSix != null) {
            view_btnSix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSixClick();
                }

            });
        }
        if (sixFirstText != null) {
            sixFirstText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSixClick();
                }
            });
        }
        if (sixSecondText != null) {
            sixSecondText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSixClick();
                }

            });
        }
        if (view_btnSeven != null) {
            view_btnSeven.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSevenClick();
                }

            });
        }
        if (sevenFirstText != null) {
            sevenFirstText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSevenClick();
                }
            });
        }
        if (sevenSecondText != null) {
            sevenSecondText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSevenClick();
                }

            });
        }
        if (view_btnEight != null) {
            view_btnEight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onEightClick();
                }

            });
        }
        if (eightFirstText != null) {
            eightFirstText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onEightClick();
                }
            });
        }
        if (eightSecondText != null) {
            eightSecondText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onEightClick();
                }

            });
        }
        if (view_btnNine != null) {
            view_btnNine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNineClick();
                }

            });
        }
        if (nineFirstText != null) {
            nineFirstText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNineClick();
                }
            });
        }
        if (nineSecondText != null) {
            nineSecondText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNineClick();
                }

            });
        }
        if (view_btnZero != null) {
            view_btnZero.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onZeroClick();
                }

            });
        }
        if (zeroFirstText != null) {
            zeroFirstText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onZeroClick();
                }
            });
        }
        if (zeroSecondText != null) {
            zeroSecondText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onZeroClick();
                }

            });
        }
        // The remove key has a single click target and no labels to highlight.
        if (view_btnRemove != null) {
            view_btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRemoveClick();
                }

            });
        }
        // Runs last, after all fields and listeners are set, because initViews uses toolbar and
        // the other bound views.
        initViews();
    }
}
