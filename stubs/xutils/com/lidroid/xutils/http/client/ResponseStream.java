// Stand-in for xUtils 2 (com.lidroid.xutils): the reply of HttpUtils.sendSync, kept in memory.
package com.lidroid.xutils.http.client;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds status and body in memory; readFile writes body, making parent folders.
 */
public class ResponseStream {

	private final int statusCode;
	private final byte[] body;

	public ResponseStream(int statusCode, byte[] body) {
		this.statusCode = statusCode;
		this.body = body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void readFile(String savePath) throws IOException {
		File file = new File(savePath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(body);
		} finally {
			out.close();
		}
	}
}
