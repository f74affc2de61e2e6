/*
 * Caches a dropdown row's title and its remove area for SearchRecordAdapter.
 */
package com.fenneza.traffic.mll.surface.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

final class DropdownViewHolder {
    public TextView title;
    public ViewGroup removeLayout;
}
