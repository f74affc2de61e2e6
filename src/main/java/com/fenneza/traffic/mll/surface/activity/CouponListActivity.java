/*
 * Lists coupons for the ServiceInfo passed as the "service" extra. onCreate loads them with a
 * ModeRequest built from its serviceId and sort. A tap returns the chosen record as
 * "change_coupon" with RESULT_OK. The right header button is hidden.
 */
package com.fenneza.traffic.mll.surface.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenneza.lib.error.NetworkException;
import com.fenneza.lib.task.LoadDataTask;
import com.fenneza.traffic.mll.data.ApiClient;
import com.fenneza.traffic.mll.data.model.ContentRecord;
import com.fenneza.traffic.mll.data.model.ModeRequest;
import com.fenneza.traffic.mll.data.model.RecordResponse;
import com.fenneza.traffic.mll.data.model.ServiceInfo;
import com.fenneza.traffic.mll.surface.adapter.CouponAdapter2;

import java.util.List;

/**
 * 流量券列表: 选中的流量券作为"change_coupon"返回
 */
public class CouponListActivity extends BaseHeaderActivity implements AdapterView.OnItemClickListener {
	ListView couponList;
	List<ContentRecord> coupons;

	/**
	 * Called from BaseHeaderActivity.onCreate, so couponList already exists when this class's
	 * onCreate body runs.
	 */
	@Override
	public final View createContentView() {
		couponList = new ListView(this);
		couponList.setOnItemClickListener(this);
		return couponList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showHeaderButton(false);
		setHeaderTitle("选择流量券");
		final ServiceInfo info = (ServiceInfo) getIntent().getSerializableExtra("service");
		new LoadDataTask() {
			@Override
			public Object onExecute(int action, Handler handler, Object args) throws NetworkException {
				return ApiClient.request(new ModeRequest(String.valueOf(info.serviceId), info.sort));
			}

			@Override
			public void onSuccess(int action, Object result) {
				RecordResponse response = (RecordResponse) result;
				// With no records the adapter is never set and the list stays empty.
				if (response.records != null) {
					coupons = response.records;
					couponList.setAdapter(new CouponAdapter2(CouponListActivity.this, coupons));
				}
			}
		}.submit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes coupons directly because the adapter was built on that same list. A
		// ListView without an adapter has no rows, so taps can only come after it is set.
		setResult(RESULT_OK, new Intent().putExtra("change_coupon", coupons.get(position)));
		finish();
	}
}
