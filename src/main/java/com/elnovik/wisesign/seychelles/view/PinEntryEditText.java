package com.elnovik.wisesign.seychelles.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Code entry box of the app, drawn by com.alimuzaffar.lib.pin.PinEntryEditText (whose
 * OnPinEnteredListener is reachable as PinEntryEditText.OnPinEnteredListener), plus clear().
 */
public class PinEntryEditText extends com.alimuzaffar.lib.pin.PinEntryEditText {

    public PinEntryEditText(Context context) {
        super(context);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Removes every entered character and the error state, leaving the boxes empty.
     */
    public void clear() {
        setError(false);
        setText("");
    }
}
