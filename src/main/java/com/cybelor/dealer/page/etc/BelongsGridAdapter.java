/*
 * Binds an array of strings to a grid, one cell per element in array order. Each cell is inflated
 * from the belongs_grid_view layout, and the string goes into its textname view. Recycled cells
 * keep their TextView in a holder stored as the view's tag, so the lookup runs once per cell.
 */
package com.cybelor.dealer.page.etc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybelor.dealer.R;

public class BelongsGridAdapter extends BaseAdapter {

    /**
     * The constructor always overwrites this default, so the grid's size is the length of whatever
     * array is passed in.
     */
    public String[] items = new String[]{"", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""};

    private LayoutInflater inflater;

    public BelongsGridAdapter(Context context, String[] items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    /**
     * Every position yields null here and id 0 in getItemId, so callers must read labels from
     * items rather than from the adapter.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    static class ViewHolder {
        TextView nameText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled cell is available, so a new one is inflated and its
        // holder attached.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.belongs_grid_view, null);
            viewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.textname);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Position indexes items directly, so the array must not shrink while the grid is showing.
        viewHolder.nameText.setText(items[position]);

        return convertView;
    }


}
