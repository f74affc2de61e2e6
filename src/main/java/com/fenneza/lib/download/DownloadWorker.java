/*
 * Downloads one worker's share of the file into the shared temp file on its own DownloadThread.
 * run turns the worker index and already-downloaded bytes into a byte range and splits it into 160
 * or 800 MiB pieces, depending on HttpUtil.networkState. Each piece is fetched through
 * downloadWithRetry and fetchChunk. Progress goes into bytesDone and the task's downloaded counter
 * and is saved through updateProgress. bytesDone -1 marks an error, which stops the task's polling
 * loop.
 */
package com.fenneza.lib.download;

import com.fenneza.lib.device.ByteReader;
import com.fenneza.lib.device.DeviceInfo;
import com.fenneza.lib.device.PacketEntity;
import com.fenneza.lib.download.core.DownloadConfig;
import com.fenneza.lib.download.core.IconLoader;
import com.fenneza.lib.error.NetworkException;
import com.fenneza.lib.http.HttpUtil;
import com.fenneza.lib.thread.DownloadThread;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

final class DownloadWorker implements Runnable {
	/**
	 * Set only by run: true when the whole range was counted, or when the part was already
	 * complete at start.
	 */
	volatile boolean finished;

	private boolean stopped;

	final DownloadTask task;
	private final DownloadTask owner;
	private final File file;
	private final int chunkSize;
	private final String url;
	private final int threadIndex;
	/** 已下载文件的大小 */
	volatile int bytesDone;
	private DownloadThread thread;
	private final PacketEntity request;
	private final boolean useOpenStore;

	public DownloadWorker(DownloadTask baseTask, DownloadTask owner,
			String url, File file, int chunkSize, int doneBytes,
			int threadIndex, PacketEntity request, boolean useOpenStore) {
		super();
		this.task = baseTask;
		finished = false;
		this.url = url;
		this.file = file;
		this.chunkSize = chunkSize;
		this.owner = owner;
		this.threadIndex = threadIndex;
		this.bytesDone = doneBytes;
		this.request = request;
		this.useOpenStore = useOpenStore;
	}

	/**
	 * 下载指定范围的数据，出错时最多再尝试一次
	 * 
	 * @return 本次写入的字节数
	 */
	private int downloadWithRetry(RandomAccessFile saveFile, int start, int end) {
		// Makes at most two attempts. After a failure, total grows by the bytes fetchChunk added
		// to bytesDone before throwing, so the retry resumes at start + total. A second failure
		// sets bytesDone to -1. The loop ends once total + start equals end + 1, for example when
		// start is 0, end is 500 and 501 bytes are written.
		int total = 0;
		int attempt = 0;
		while (attempt <= 1 && bytesDone != -1) {
			int doneBefore = bytesDone;
			int position = start + total;
			try {
				total += fetchChunk(saveFile, position, end);
			} catch (IOException e) {
				e.printStackTrace();
				total = bytesDone - doneBefore + total;
				DownloadThread currentThread = (DownloadThread) Thread.currentThread();
				currentThread.uncaughtException(currentThread, null);
				if (attempt == 1) {
					bytesDone = -1;
					return total;
				}
			}
			attempt++;
			if (total + start == end + 1) {
				break;
			}
		}
		return total;
	}

	/**
	 * Reads the 20-byte reply header. Only status 2000 at offset 8 lets the body be read, after 12
	 * more bytes are skipped. A read error or a stop request returns false.
	 */
	private boolean checkResponse(InputStream stream) {
		/** 下载返回的包头 */
		byte[] responseHeader = new byte[20];

		try {
			int bytesRead = 0, bytesSkipped = 0;

			/* 读取包头 */
			while (bytesRead != -1 && bytesSkipped < 20 && !stopped) {
				bytesRead = stream.read(responseHeader, bytesSkipped, 20
						- bytesSkipped);
				bytesSkipped += bytesRead;
			}
		} catch (final Exception e) {
			return false;
		}

		if (stopped) {
			return false;
		}

		int statusCode = ByteReader.readIntAlt(responseHeader, 8);

		if (statusCode == 2000) {
			try {
				stream.skip(12);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		return false;
	}

	/**
	 * 从start到end下载指定范围的数据
	 * 
	 * @param start
	 *            下载开始位置
	 * @param end
	 *            下载结束位置
	 * @return 本次写入的字节数，失败时为0
	 */
	private int fetchChunk(RandomAccessFile saveFile, int start, int end)
			throws IOException {

		// 开始下载
		InputStream in;
		try {
			// On the packet route (open store, or notifyEnabled off), start and end go in tags
			// 2009 and 2010 and the reply must pass checkResponse. The other route opens
			// downloadUrl directly with no header check.
			if (useOpenStore || !DownloadConfig.notifyEnabled) {
				PacketEntity packetEntity = new PacketEntity();
				if (request != null) {
					packetEntity.writeBytes(request.toByteArray());
					packetEntity.writeTaggedInt(2009, start);
					packetEntity.writeTaggedInt(2010, end);
				}

				if (useOpenStore) {
					in = HttpUtil.postStream("/openstore/download",
							packetEntity);
				} else {
					in = HttpUtil.postStream(url, packetEntity);
				}
			} else {
				in = HttpUtil.openStream("/apk", task.info.appId,
						task.info.versionCode, start, end, task.info.downloadUrl,
						DeviceInfo.extraInfo);
			}
		} catch (NetworkException e) {

			e.printStackTrace();
			bytesDone = -1;// 表示错误停止此下载器
			thread.getRequest().isAborted();
			return 0;
		}

		try {
			/*
			 * 下载前先检查目标返回包头
			 */
			boolean responseSuccess = false;
			int downloadFileSize = 0;
			if (useOpenStore || !DownloadConfig.notifyEnabled) {
				responseSuccess = checkResponse(in);
			} else {
				responseSuccess = true;
			}
			if (responseSuccess) {

				// 将文件指针定位到指定位置写文件
				saveFile.seek(start);

				/** 针对大范围的数据每3秒保存一次记录 */
				long lastSaveTime = System.currentTimeMillis();
				byte[] buf = new byte[8192];
				int bytesRead = 0, currentThreadBytes = 0;

				// 下载文件的每一块数据
				while (!stopped && (bytesRead = in.read(buf)) != -1) {
					saveFile.write(buf, 0, bytesRead);
					currentThreadBytes += bytesRead;
					bytesDone += bytesRead;
					// Progress is saved at most once every 3 seconds while reading and again when
					// the stream ends.
					if (System.currentTimeMillis() - lastSaveTime > 3000) {
						lastSaveTime = System.currentTimeMillis();
						if (bytesDone > 0) {
							owner.updateProgress(threadIndex, bytesDone);
						}
					}
					// The shared total grows only after the bytes are written to the file.
					task.downloaded.addAndGet(bytesRead);
				}
				if (bytesDone > 0) { /* 仅保存下载的字节 */
					owner.updateProgress(threadIndex, bytesDone);
				}

				downloadFileSize = currentThreadBytes;
			} else {
				bytesDone = -1;
				downloadFileSize = 0;
			}

			// 返回最终大小
			return downloadFileSize;
		}

		catch (final IOException e) {
			// Progress reached so far is saved before the error is rethrown to downloadWithRetry.
			if (bytesDone > 0) { /* 仅保存下载的字节 */
				owner.updateProgress(threadIndex, bytesDone);
			}
			e.printStackTrace();
			throw e;
		} finally {
			IconLoader.closeStream(in);
		}

	}

	/**
	 * Sets the flag checked by the read loops and aborts the thread's request, so the loops stop
	 * at their next check.
	 */
	final void cancel() {
		stopped = true;

		if (thread != null) {
			thread.abort();
		}
	}

	final void start() {
		// The counter wraps modulo Integer.MAX_VALUE and only names the thread, as t_1, t_2 and so
		// on.
		StorageHelper.threadCounter = StorageHelper.threadCounter + 1;
		StorageHelper.threadCounter = StorageHelper.threadCounter % Integer.MAX_VALUE;
		this.thread = new DownloadThread("t_" + StorageHelper.threadCounter, this);
		this.thread.start();
	}

	@Override
	public final void run() {
		// When the temp file was newly created, this part's earlier bytes are removed from the
		// shared total and the part restarts at zero.
		if (!task.fileExists) {
			task.downloaded.addAndGet(-bytesDone);
			bytesDone = 0;
		}
		RandomAccessFile saveFile;
		// A part that is already complete returns at once with finished set to true.
		if (bytesDone == chunkSize) {
			finished = true;
			bytesDone = -1;
			return;
		} else {
			try {
				// 定义开始和结束的下载使用rw禁用同步代码将接管周期
				saveFile = new RandomAccessFile(file, "rw");
			} catch (final FileNotFoundException e) {
				e.printStackTrace();
				bytesDone = -1;
				finished = false;
				return;
			}
		}

		// 开始下载
		final int startPosition = chunkSize * (threadIndex - 1) + bytesDone, endPosition = chunkSize
				* (threadIndex) - 1;

		// The end is clipped to the file's last byte. current starts one below the byte count, so
		// range 0..500 gives 500, and it reaches -1 only after all 501 bytes are counted.
		int endPoint = endPosition;
		if (endPoint > task.totalSize - 1)
			endPoint = task.totalSize - 1;

		/* 需要下载的总数据量 */
		int current = endPoint - startPosition;

		try {
			int itemLength;

			/*
			 * 网络类型为2时按800M分割,否则按160M分割
			 */
			if (HttpUtil.networkState == 2) {
				itemLength = 800 * 1024 * 1024;
			} else {
				itemLength = 160 * 1024 * 1024;
			}

			// Ceiling division: with current 500 and a 160 MiB piece, one piece is fetched.
			int division = (current + itemLength - 1) / itemLength;

			for (int i = 0; i < division; i++) {
				int max = startPosition + (i * itemLength) + itemLength - 1;

				if (max > endPoint)
					max = endPoint;
				/* 从startPosition开始开下载 */
				int diffBytes = downloadWithRetry(saveFile, startPosition
						+ (i * itemLength), max);
				current -= diffBytes;
				if (bytesDone == -1 || stopped) {
					break;
				}
			}// end for
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			// Unless current reached -1, finished is false and bytesDone becomes -1, which ends
			// the task's polling loop.
			finished = current == -1;
			if (!finished) {
				bytesDone = -1;// 未下载完整，标记错误
			}

			try {
				saveFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			DownloadThread currentThread = (DownloadThread) Thread.currentThread();
			currentThread.uncaughtException(currentThread, null);
		}
	}

}
