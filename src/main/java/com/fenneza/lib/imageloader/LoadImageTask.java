/*
 * Worker that fills the shared bitmap cache for one item, then posts a message to the handler even
 * when the item is null or loading fails. On a cache miss it tries the item's HTTP url first, then
 * a drawable for its category, then the installed app's icon for its package name, and caches the
 * first of these that yields a bitmap. The item's flags end at 2 on normal completion, or at 3
 * when an exception escapes.
 */
package com.fenneza.lib.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;

import com.fenneza.lib.download.core.IconLoader;
import com.fenneza.lib.download.model.TaskBase;
import com.fenneza.lib.error.NetworkException;
import com.fenneza.lib.http.HttpUtil;

final class LoadImageTask
        implements Runnable
{
    TaskBase item;
    int arg1;
    int what;
    Handler handler;

    /**
     * ImageLoader passes its caller's what as arg1 and its message code as what, so listeners read
     * the caller's value from both arg1 and arg2.
     */
    public LoadImageTask(Handler handler, TaskBase item, int arg1, int what)
    {
        this.item = item;
        this.arg1 = arg1;
        this.what = what;
        this.handler = handler;
    }

    @Override
    public final void run()
    {
        if (this.item != null)
        {
            try
            {
                String cacheKey = this.item.getCacheKey();
                // An empty cache key skips loading altogether but still sets flags to 2.
                if (!TextUtils.isEmpty(cacheKey))
                {
                    Bitmap bitmap = (Bitmap) ImageLoader.cache.get(cacheKey);
                    if (bitmap == null)
                    {
                        try
                        {
                            //如果资源有网络地址
                            if (this.item.hasHttpUrl())
                            {
                                byte[] bytes = HttpUtil.getBytes(this.item.getUrl());
                                if (bytes != null && bytes.length > 0)
                                {
                                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                }
                            }
                        }
                        catch (NetworkException networkException)
                        {
                            // A network failure only falls through to the local fallbacks below;
                            // it doesn't set flags to 3.
                            networkException.printStackTrace();
                        }
                        if (bitmap == null)
                        {
                            if (this.item.category != null)
                            {
                                // A drawable that isn't a BitmapDrawable throws here, which ends
                                // the task with flags 3.
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) IconLoader.loadDrawable(ImageLoader.appContext, this.item.category);
                                if (bitmapDrawable != null)
                                {
                                    bitmap = bitmapDrawable.getBitmap();
                                }
                            }
                            if (bitmap == null)
                            {
                                bitmap = IconLoader.loadAppIcon(ImageLoader.appContext.getPackageManager(), this.item.packageName);
                            }
                        }
                        if (bitmap != null)
                        {
                            ImageLoader.cache.put(cacheKey, bitmap);
                        }
                    }
                }
                this.item.flags = 2;
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
                this.item.flags = 3;
            }
        }
        this.handler.obtainMessage(this.what, this.arg1, this.arg1).sendToTarget();
    }
}
