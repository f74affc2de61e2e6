/*
 * Callback that the remove control in SearchRecordAdapter invokes, with no arguments.
 */
package com.fenneza.traffic.mll.surface.adapter;

public interface RecordRemoveListener {
    public void onRecordRemove();
}
