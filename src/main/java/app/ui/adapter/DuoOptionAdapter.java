package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnovik.wisesign.seychelles.view.slidemenu.views.DuoOptionView;

import java.util.ArrayList;

/**
 * Supplies DuoOptionView rows for a list of string labels. Every view getView hands out is
 * remembered once, along with the label position it last showed. selectOption uses those pairs to
 * set one state on the view for a given position and the opposite state on every other remembered
 * view.
 */
public class DuoOptionAdapter extends BaseAdapter {
    private ArrayList<String> labels = new ArrayList<>();
    private ArrayList<DuoOptionView> options = new ArrayList<>();
    private ArrayList<Integer> positions = new ArrayList<>();

    public DuoOptionAdapter(ArrayList<String> labels) {
        this.labels = labels;
    }

    /**
     * For example, selectOption(2, true) selects the view showing position 2 and deselects every
     * other one, while selectOption(2, false) does the reverse; views not yet made by getView are
     * unaffected.
     */
    public void selectOption(int index, boolean selected) {
        for (int i = 0; i < options.size(); i++) {
            DuoOptionView option = options.get(i);
            if (positions.get(i) == index) {
                option.setSelected(selected);
            } else {
                option.setSelected(!selected);
            }
        }
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String label = labels.get(position);
        // A recycled view is reused and rebound, so it may now show a different position than
        // before.
        DuoOptionView option = convertView == null ? new DuoOptionView(parent.getContext()) : (DuoOptionView) convertView;
        option.bind(label, null, null);
        // Each view is kept once, with the label position it currently shows. selectOption
        // matches the index against that position.
        int i = options.indexOf(option);
        if (i < 0) {
            options.add(option);
            positions.add(position);
        } else {
            positions.set(i, position);
        }
        return option;
    }
}
