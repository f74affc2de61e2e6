/*
 * Two process-wide mutable flags, both true unless other code assigns them.
 */
package com.fenneza.lib.download.core;

public final class DownloadConfig {
	public static boolean notifyEnabled = true;
	public static boolean downloadEnabled = true;
}
