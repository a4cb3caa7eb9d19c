package com.cybetix.witty.base.updateapp;

/***
 * 定义接口 传输文件的的 进度百分比
 */
public interface ProgressCallback {

	/**
	 * @param progress
	 *            传输进度
	 */
	void onProgress(Object progress);

}
