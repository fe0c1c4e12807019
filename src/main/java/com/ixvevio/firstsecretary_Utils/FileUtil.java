/*
 * Resolves folder names against the SD card root unless they are already absolute, then creates,
 * checks or deletes files there. Every method goes through toDir, so "download" becomes a folder
 * under UtilTools.getSDPath(), while an absolute path is used as is.
 */
package com.ixvevio.firstsecretary_Utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Folders and files on the SD card. A folder is taken under UtilTools.getSDPath() unless it is
 * already an absolute path.
 */
public class FileUtil {

	/**
	 * 是否有SD卡
	 */
	public boolean isHasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 在SD卡上创建目录 (with its parents)
	 */
	public File creatSDDir(String dir) {
		File dirFile = toDir(dir);
		if (!dirFile.exists()) {
			// Creates any missing parent folders as well; an existing folder is returned
			// untouched.
			dirFile.mkdirs();
		}
		return dirFile;
	}

	/**
	 * 在SD卡的目录 dir 下创建文件 name (the folder is created when missing)
	 */
	public File createFileInSDCard(String dir, String name) {
		File file = new File(creatSDDir(dir), name);
		try {
			// createNewFile leaves an existing file alone, and the File is returned either way; an
			// IOException is rethrown unchecked.
			file.createNewFile();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return file;
	}

	/**
	 * SD卡的目录 dir 下文件 name 是否存在
	 */
	public boolean isFileExist(String dir, String name) {
		// isFile is false both for a missing file and for a folder of that name.
		return new File(toDir(dir), name).isFile();
	}

	/**
	 * 删除SD卡的目录 dir 下的文件 name
	 */
	public boolean deleteFile(String dir, String name) {
		// delete returns false when the file is missing or cannot be removed.
		return new File(toDir(dir), name).delete();
	}

	private File toDir(String dir) {
		File f = new File(dir);
		if (f.isAbsolute()) {
			return f;
		}
		return new File(UtilTools.getSDPath(), dir);
	}
}
