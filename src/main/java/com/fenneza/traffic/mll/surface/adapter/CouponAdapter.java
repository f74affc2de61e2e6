/*
 * Lists coupon records, reading fields of each ContentRecord as the coupon's text, amounts and
 * image. The constructor sets up the shared ImageLoader with default settings. It also builds
 * display options whose loading, empty and failure placeholders are all transparent color
 * drawables. getView loads each row's image from the record's extra field with those options.
 * Records with fileSize 1 show only a fixed label and hide the name and icon; others show
 * contentId as the company.
 */
package com.fenneza.traffic.mll.surface.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneza.traffic.mll.R;
import com.fenneza.traffic.mll.data.model.ContentRecord;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public final class CouponAdapter extends BaseAdapter {
    LayoutInflater inflater;
    private List<ContentRecord> coupons;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public CouponAdapter(final Context context,
            final List<ContentRecord> coupons) {
        super();
        this.coupons = coupons;
        this.inflater = LayoutInflater.from(context);
        // init runs each time an adapter is built, on the ImageLoader singleton shared with any
        // other user.
        final ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
        this.imageLoader = ImageLoader.getInstance();
        this.imageLoader.init(config);
        this.displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(new ColorDrawable(0)).showImageForEmptyUri(new ColorDrawable(0))
                .showImageOnFail(new ColorDrawable(0)).cacheInMemory()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }

    @Override
    public final int getCount() {
        return coupons.size();
    }

    @Override
    public final Object getItem(final int idx) {
        return coupons.get(idx);
    }

    @Override
    public final long getItemId(final int idx) {
        return idx;
    }

    @Override
    public final View getView(final int idx, final View convertView,
            final ViewGroup parent) {
        CouponViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            view = this.inflater.inflate(R.layout.coupon_item_layout, null);
            holder = new CouponViewHolder(this);
            holder.company = (TextView) view.findViewById(R.id.tvcompany);
            holder.name = (TextView) view.findViewById(R.id.tvname);
            holder.endTime = (TextView) view.findViewById(R.id.tv_endtime);
            holder.price = (TextView) view.findViewById(R.id.tv_price);
            holder.maxPrice = (TextView) view.findViewById(R.id.tv_max_price);
            holder.icon = (ImageView) view.findViewById(R.id.ivicon);
            // An alpha of 122 out of 255 draws the icon at roughly half opacity.
            holder.icon.setImageAlpha(122);
            view.setTag(holder);
        } else {
            holder = (CouponViewHolder) view.getTag();
        }
        final ContentRecord appInfo = this.coupons.get(idx);
        // The image request is made even for rows that then hide the icon.
        this.imageLoader.displayImage(appInfo.extra, holder.icon,
                this.displayOptions);
        // fileSize 1 selects the compact layout. Both branches set visibility because views are
        // reused.
        if (appInfo.fileSize == 1l) {
            holder.name.setVisibility(View.GONE);
            holder.company.setText("流量抵价券");
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.name.setVisibility(View.VISIBLE);
            holder.company.setText(appInfo.contentId);
            holder.name.setText("流量抵价券");
            holder.icon.setVisibility(View.VISIBLE);
        }
        holder.endTime.setText("有效期至" + appInfo.author);
        // startTime and endTime are divided by 100 with long division before 元 is added: 1999
        // shows as 19元, and an endTime of 5000 as 单笔满50元使用.
        holder.price.setText(appInfo.startTime / 100l + "元");
        holder.maxPrice.setText("单笔满" + appInfo.endTime / 100l + "元使用");
        return view;
    }
}
