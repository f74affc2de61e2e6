/*
 * Serializes an object with an Encoder and posts it through HttpUtil.postBytes to the given path,
 * returning the response body bytes.
 */
package com.fenneza.lib.http;

import com.fenneza.lib.error.NetworkException;
import com.fenneza.lib.serial.Encoder;

public final class ObjectPoster
{
  private Encoder serializer;

  public ObjectPoster()
  {
    this.serializer = new Encoder();
  }

  public final byte[] postObject(Object object, String path) throws NetworkException
  {
    return HttpUtil.postBytes(path, object == null ? null : this.serializer.encode(object));
  }
}
