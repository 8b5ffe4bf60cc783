/*
 * Turns a list of document type codes into list rows, each showing a readable title and an icon,
 * and hands the tapped row's raw code to a MessageListener. getView builds and fills a row only
 * when no recycled view is passed in. getItemViewType and getViewTypeCount give each position its
 * own view type, so a row built for one code is handed back only for that same position.
 */
package app.dallefen.launcher.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.callbacks.MessageListener;
import app.resources.DrawableResources;
import app.resources.LayoutResources;
import app.resources.ViewIds;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class will show list of the Supported document type available with user
 *
 *
 */

public class DocumentTypeAdapter implements ListAdapter
{

    Context context;

    /**
     * Raw type codes, read by position for the count and every row; underscores in them become
     * spaces for display and icon lookup.
     */
    ArrayList<String> types;

    /**
     * Receives the raw code, not the display title, when a row is clicked.
     */
    MessageListener listener;

    public DocumentTypeAdapter(Context mContext, ArrayList<String> list, MessageListener listener)
    {


        this.types = list;

        this.context = mContext;

        this.listener = listener;

    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer)
    {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer)
    {

    }

    //method to form the string
    private String toTitleCase(String s)
    {
        // Capitalises the first letter of each run of letters and lowercases the rest, leaving
        // other characters untouched, e.g. "CREDIT or debit card" becomes "Credit Or Debit Card".
        StringBuffer sb = new StringBuffer();
        Pattern p = Pattern.compile ( "([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(s);
        while(m.find())
            m.appendReplacement(sb, m.group(1).toUpperCase() + m.group(2).toLowerCase());
        return m.appendTail(sb).toString();
    }

    @Override
    public int getCount()
    {
        return types.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position boxed as an Integer, not the type code.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Final so the click listener below can capture it; the code is fixed when the row is
        // first built.
        final String type = types.get(position);

        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(LayoutResources.supported_type_item, null);

            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listener.onMessage(type);

                }
            });
            TextView txtTitle = convertView.findViewById(ViewIds.title);

            ImageView mImage = convertView.findViewById(ViewIds.list_image);

            // Title steps, e.g. "id_card" becomes "id card", then "Id Card", then the special case
            // "ID Card"; "printed" and "handwritten" gain the word "Note".
            String name = type.replaceAll("_", " ");
            name = toTitleCase(name);
            if(name.equalsIgnoreCase("Id card")){
                name = "ID Card";
            }else if(name.equalsIgnoreCase("Printed")){
                name = "Printed Note";
            }else if(name.equalsIgnoreCase("Handwritten")){
                name = "Handwritten Note";
            }
            txtTitle.setText(name);

            int mDrawable = DrawableResources.default_type;

            String nameLowercase = type.replaceAll("_", " ");

            // Matches the code with underscores turned to spaces, ignoring case, e.g.
            // "DRIVING_LICENSE" gives driving_license_type; a code matching none keeps
            // default_type.
            mDrawable = nameLowercase.equalsIgnoreCase("passport") ? DrawableResources.passport_type : nameLowercase.equalsIgnoreCase("id card") ? DrawableResources.id_card_type : nameLowercase.equalsIgnoreCase("driving license") ? DrawableResources.driving_license_type : nameLowercase.equalsIgnoreCase("credit or debit card") ? DrawableResources.credit_card_type :
                    nameLowercase.equalsIgnoreCase("utility bill") ? DrawableResources.utility_bill_type : nameLowercase.equalsIgnoreCase("bank statement") ? DrawableResources.bank_statement_type : nameLowercase.equalsIgnoreCase("rent agreement") ? DrawableResources.rent_aggrigation_type : nameLowercase.equalsIgnoreCase("employer letter") ? DrawableResources.employer_later_type :
                            nameLowercase.equalsIgnoreCase("insurance agreement") ? DrawableResources.insurance_aggrement_type : nameLowercase.equalsIgnoreCase("tax bill") ? DrawableResources.tax_bill_type : nameLowercase.equalsIgnoreCase("printed") ? DrawableResources.printed_type : nameLowercase.equalsIgnoreCase("handwritten") ? DrawableResources.handwrittern_type : mDrawable;

            mImage.setImageResource(mDrawable);

        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position)
    {
        // One view type per position means a recycled view only returns for the row it was built
        // for, which is why getView can skip filling a non-null convertView.
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        // At least one type is reported, so an empty list still gives a valid count.
        return Math.max(1, types.size());
    }

    @Override
    public boolean isEmpty()
    {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return true;
    }
}
