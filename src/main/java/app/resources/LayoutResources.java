package app.resources;

import com.elnovik.wisesign.seychelles.R;

/**
 * Layout resource ids of the capture screens, as compile-time constants taken from the generated R.
 */
public final class LayoutResources {
    public static final int fragment_ready_to_take = R.layout.fragment_ready_to_take;
    public static final int fragment_result = R.layout.fragment_result;
    public static final int fragment_supported_types = R.layout.fragment_supported_types;
    public static final int supported_type_item = R.layout.supported_type_item;

    private LayoutResources() {
    }
}
