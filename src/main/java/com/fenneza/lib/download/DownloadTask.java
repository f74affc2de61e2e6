/*
 * Downloads one app package into a temporary file using two worker threads, resuming from
 * per-thread progress stored in the appdownlog table. download reads the saved rows, learns the
 * file size, then reuses or resets those rows and picks SD card or phone storage. startDownload
 * then runs the workers and polls them every 50 ms until they finish, fail or are cancelled.
 * Workers write into the shared tempFile, add to downloaded and report through updateProgress. A
 * complete file is renamed from .tmp to the .apk name given by DownloadManager.taskKey, and its
 * rows are deleted.
 */
package com.fenneza.lib.download;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.fenneza.lib.device.ByteReader;
import com.fenneza.lib.device.DeviceInfo;
import com.fenneza.lib.device.PacketEntity;
import com.fenneza.lib.download.model.DownloadInfo;
import com.fenneza.lib.download.core.DownloadConfig;
import com.fenneza.lib.download.core.IconLoader;
import com.fenneza.lib.http.HttpUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class DownloadTask {
	private File saveDir;
	private File tempFile;
	private PacketEntity request;
	DownloadInfo info;
	private DownloadDatabaseHelper database;

	/* 用以保存每个工作线程已下载的数据量 */
	private final Map<Integer, Integer> threadProgress = new ConcurrentHashMap<Integer, Integer>();
	private StorageLocation location = StorageLocation.SDCARD;

	/** 已经下载的总数 */
	final AtomicInteger downloaded = new AtomicInteger();
	/** 文件大小 */
	int totalSize = 0;
	/** 下载的文件是否存在 */
	boolean fileExists = true;
	/** 是否应该停止 */
	boolean cancelled = false;
	boolean checkingSize;
	/**
	 * Rows read at the start of download, or null when the database is closed. fetchFileSize and
	 * the resume decision both read it.
	 */
	private SavedState savedState;
	private DownloadWorker[] workers;
	/**
	 * Bytes per worker. Worker n covers offsets (n-1)*blockSize through n*blockSize-1.
	 */
	private int blockSize;

	static void markCancelled(DownloadTask task) {
		task.cancelled = true;
	}

	/**
	 * Called from worker threads. It stores this thread's count, then rewrites the row of every
	 * known thread in one transaction. Nothing is written when the database is closed.
	 */
	protected final void updateProgress(final int threadId, final int size) {
		/** 更新内存和数据记录文件中下载进度 */
		threadProgress.put(threadId, size);
		int appId = info.appId;
		String version = Integer.toString(info.versionCode);
		String locationName = location.name();
		if (DownloadDatabase.isOpen()) {
			DownloadDatabase.database.beginTransaction();
			try {
				for (Map.Entry<Integer, Integer> entry : threadProgress.entrySet()) {
					DownloadDatabase.database.execSQL(
							"update appdownlog set downlength=?,appversion=?, downlocation=? where appid=? and threadid=?",
							new Object[] { entry.getValue(), version, locationName,
									Integer.valueOf(appId), entry.getKey() });
				}
				DownloadDatabase.database.setTransactionSuccessful();
			} finally {
				DownloadDatabase.database.endTransaction();
			}
		}
	}

	/**
	 * Waits up to 50 ms on this object's monitor; an interrupt is printed and ignored.
	 */
	private void waitBriefly() {
		synchronized (this) {
			try {
				wait(50);
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void startWorkers(int workerCount, boolean isOpenStore) {
		for (int i = 0; i < workerCount; i++) {
			// The unboxing expects an entry for each id from 1 to workerCount. A part that is
			// already complete gets no worker and stays null, which the polling loop treats as
			// done.
			int doneProgress = threadProgress.get(i + 1);
			if (doneProgress < blockSize && downloaded.get() < totalSize) {
				workers[i] = new DownloadWorker(this, this, "/app/apk",
						tempFile, blockSize, doneProgress, i + 1, request,
						isOpenStore);
				workers[i].start();
			}
		}
	}

	/* 清除旧记录并为每个工作线程写入新的下载记录 */
	private void initRecords(StorageLocation downloadLocation, int workerCount) {
		// Old rows and in-memory progress are cleared before one zeroed row per thread is
		// inserted, so rows from an earlier run do not mix with the new ones.
		DownloadDatabaseHelper.deleteRecords(info.appId);
		threadProgress.clear();
		for (int i = 0; i < workerCount; i++) {
			threadProgress.put(i + 1, 0);
		}
		downloaded.set(0);
		int appId = info.appId;
		int appSize = totalSize;
		String version = Integer.toString(info.versionCode);
		String locationName = downloadLocation.name();
		if (DownloadDatabase.isOpen()) {
			DownloadDatabase.database.beginTransaction();
			try {
				for (Map.Entry<Integer, Integer> entry : threadProgress.entrySet()) {
					DownloadDatabase.database.execSQL(
							"insert into appdownlog(appid,threadid,downlength,appversion,appsize,downlocation) values(?,?,?,?,?,?)",
							new Object[] { Integer.valueOf(appId), entry.getKey(),
									entry.getValue(), version,
									Integer.valueOf(appSize), locationName });
				}
				DownloadDatabase.database.setTransactionSuccessful();
			} finally {
				DownloadDatabase.database.endTransaction();
			}
		}
	}

	private boolean fetchFileSize(PacketEntity request,
			TaskListener baseTaskListener, boolean isOpenStore) {
		// The size comes from one of three routes. A saved size is reused when its version matches
		// and it is positive. With notifyEnabled and no open store, it comes from
		// HttpUtil.getFileSize on downloadUrl. Otherwise a packet request is posted. Every failure
		// reports code 1 to the listener and returns false.
		if (savedState != null && info.versionCode == savedState.versionCode
				&& savedState.totalSize > 0) {

			totalSize = savedState.totalSize;
			info.totalSize = totalSize;
			if (DownloadConfig.notifyEnabled) {
				info.notifyPause();
			}

		} else {

			if (!isOpenStore && DownloadConfig.notifyEnabled) {
				Log.e("other", "cdn");
				try {
					if (TextUtils.isEmpty(info.downloadUrl)) {
						if (baseTaskListener != null)
							baseTaskListener.onDownloadDone(info, null, 1);
						return false;
					}

					totalSize = HttpUtil.getFileSize("/apk", info.appId,
							info.versionCode, info.downloadUrl,
							DeviceInfo.extraInfo);
					info.notifyStart();
				} catch (Exception e) {
					e.printStackTrace();
					if (baseTaskListener != null)
						baseTaskListener.onDownloadDone(info, e.getMessage(), 1);
					return false;
				}

				info.totalSize = totalSize;
				return true;
			}
			PacketEntity packetEntity = new PacketEntity();

			packetEntity.writeBytes(request.toByteArray());
			// These are the tags the workers fill with a start and end offset; here they ask for 0
			// to 1024.
			packetEntity.writeTaggedInt(2009, 0);
			packetEntity.writeTaggedInt(2010, 1024);
			byte[] data;

			try {
				if (isOpenStore) {
					data = HttpUtil.postForBytes("/openstore/download",
							packetEntity);
				} else {
					data = HttpUtil.postForBytes("/app/apk", packetEntity);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (baseTaskListener != null)
					baseTaskListener.onDownloadDone(info, e.getMessage(), 1);
				return false;
			}

			// Any status other than 2000 at offset 8 is an error. Its message length at offset 12
			// is clamped to the bytes after the 16-byte header, so a 40-byte reply allows at most
			// 24. On success the size is read from offset 20.
			if (ByteReader.readIntAlt(data, 8) != 2000) {
				int length = ByteReader.readIntAlt(data, 12);
				int available = Math.max(0, data.length - 16);
				if (length < 0 || length > available) {
					length = available;
				}
				String str = new String(data, 16, length);// 错误信息字符串
				if (baseTaskListener != null)
					baseTaskListener.onDownloadDone(info, str, 1);

				return false;
			}

			/* 获取文件大小 */
			totalSize = ByteReader.readIntAlt(data, 20);
			info.totalSize = totalSize;
		}
		return true;
	}

	private boolean startDownload(TaskListener baseTaskListener,
			boolean isOpenStore) {
		boolean result = false;
		// Reports code 2 with the resumed byte count before any work starts.
		info.downloadedSize = downloaded.get();
		if (baseTaskListener != null)
			baseTaskListener.onDownloadDone(info, null, 2);

		try {
			/* 预分配文件所占的磁盘空间，磁盘空间不够会抛出异常 */
			RandomAccessFile tempFileAccess = new RandomAccessFile(tempFile, "rw");

			try {
				// Only an empty file is preallocated, so a resumed partial file keeps its data.
				// For the same reason, the storage checks treat a temp file whose length differs
				// from totalSize as stale.
				if (totalSize > 0 && tempFile.length() == 0) {
					tempFileAccess.setLength(totalSize);
				}
			} finally {
				tempFileAccess.close();
			}
		} catch (final Exception e) {
			e.printStackTrace();
			return result;
		}

		/* 启动多个线程进行下载 */
		int workerCount = workers.length;
		startWorkers(workerCount, isOpenStore);

		boolean isStop = false;
		// Polling ends when cancelled is set, when an unfinished worker has marked an error with
		// bytesDone -1, or when no started worker is still unfinished.
		while (!isStop && !cancelled) {
			waitBriefly();

			if (baseTaskListener != null)
				baseTaskListener.onStatusChanged(info, downloaded.get());

			/* 按现在的状态继续等待其余工人完成 */
			isStop = true;
			for (int i = 0; i < workerCount; i++) {
				if (workers[i] != null && !workers[i].finished) {
					isStop = true;
					if (workers[i].bytesDone == -1) {
						break;
					}
					isStop = false;
				}
			}
		}

		/* 通知目前的所有工作线程退出 */
		for (int i = 0; i < workerCount; i++) {
			if (workers[i] != null) {
				workers[i].cancel();
			}
		}

		/* 做最后的瞎忙以让我们的工作线程有足够的时间来退出 */
		waitBriefly();

		/* 检查下载完成的大小是否和文件大小一致 */
		result = downloaded.get() == totalSize;
		// Success needs the shared counter to equal totalSize exactly. Only then is any .apk with
		// the same key replaced by the renamed temp file and the resume rows dropped.
		if (baseTaskListener != null)
			baseTaskListener.onStatusChanged(info, downloaded.get());

		/* 判定重命名此文件到目标格式的标准 */
		if (result) {
			info.downloadedSize = totalSize;
			File saveFile = new File(saveDir, DownloadManager.taskKey(info) + ".apk");
			if (saveFile.exists()) {
				saveFile.delete();
			}

			tempFile.renameTo(saveFile);
			tempFile.delete();

			/* 下载任务完成删除数据库记录 */
			DownloadDatabaseHelper.deleteRecords(info.appId);

			// category changes from the temp path set in prepareTempFile to the final .apk path.
			info.category = saveFile.getPath();
			// Files in phone storage get mode 644 so other processes can read them; a failed chmod
			// is only printed.
			if (location == StorageLocation.PHONE) {
				Process process = null;
				try {
					String filepath = "chmod 644 " + info.category;
					process = Runtime.getRuntime().exec(filepath);
					process.waitFor();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (process != null)
						process.destroy();
				}
			}
		}
		return result;
	}

	/**
	 * Returns whether the .tmp file already existed and creates an empty one otherwise. A creation
	 * failure is only printed, and false is still returned.
	 */
	private boolean prepareTempFile(File saveDir) {
		/* 判断是否已经存在此文件了 */
		tempFile = new File(saveDir, DownloadManager.taskKey(info) + ".tmp");
		info.category = tempFile.getPath();

		boolean fileExists = tempFile.exists();
		if (!fileExists) {
			try {
				tempFile.createNewFile();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}

		return fileExists;
	}

	/**
	 * An existing temp file is kept only if its length equals totalSize, as preallocation leaves
	 * it. Otherwise it is deleted and progress is reset to zero. Then phone space for the full
	 * size is checked and the file recreated.
	 */
	private boolean verifyPhoneStorage(File saveDir, boolean fileExists) {
		if (fileExists) {
			/* 文件存在，检查是否和来源文件大小一致 */
			if (totalSize != tempFile.length()) {
				tempFile.delete();
				downloaded.set(0);
				for (int i = 0; i < workers.length; i++) {
					threadProgress.put(i + 1, 0);
				}
			} else {
				return true;
			}
		}

		if (IconLoader.hasPhoneSpace(totalSize)) {
			prepareTempFile(saveDir);
			return true;
		}

		return false;
	}

	/**
	 * Follows the same rule as verifyPhoneStorage, but checks SD card space.
	 */
	private boolean verifySdcardStorage(File saveDir, boolean fileExists) {
		if (fileExists) {
			/* 文件存在，检查是否和来源文件大小一致 */
			if (totalSize != tempFile.length()) {

				tempFile.delete();

				downloaded.set(0);
				for (int i = 0; i < workers.length; i++) {
					threadProgress.put(i + 1, 0);
				}
			} else {
				return true;
			}
		}
		if (IconLoader.hasSdcardSpace(totalSize)) {
			prepareTempFile(saveDir);
			return true;
		}
		return false;
	}

	public final void download(final Context context,
			final PacketEntity request, DownloadInfo downloadInfo,
			final TaskListener baseTaskListener, final boolean isOpenStore) {

		info = downloadInfo;// 设置当前任务

		database = DownloadDatabaseHelper.getInstance(context);

		/* 从数据库中读取之前已保存的数据 */
		int appId = info.appId;
		SavedState state;
		// Each row is one thread. Lengths are summed into the resumed total, while size, version
		// and location come from whichever row is read last.
		if (DownloadDatabase.isOpen()) {
			Cursor cursor = DownloadDatabase.database.rawQuery(
					"select threadid,downlength,appsize,appversion,downlocation from appdownlog where appid=?",
					new String[] { Integer.toString(appId) });
			state = new SavedState();
			while (cursor.moveToNext()) {
				int threadId = cursor.getInt(0);
				int length = cursor.getInt(1);
				state.downloaded += length;
				state.threads.put(threadId, length);
				state.totalSize = cursor.getInt(2);
				state.versionCode = cursor.getInt(3);
				state.location = cursor.getString(4);
				state.threadCount++;
			}
			cursor.close();
		} else {
			state = null;
		}
		savedState = state;
		this.request = request;
		String str = null;// 错误信息

		// 如果已经下载完毕,回调
		if (StorageHelper.isDownloaded(context, downloadInfo)) {
			// A package that is already downloaded reports code 0 and nothing else runs.
			if (baseTaskListener != null)
				baseTaskListener.onDownloadDone(downloadInfo, str, 0);

			return;

		} else {
			// 检测文件大小
			checkingSize = true;
			boolean res = fetchFileSize(request, baseTaskListener, isOpenStore);
			if (!res) {
				Log.e("other", "检测文件大小失败");
				return;
			} else
				checkingSize = false;
		}
		// 下载文件
		boolean result = true;
		this.totalSize = info.totalSize;
		if (totalSize > 0) { /* 如果可以分块下载 */
			// totalSize is positive inside this branch, so workerCount is always 2.
			int workerCount = totalSize > 0 ? 2 : 1;

			workers = new DownloadWorker[workerCount];
			// Saved progress is reused only when the version and thread count match and some bytes
			// were downloaded. In that case the saved location becomes the preferred storage.
			// Otherwise the rows are reset and SD card is preferred.
			StorageLocation downloadLocation = StorageLocation.SDCARD;

			// 如果不断点下载从头开始，否则开始计算出每个线程开始下载的位置
			if (savedState == null
					|| savedState.versionCode != info.versionCode
					|| savedState.threadCount != workerCount) {
				initRecords(downloadLocation, workerCount);
			} else {
				downloaded.set(savedState.downloaded);
				threadProgress.putAll(savedState.threads);
				if (downloaded.get() > 0)
					downloadLocation = StorageLocation
							.valueOf(savedState.location);
				else {
					/* 这是一个全新的下载 */
					initRecords(downloadLocation, workerCount);
				}
			}

			// Storage is tried in order: the preferred location, then SD card, then phone. A
			// rejected directory leaves saveDir null and deletes its temp file. fileExists is
			// false when the temp file had to be created, and workers then discard their earlier
			// progress.
			if (downloadLocation.equals(StorageLocation.SDCARD)) {
				saveDir = StorageHelper.getSdcardDir(context);
				if (saveDir != null) {
					/* 确保在平台充足的空间是在目标路径 */
					fileExists = prepareTempFile(saveDir);
					if (verifySdcardStorage(saveDir, fileExists)) {
						location = StorageLocation.SDCARD;
					} else {
						saveDir = null;
						tempFile.delete();// 清除空文件
					}
				}
			} // 如果sdcard存储可用检查下一个首选项
			if (saveDir == null && downloadLocation.equals(StorageLocation.PHONE)) {
				saveDir = StorageHelper.getPhoneDir(context);
				if (saveDir != null) {
					/* 确保在平台充足的空间是在目标路径 */
					fileExists = prepareTempFile(saveDir);
					if (verifyPhoneStorage(saveDir, fileExists)) {
						location = StorageLocation.PHONE;
					} else {
						saveDir = null;
						tempFile.delete();// 清除空文件
					}
				}
			}// 如果手机存储可用检查另一个首选项

			if (saveDir == null) { // 如果没有可用的板载存储
				saveDir = StorageHelper.getSdcardDir(context);
				if (saveDir != null) {
					/* 确保在平台充足的空间是在目标路径 */
					fileExists = prepareTempFile(saveDir);
					if (verifySdcardStorage(saveDir, fileExists)) {
						location = StorageLocation.SDCARD;
					} else {
						saveDir = null;
						tempFile.delete();// 清除空文件
					}
				}
			} // 如果sdcard存储可用检查下一个首选项
			if (saveDir == null) {
				saveDir = StorageHelper.getPhoneDir(context);
				if (saveDir != null) {
					/* 确保在平台充足的空间是在目标路径 */
					fileExists = prepareTempFile(saveDir);
					if (verifyPhoneStorage(saveDir, fileExists)) {
						location = StorageLocation.PHONE;
					} else {
						saveDir = null;
						tempFile.delete();// 清除空文件
					}
				}
			} // 如果手机存储可用检查另一个首选项
			// blockSize rounds up so the blocks cover every byte. For totalSize 1001 and two
			// workers it is 1000/2+1 = 501, so the workers take 0-500 and 501-1000; the second
			// range is clipped from 1001 by the worker.
			if (saveDir != null) {
				/* 可以在板子上储存文件 */
				blockSize = totalSize % workerCount == 0 ? totalSize
						/ workerCount : (totalSize - 1) / workerCount + 1;

				result = startDownload(baseTaskListener, isOpenStore);
			} else {
				str = "手机磁盘空间不足!";// 手机上没有足够的空间和sdcard可用
				result = false;
			}

		} else {
			result = false;
		}
		// Code 0 means success and 1 means any failure; str is set only when no storage had room.
		if (baseTaskListener != null)
			baseTaskListener.onDownloadDone(downloadInfo, str,
					result ? 0 : 1);
	}
}
