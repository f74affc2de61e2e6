/*
 * Binds a list of ContentRecord coupons to rows of my_coupon_item_layout. Each row shows an image
 * from the Universal Image Loader singleton, a state label and background chosen by record.kind,
 * and amounts taken from startTime and endTime divided by 100. getView inflates a row once, sets
 * its margins and keeps its views in a CouponViewHolder2 tag; later calls on a recycled row only
 * rebind data. Margins and text sizes depend on the static displayMetrics density.
 */
package com.fenneza.traffic.mll.surface.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneza.traffic.mll.R;
import com.fenneza.traffic.mll.data.model.ContentRecord;
import com.fenneza.traffic.mll.surface.util.DisplayUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public final class CouponAdapter2 extends BaseAdapter {
    
    /**
     * Kept as passed in, not copied, so getCount and getView read whatever that list holds at the
     * time.
     */
    private List<ContentRecord> coupons;
    
    LayoutInflater inflater;
    
    private ImageLoader imageLoader;
    
    private DisplayImageOptions displayOptions;
    
    /**
     * Read once when the class loads from the system resources and shared by every instance and by
     * the static size helpers.
     */
    public static DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();//获取屏幕的信息类 函数外
    
    public CouponAdapter2(Context context , List<ContentRecord> coupons) {
        this.coupons = coupons;
        inflater = LayoutInflater.from(context);
        // ImageLoader.getInstance returns the process-wide loader, so this init call configures
        // the loader for every user of it.
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
        // ColorDrawable(0) is fully transparent, so the icon area stays blank while loading, for
        // an empty URI and after a failed load; EXACTLY_STRETCHED scales the bitmap to the view's
        // size.
        displayOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(new ColorDrawable(0)).showImageForEmptyUri(new ColorDrawable(0)).showImageOnFail(new ColorDrawable(0))
        .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        
    }
    
    /**
     * Density is compared exactly: 1.5 gives round(13.5)+1 = 15, 2 gives round(18) = 18, and every
     * other density, 3 and 1 included, keeps the default 18.
     */
    private static float getStateTextSize() {
        float textSize = 18;
        if (displayMetrics.density > 3) {
            textSize = 18;
        } else if (displayMetrics.density == 1.5) {
            textSize = Math.round(9 * displayMetrics.density) + 1;
        } else if (displayMetrics.density == 2) {
            textSize = Math.round(9 * displayMetrics.density);
        }
        return textSize;
    }

    /**
     * Returns 10 at density 1.5 or below and 12 otherwise; callers pass it to setTextSize, which
     * treats it as sp.
     */
    private static float getTextSize() {
        float textSize = 12;
        if (displayMetrics.density <= 1.5) {
            textSize = 10;
        }
        return textSize;
    }
    
    @Override
    public int getCount() {
        return coupons.size();
    }
    
    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder2 viewHolder = null;
        // 76 dip by default, 90 above density 3; it is applied only when a row is inflated, so a
        // recycled row keeps the margins it got then.
        int leftMargin = 76;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.my_coupon_item_layout, null);
            viewHolder = new CouponViewHolder2(this);
            viewHolder.company = (TextView) convertView.findViewById(R.id.tvcompany);
            
            if (displayMetrics.density  > 3) {
                leftMargin = 90;
            }
            // The cast requires these views to sit directly in a RelativeLayout in the inflated
            // layout; setMargins changes the existing params object in place.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.company.getLayoutParams();
            layoutParams.setMargins(DisplayUtils.dip.toPixels(leftMargin), DisplayUtils.dip.toPixels(15), 0, 0);
            
            viewHolder.name = (TextView) convertView.findViewById(R.id.tvname);
            
            layoutParams = (RelativeLayout.LayoutParams) viewHolder.name.getLayoutParams();
            layoutParams.setMargins(DisplayUtils.dip.toPixels(leftMargin), DisplayUtils.dip.toPixels(7), 0, 0);
            
            viewHolder.endTime = (TextView) convertView.findViewById(R.id.tv_endtime);
            
            layoutParams = (RelativeLayout.LayoutParams) viewHolder.endTime.getLayoutParams();
            layoutParams.setMargins(DisplayUtils.dip.toPixels(leftMargin), 0, 0, 0);
            viewHolder.endTime.setPadding(0, 0, 0, DisplayUtils.dip.toPixels(11));
            
            viewHolder.state = (TextView) convertView.findViewById(R.id.tvstate);
            
            viewHolder.price = (TextView) convertView.findViewById(R.id.tvprice);
            
            viewHolder.maxPrice = (TextView) convertView.findViewById(R.id.tv_max_price);
            viewHolder.holder = (RelativeLayout) convertView.findViewById(R.id.holder_all);
            
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.ivicon);
            layoutParams = (RelativeLayout.LayoutParams) viewHolder.icon.getLayoutParams();
            layoutParams.setMargins(DisplayUtils.dip.toPixels(leftMargin), 0, 0, 0);
            // 122 out of 255 draws the icon at just under half opacity.
            viewHolder.icon.setImageAlpha(122);
            viewHolder.icon.setPadding(0, 0, 0, DisplayUtils.dip.toPixels(6));
            
            // Stored so the else branch can get the views back without repeating findViewById and
            // the margin setup.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CouponViewHolder2) convertView.getTag();
        }
        
        ContentRecord record = coupons.get(position);
        // Runs on every bind, so a recycled row's icon is replaced by this record's image, or by
        // the transparent drawable when extra is empty.
        imageLoader.displayImage(record.extra, viewHolder.icon, displayOptions);
        
        // Only kinds 1 and 3 have a state text and background; any other kind clears what a
        // recycled row showed.
        if (record.kind == 1) {
            // Unused coupons get the selector background and yellow text.
            viewHolder.state.setText("未使用");
            viewHolder.state.setTextSize(getStateTextSize());
            viewHolder.holder.setBackgroundResource(R.drawable.bg_coupon_selector);
            viewHolder.state.setTextColor(Color.parseColor("#ffbe46"));
        } else if (record.kind == 3) {
            // Expired coupons get the invalid background and grey text.
            viewHolder.state.setText("已过期");
            viewHolder.state.setTextSize(getStateTextSize());
            viewHolder.holder.setBackgroundResource(R.drawable.bg_securities_invalid_default);
            viewHolder.state.setTextColor(Color.parseColor("#999999"));
        } else {
            viewHolder.state.setText("");
            viewHolder.holder.setBackgroundResource(0);
        }
        
        // Visibility is set in both branches because a recycled row may still hold the other
        // case's state; with fileSize 1 the label moves into the company field.
        if (record.fileSize == 1) {
            viewHolder.icon.setVisibility(View.GONE);
            viewHolder.name.setVisibility(View.GONE);
            viewHolder.company.setText("流量抵价券");
			
        } else {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.name.setVisibility(View.VISIBLE);
            viewHolder.company.setText(record.contentId);
            viewHolder.name.setText("流量抵价券");
        }
		// The validity text is built from record.author after a fixed prefix.
		viewHolder.endTime.setText("有效期至" + record.author);
		// endTime is shown divided by 100, so 2000 appears as 20 in the minimum-spend text.
		viewHolder.maxPrice.setText("单笔满" + record.endTime / 100L + "元使用");
        // Sizes are reapplied on each bind from the current density.
        viewHolder.endTime.setTextSize(getTextSize());
        viewHolder.maxPrice.setTextSize(getTextSize());
        viewHolder.price.setText(record.startTime / 100L + "元");
        return convertView;
    }
    
}
