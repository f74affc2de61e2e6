/*
 * Filters the entries of SearchRecordAdapter, reading and replacing the adapter's package-visible
 * lists directly. On first use it copies items into allItems, and every later query filters from
 * that copy. The full list therefore survives while items is narrowed.
 */
package com.fenneza.traffic.mll.surface.adapter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

final class RecordFilter extends Filter {
    final SearchRecordAdapter owner;

    RecordFilter(SearchRecordAdapter adapter) {
        super();
        owner = adapter;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence cs) {
        FilterResults results = new FilterResults();
        if (owner.allItems == null) {
            owner.allItems = new ArrayList<>(owner.items);
        }
        // An empty query yields at most the first entry. With three stored entries the result
        // holds only the first; with one or none, allItems itself is returned.
        if (cs == null || cs.length() == 0) {
            if (owner.allItems.size() > 1) {
                ArrayList<String> list = new ArrayList<>(
                        owner.allItems.subList(0, 1));
                results.values = list;
                results.count = list.size();
            } else {
                results.values = owner.allItems;
                results.count = owner.allItems.size();
            }
        } else {
            String prefixString = cs.toString().toLowerCase();
            ArrayList<String> values = owner.allItems;
            int count = values.size();
            ArrayList<String> newValues = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                String value = values.get(i);
                // Only the query is lowercased, so a stored "Abc" does not match "a". The loop
                // stops once two matches are found.
                if (value != null && value.startsWith(prefixString)) {
                    newValues.add(value);
                }
                if (newValues.size() >= 2) {
                    break;
                }
            }
            results.values = newValues;
            results.count = newValues.size();
        }
        return results;
    }

    @Override
    protected final void publishResults(CharSequence c, FilterResults results) {
        owner.items = (List) results.values;
        // A non-empty result refreshes the list, while an empty one reports the data as
        // invalidated.
        if (results.count > 0) {
            owner.notifyDataSetChanged();
        } else {
            owner.notifyDataSetInvalidated();
        }
    }

}
