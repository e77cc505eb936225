/*
 * Static helpers for local files: checking external storage, moving a file through a channel copy,
 * closing streams, finding and creating a path's parent folder, deleting recursively, and
 * extracting a zip stream into a folder. copyFile uses copyFileFast for the bytes and closeIO to
 * release both streams. createFolder uses getFolderName to pick the folder and deleteFile to empty
 * it when asked. Failures are reported only through LogUtil, and no state is kept between calls.
 */
package com.zenteno.taldedor.pywhybrid.localsource.utils;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@SuppressWarnings("resource")
public class FileUtils {

	/**
	 * True only when the storage state equals MEDIA_MOUNTED; a read-only mount and every other
	 * state give false.
	 */
	public static boolean checkSDcard() {
		String flag = Environment.getExternalStorageState();
		if (android.os.Environment.MEDIA_MOUNTED.equals(flag)) {
			return true;
		}
		return false;
	}

	/**
	 * Moves rather than copies, because the source is deleted after a successful transfer. A null
	 * or missing source, or a null target, returns at once. Exceptions are logged and swallowed,
	 * so the caller gets no signal of failure.
	 */
	public static void copyFile(File from, final File to) {
		if (from == null || !from.exists()) {
			return;
		}

		if (to == null) {
			return;
		}

		FileInputStream fis = null;
		FileOutputStream fos = null;
		boolean copied = false;
		try {
			fis = new FileInputStream(from);
			if (!to.exists()) {
				to.createNewFile();
			}
			fos = new FileOutputStream(to);
			copyFileFast(fis, fos);
			copied = true;
		} catch (Exception e) {
			LogUtil.e("copyAllUpdateFiles--->>>e:" + e.getMessage());
		} finally {
			//拷贝成功后记得删除拷贝的文件
			LogUtil.e("copyAllUpdateFiles--->>>from:" + from);
			// copied becomes true only after copyFileFast returns, so a failed copy leaves the
			// source in place.
			if (copied)
				from.delete();
			closeIO(fis, fos);
		}
	}

	public static void copyFileFast(FileInputStream fis, FileOutputStream fos)
			throws IOException {
		FileChannel channelIn = fis.getChannel();
		FileChannel channelOut = fos.getChannel();
		channelIn.transferTo(0, channelIn.size(), channelOut);
	}

	/**
	 * Null entries are skipped, so streams that were never opened may be passed. An IOException
	 * from close is rethrown unchecked, and the loop stops there.
	 */
	public static void closeIO(final Closeable... closeables) {
		if (closeables == null || closeables.length <= 0) {
			return;
		}

		for (Closeable cb : closeables) {
			try {
				if (null == cb) {
					continue;
				}
				cb.close();
			} catch (IOException e) {
				throw new RuntimeException(FileUtils.class.getClass().getName(),
						e);
			}
		}
	}

	/**
	 * 截取出文件所在的文件夹路径
	 * 
	 * @param filepath
	 *            /sdcard/test/test11/test.txt
	 * @return /sdcard/test/test11
	 */
	public static String getFolderName(final String filepath) {
		if (StringUtil.isEmpty(filepath)) {
			return filepath;
		}

		// Cuts at the last separator: "/sdcard/a/b.txt" gives "/sdcard/a", and a name with no
		// separator gives an empty string.
		int filePosi = filepath.lastIndexOf(File.separator);
		return (filePosi == -1) ? "" : filepath.substring(0, filePosi);
	}

	/**
	 * 创建filepath的目录
	 * 
	 * @param cleanOldData
	 *            如果已经存在是否需要清除里面的老数据
	 */
	public static boolean createFolder(final String filepath,
			final boolean cleanOldData) {
		// Creates the parent of filepath, not filepath itself, so "/data/x/y.txt" creates
		// "/data/x".
		String folderName = getFolderName(filepath);
		if (StringUtil.isEmpty(folderName)) {
			return false;
		}

		File file = new File(folderName);
		if (file.exists()) {
			// With cleanOldData the folder and its contents are removed and mkdirs rebuilds it
			// empty; without it, an existing folder counts as success.
			if (cleanOldData) {
				deleteFile(folderName);
				return file.mkdirs(); // 生成目录
			} else {
				return true;
			}
		}
		return file.mkdirs(); // 生成目录
	}

	public static boolean createFolder(final String filepath) {
		return createFolder(filepath, false);
	}

	/**
	 * 先遍历文件夹内全部的文件，然后再删除文件夹本省
	 */
	public static boolean deleteFile(final String filepath) {
		// Blank paths and missing files count as already deleted and return true.
		if (StringUtil.isBlank(filepath)) {
			return true;
		}

		File file = new File(filepath);
		if (!file.exists()) {
			return true;
		}

		if (file.isFile()) {
			return file.delete();
		}

		if (!file.isDirectory()) {
			return false;
		}

		// Children are cleared first because File.delete fails on a non-empty directory; the
		// results of these deletions are ignored.
		for (File f : file.listFiles()) {
			if (f.isFile()) {
				f.delete();
			} else if (f.isDirectory()) {
				deleteFile(f.getAbsolutePath());
			}
		}

		return file.delete();
	}

	public static void unzipFiles(final File zipFile,final String descDir)
			throws IOException, FileNotFoundException {
		unzipFiles(new FileInputStream(zipFile), descDir);
	}

	/**
	 * 根据zipfile重新解压生成原本的解压目录
	 * 
	 * @param inputStream
	 *            zip文件
	 * @param descDir
	 *            解压目录
	 */
	public static void unzipFiles(final InputStream inputStream,
			final String descDir) throws IOException {
		if (inputStream == null)
			LogUtil.e("unzipFiles fail");
		// The trailing slash lets entry names be appended directly: "/out" plus "a/b.txt" becomes
		// "/out/a/b.txt".
		String descPath = descDir;
		if (!descPath.endsWith("/")) {
			descPath = descPath + "/";
		}
		// Every entry's resolved path must start with this canonical prefix, so an entry such as
		// "../x" that resolves elsewhere is skipped.
		String canonicalDescPath = new File(descPath).getCanonicalPath() + File.separator;
		ZipInputStream zis = new ZipInputStream(inputStream);
		ZipEntry entry;
		while ((entry = zis.getNextEntry()) != null) {
			String zipname = entry.getName();
			File decompressFiles = new File(descPath + zipname);
			// 跳过指向解压目录之外的条目
			if (!decompressFiles.getCanonicalPath().startsWith(canonicalDescPath)) {
				continue;
			}
			// Parents are created for each entry because a file may be listed before its directory
			// entry, or without one.
			if (!decompressFiles.getParentFile().exists()) {
				decompressFiles.getParentFile().mkdirs();
			}

			if (entry.isDirectory()) {
				if (!decompressFiles.exists())
					decompressFiles.mkdir();
				continue;
			}

			// 处理文件
			if (!decompressFiles.exists()) {
				decompressFiles.createNewFile();
			}
			// An existing file is overwritten, and the entry is copied in 1024-byte chunks until
			// the current entry ends.
			FileOutputStream fos = new FileOutputStream(decompressFiles);
			int count;
			byte data[] = new byte[1024];
			while ((count = zis.read(data)) > 0) {
				fos.write(data, 0, count);
			}
			fos.flush();
			fos.close();
		}
		zis.close();
	}
}
