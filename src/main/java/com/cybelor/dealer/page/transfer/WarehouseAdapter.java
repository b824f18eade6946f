/*
 * Backs a list of warehouses grouped by sort letter. A letter header appears above the first
 * warehouse of each group, and a divider appears above the others. getView reuses rows through a
 * holder kept in the view tag. It decides on a header by comparing the row's position with
 * getPositionForSection for that row's section, where a section is the char code of the first
 * character of mSortLetter. The list passed in is stored by reference, so changes to it appear
 * after the adapter is notified.
 */
package com.cybelor.dealer.page.transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.Warehouse;

import java.util.List;
import java.util.Locale;

public class WarehouseAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private List<Warehouse> warehouses;
    private LayoutInflater inflater;

    public WarehouseAdapter(Context context, List<Warehouse> warehouses) {
        this.context = context;
        this.warehouses = warehouses;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return warehouses.size();
    }

    @Override
    public Object getItem(int position) {
        return warehouses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final WarehouseViewHolder vh;
        // A row is inflated and its views looked up only when no recycled view is offered;
        // recycled rows reuse the holder stored in their tag.
        if (convertView == null) {
            vh = new WarehouseViewHolder();
            convertView = inflater.inflate(R.layout.sort_item_view, parent, false);
            vh.nameView = (TextView) convertView.findViewById(R.id.auto_brand_images_edit);
            vh.letterView = (TextView) convertView.findViewById(R.id.catalog);
            vh.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(vh);
        } else {
            vh = (WarehouseViewHolder) convertView.getTag();
        }

        Warehouse warehouse = warehouses.get(position);

        int section = getSectionForPosition(position);

        // show the letter header only on the first item of each section
        if (position == getPositionForSection(section)) {
            // With sort letters "A", "A", "B", positions 0 and 2 match the first index of their
            // section and get the header, while position 1 gets the divider.
            vh.letterView.setVisibility(View.VISIBLE);
            vh.letterView.setText(warehouse.mSortLetter);
            vh.divider.setVisibility(View.GONE);
        } else {
            // Both branches set both visibilities, because a recycled row keeps whatever state its
            // previous item left.
            vh.letterView.setVisibility(View.GONE);
            vh.divider.setVisibility(View.VISIBLE);
        }

        vh.nameView.setText(warehouse.mName);
        return convertView;
    }

    @Override
    public Object[] getSections() {
        // Returns no section objects; the rest of this class works with char codes as section
        // numbers.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans from the start and returns the first index whose upper-cased first sort character
        // equals the section code, or -1 if none does. Each mSortLetter must be non-empty, or
        // charAt(0) throws.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = warehouses.get(i).mSortLetter;
            char firstChar = sortStr.toUpperCase(Locale.ENGLISH).charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the raw first character as a number, e.g. "B" gives 66.
        return warehouses.get(position).mSortLetter.charAt(0);
    }

    final static class WarehouseViewHolder {
        TextView nameView;
        TextView letterView;
        View divider;
    }
}
