/*
 * Wraps a MediaScannerConnection to scan one file. scanFile stores the path and type and then
 * connects; onMediaScannerConnected issues the scan and clears both fields; onScanCompleted
 * disconnects and drops the scanner and the context. Once a scan completes the instance cannot be
 * reused, because scanner is null.
 */
package com.cybetix.witty.base.updateapp;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * 文件扫描类，实现了MediaScannerConnectionClient接口
 *
 */
public class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

	public MediaScanClient(Context context) {
		this.context = context;
		scanner = new MediaScannerConnection(this.context, this);
	}

	public Context context;
	private MediaScannerConnection scanner;

	private String filePath = null;
	private String mimeType = null;
	private int state = 0;

	@Override
	public void onScanCompleted(String arg0, Uri arg1) {
		scanner.disconnect();
		scanner = null;
		this.context = null;
	}

	/* 文件路径，文件Mime类型 */
	public void scanFile(String path, String type) {
		filePath = path;
		mimeType = type;
		scanner.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		scanner.scanFile(filePath, mimeType);
		filePath = null;
		mimeType = null;
	}

}
