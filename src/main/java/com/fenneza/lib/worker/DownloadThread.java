/*
 * A Thread with public HttpClient and request slots for the work it runs; TaskRunner starts its
 * actions on one.
 */
package com.fenneza.lib.worker;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * 工作线程，保存本线程的HttpClient和当前请求
 */
public class DownloadThread extends Thread {
	public HttpClient client;
	public HttpRequestBase request;

	public DownloadThread(Runnable runnable) {
		super(runnable);
	}
}
