/*
 * Shows address suggestions as list rows, each with the suggestion's key text and a line made by
 * joining its city and district. The adapter keeps the list it is given by reference, so its rows
 * follow the owner's changes once the owner calls notifyDataSetChanged.
 */
package com.cybelor.dealer.page.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.cybelor.dealer.R;

import java.util.List;

public class AddressSuggestionAdapter extends BaseAdapter {
    /**
     * Caches a row's two TextViews in the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    private class ViewHolder {
        public TextView addressText;
        public TextView areaText;
    }

    private Context context;
    private List<SuggestionInfo> suggestions = null;

    public AddressSuggestionAdapter(Context context,
                                    List<SuggestionInfo> suggestions) {
        this.context = context;
        this.suggestions = suggestions;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        if (suggestions != null) {
            return suggestions.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the live list element itself; callers cast it back to SuggestionInfo.
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when there is no recycled view to reuse; otherwise its holder
        // comes from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.address_detail_input_item, parent, false);
            viewHolder.addressText = (TextView) convertView
                    .findViewById(R.id.address_detail);
            viewHolder.areaText = (TextView) convertView
                    .findViewById(R.id.address_area);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SuggestionInfo info = suggestions.get(position);
        viewHolder.addressText.setText(info.key);
        // Plain string concatenation with no separator: city "A" and district "B" show as "AB",
        // and a null field shows as "null".
        viewHolder.areaText.setText(info.city + info.district);
        return convertView;
    }
}
