/*
 * Exception carrying an integer error code, 0 unless one is given, which printStackTrace writes to
 * the stream ahead of the usual trace.
 */
package com.fenneza.lib.error;

import java.io.PrintStream;

public class CodedException extends Exception
{
  private int code;

  public CodedException()
  {
  }

  public CodedException(int code) { this.code = code; }


  public final int getCode()
  {
    return this.code;
  }

  @Override
  public void printStackTrace(PrintStream stream)
  {
    stream.append("错误码：" + this.code);
    super.printStackTrace(stream);
  }
}
