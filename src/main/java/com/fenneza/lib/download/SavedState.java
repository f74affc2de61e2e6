/*
 * Mutable holder for a download's file size, thread count, progress, thread id and location. Its
 * per-thread progress map is created empty for each instance.
 */
package com.fenneza.lib.download;

import java.util.HashMap;

public final class SavedState {
  public int fileSize;
  public int threadCount;
  public int progress;
  public int threadId;
  public String location;
  public HashMap<Integer, Integer> threadProgress;

  {
    threadProgress = new HashMap<Integer, Integer>();
  }
}
