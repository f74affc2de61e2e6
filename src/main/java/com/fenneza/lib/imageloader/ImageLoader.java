/*
 * Starts background image loads and reports each one through a handler bound to the main looper.
 * The constructor sets the static cache and application context that LoadImageTask reads, so one
 * ImageLoader must exist before any task runs.
 */
package com.fenneza.lib.imageloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenneza.lib.download.model.TaskBase;
import com.fenneza.lib.storage.BitmapCache;
import com.fenneza.lib.worker.TaskExecutor2;

public final class ImageLoader
{
  static BitmapCache cache;
  static Context appContext;
  MessageListener listener;
  private Handler handler;
  private int messageCode = 0;

  public ImageLoader(Context context) {
    this.handler = new MainThreadHandler(this, Looper.getMainLooper());
    appContext = context.getApplicationContext();
    cache = BitmapCache.getInstance(appContext);
  }

  public final void loadImage(int what, TaskBase item)
  {
    // Flag 1 marks a load in progress, so repeated calls for one item queue only one task until
    // LoadImageTask sets the flag to 2 or 3.
    if (item.flags != 1)
    {
      item.flags = 1;
      //输入这个执行的代码，负责对图片加载工作执行
      TaskExecutor2.execute(new LoadImageTask(this.handler, item, what, this.messageCode));
    }
  }

  public final void setListener(MessageListener listener)
  {
    this.listener = listener;
  }
}
