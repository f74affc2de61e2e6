/*
 * Runs on the looper given at construction and forwards each message to the owning ImageLoader's
 * current listener, dropping the message when no listener is set.
 */
package com.fenneza.lib.imageloader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MainThreadHandler extends Handler
{
  final ImageLoader owner;

  MainThreadHandler(ImageLoader owner, Looper looper)
  {
    super(looper);
    this.owner = owner;
  }

  @Override
  public final void handleMessage(Message message)
  {
    if (this.owner.listener != null)
    {
      this.owner.listener.onMessage(message);
    }
  }
}
