/*
 * Path and file helpers over java.io.File. getParentPath cuts a path at its last separator, and
 * createParentDirs uses it to make the parent directory, or to empty and remake it. isExistingFile
 * checks for a regular file, deleteRecursively removes a file or a directory tree, and rename
 * wraps File.renameTo. Results come back as booleans rather than exceptions.
 */
package com.taldedor.sdk.utils;

import android.text.TextUtils;

import com.zenteno.taldedor.pywhybrid.localsource.utils.StringUtil;

import java.io.File;

public class FileUtils {
	
	public static String getParentPath(String path){
		if(StringUtil.isEmpty(path)){
			return path;
		}
		// For example, "a/b/c.txt" gives "a/b". A path without a separator gives "", and a null or
		// empty path comes back unchanged.
		int spi = path.lastIndexOf(File.separator);
		if(spi == -1){
			return "";
		}else{
			return path.substring(0, spi);
		}
	}

	public static boolean createParentDirs(String path,boolean delete){
		String ppath=getParentPath(path);
		if(StringUtil.isEmpty(ppath)){
			return false;
		}
		File f=new File(ppath);
		if(f.exists()){
			// With delete set, the existing parent and everything in it are removed first, then
			// the directory is recreated empty.
			if(delete){
				deleteRecursively(ppath);
				return f.mkdirs();
			}else{
				return true;
			}
		}else{
			return f.mkdirs();
		}
	}
	
	public static boolean isExistingFile(String filePath){
		if (StringUtil.isBlank(filePath)) {
            return false;
        }
		File tmp=new File(filePath);
		return tmp.exists()&&tmp.isFile();
	}
	
	public static boolean deleteRecursively(String rootPath){
		if (StringUtil.isBlank(rootPath)) {
            // A blank or missing path counts as already deleted and returns true.
            return true;
        }
		File f = new File(rootPath);
		if (!f.exists()) {
			return true;
		}
		if (f.isFile()) {
			return f.delete();
		} else if (f.isDirectory()) {
			File[] fs = f.listFiles();
			// Children go first because File.delete removes only an empty directory. Each child's
			// result is ignored; only the final delete decides the return value.
			for (File fs_f : fs) {
				if (fs_f.isFile()) {
					fs_f.delete();
				} else if (fs_f.isDirectory()) {
					deleteRecursively(fs_f.getAbsolutePath());
				}
			}
			return f.delete();
		} else {
			return false;
		}
	}

	public static boolean rename(String oldFile,String newFile){
		if(TextUtils.isEmpty(oldFile) || TextUtils.isEmpty(newFile)){
			return false;
		}
		boolean isSuc = false;
		try {
			File oldfile = new File(oldFile);
			if(oldfile.exists()){
				isSuc = oldfile.renameTo(new File(newFile));
			}
		} catch (Exception e) {
			isSuc = false;
		}
		return isSuc;
	}
}
