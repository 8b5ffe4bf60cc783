/*
 * Feeds Country names to a list view, one row per country, each row showing only the name.
 * setCountries swaps in the list by reference. getCount and getItem treat a null list as empty.
 * getView inflates a row on first use and afterwards reuses recycled rows through a ViewHolder
 * stored in the view's tag.
 */
package com.elnovik.wisesign.seychelles.app.activity.authen;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.model.Country;

import java.util.ArrayList;

public class CountriesAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity activity;

	private ArrayList<Country> countries = new ArrayList<Country>();

	public CountriesAdapter(Activity activity) {
		super();
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	/**
	 * Only replaces the reference and does not notify the list. The caller must call
	 * notifyDataSetChanged for the new rows to show.
	 */
	public void setCountries(ArrayList<Country> countries) {
		this.countries = countries;
	}

	@Override
	public int getCount() {
		// A null list reports 0 rows, so the list never calls getView for it.
		return countries == null ? 0 : countries.size();
	}

	@Override
	public Object getItem(int position) {
		return countries == null ? null : countries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list is replaced or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String country = countries.get(position).getName();
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view. The TextView lookup is cached
		// in the tag so reused rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_countries_list_item, null);
			holder = new ViewHolder();
			holder.nameText = (TextView)convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.nameText.setText(country);
		return convertView;
	}

	static class ViewHolder {
		TextView nameText;
	}

}
