/*
 * Deletes the file at the given path when run. A null path does nothing.
 */
package com.fenneza.lib.download;

import java.io.File;

final class FileDeleter implements Runnable {
  private final String path;

  FileDeleter(String path) {
    this.path = path;
  }

  @Override
  public final void run() {
    if (path != null) {
      new File(path).delete();
    }
  }
}
