package app.resources;

import com.elnovik.wisesign.seychelles.R;

/**
 * Layout resource ids of the capture screens, as compile-time constants taken from the generated R.
 */
public final class LayoutIds {
    public static final int activity_camera = R.layout.activity_camera;
    public static final int fragment_consent = R.layout.fragment_consent;
    public static final int fragment_tutorial = R.layout.fragment_tutorial;

    private LayoutIds() {
    }
}
