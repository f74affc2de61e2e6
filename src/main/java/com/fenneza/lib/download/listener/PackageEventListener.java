/*
 * Callbacks given a package name and version code when a package is installed or removed.
 */
package com.fenneza.lib.download.listener;

public abstract interface PackageEventListener
{
  public abstract void onPackageAdded(String packageName, int versionCode);

  public abstract void onPackageRemoved(String packageName, int versionCode);
}
