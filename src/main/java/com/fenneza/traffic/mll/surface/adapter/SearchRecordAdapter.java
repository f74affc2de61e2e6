/*
 * Shows search records in a dropdown that RecordFilter can narrow. items holds what is shown, and
 * allItems holds the full copy the filter builds. Both are package-visible because the filter
 * replaces items and reads allItems. When there is more than one entry, the last row also shows a
 * remove control whose tap goes to the RecordRemoveListener.
 */
package com.fenneza.traffic.mll.surface.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.fenneza.traffic.mll.R;

import java.util.ArrayList;
import java.util.List;

public final class SearchRecordAdapter extends BaseAdapter implements Filterable {
    private Context context;
    RecordRemoveListener listener;
    List<String> items;
    private RecordFilter filter;
    ArrayList<String> allItems;

    public SearchRecordAdapter(List<String> items, Context context, RecordRemoveListener listener) {
        super();
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        // A null items list reports zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public final Filter getFilter() {
        // Created on first request and reused, so one filter instance serves every query.
        if (filter == null) {
            filter = new RecordFilter(this);
        }
        return filter;
    }

    @Override
    public final Object getItem(int idx) {
        return items.get(idx);
    }

    @Override
    public final long getItemId(int idx) {
        return idx;
    }

    @Override
    public final View getView(int idx, View view, ViewGroup viewGroup) {
        DropdownViewHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.simple_dropdown_item_layout, null);
            holder = new DropdownViewHolder();
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.removeLayout = (ViewGroup) view.findViewById(R.id.remove_record_layout);
            TextView clear = (TextView) holder.removeLayout.findViewById(R.id.remove_record);
            // Only the clear text inside the remove area reacts to taps, and the handler is
            // attached once per inflated row.
            clear.setOnClickListener(new RemoveClickListener(this));
            view.setTag(holder);
        } else {
            holder = (DropdownViewHolder) view.getTag();
        }
        // Example: with three items only index 2 shows the remove area, and with one item none
        // does. Every row sets visibility because views are reused.
        if (idx == (items.size() - 1) && items.size() > 1) {
            holder.removeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.removeLayout.setVisibility(View.GONE);
        }
        String text = items.get(idx);
        holder.title.setText(text);
        return view;
    }
}
