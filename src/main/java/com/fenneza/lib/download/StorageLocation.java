package com.fenneza.lib.download;

/**
 * 枚举下载app 存储到安装目录/data/目录下和sdcard中
 */
enum StorageLocation {

	/**
	 * 安装目录/data/目录下
	 */
	PHONE,

	/**
	 * sdcard中
	 */
	SDCARD;
}
