/*
 * Network exception whose message comes only from its code: 2001 and 2002 have fixed texts, and
 * any other code gets a generic unknown-error text.
 */
package com.fenneza.lib.error;

public final class NetworkException extends CodedException
{
  public NetworkException(int code)
  {
    super(code);
  }

  @Override
  public final String getMessage()
  {
    String str;
    switch (getCode())
    {
      case 2001:
        str = "网络请求失败";
        break;
      case 2002:
        str = "网络未开启";
        break;
      default:
        str = "未知错误";
        break;
    }
    return str;
  }
}
