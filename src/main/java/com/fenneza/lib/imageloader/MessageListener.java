/*
 * Callback receiving each message that MainThreadHandler delivers after an image load.
 */
package com.fenneza.lib.imageloader;

import android.os.Message;

public abstract interface MessageListener
{
  public abstract void onMessage(Message message);
}
