/*
 * Click handler for the remove control in SearchRecordAdapter rows. It forwards to the adapter's
 * listener and does nothing when none is set.
 */
package com.fenneza.traffic.mll.surface.adapter;

import android.view.View;

final class RemoveClickListener implements View.OnClickListener {
    final SearchRecordAdapter owner;

    RemoveClickListener(SearchRecordAdapter adapter) {
        owner = adapter;
    }

    @Override
    public final void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onRecordRemove();
        }
    }
}
