/*
 * Unpacks zipped web resource packages into local directories. unzipBackup expands a package read
 * from the app's assets into the path reported by the local source service, and deletes that path
 * if reading or unpacking fails. The other two methods expand a zip file from disk into a
 * caller-given directory. One instance is shared through getInstance, and the asset name given
 * when it is first created is used for every later call.
 */
package com.zenteno.taldedor.pywhybrid.localsource.impl;

import android.content.Context;
import android.text.TextUtils;

import com.zenteno.taldedor.pywhybrid.localsource.IHandleSourceService;
import com.zenteno.taldedor.pywhybrid.localsource.ILocalSourceService;
import com.zenteno.taldedor.pywhybrid.localsource.utils.FileUtils;
import com.zenteno.taldedor.pywhybrid.localsource.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 由于此类涉及到datafile, assets资源，使用静态的context来进行操作
 * 
 */
public class HandleSourceService implements IHandleSourceService {
	
	private Context mContext;
	private static HandleSourceService mService;
	private String mHybridPkgPath;
	
	public HandleSourceService(Context context, String path) {
		mContext = context.getApplicationContext();
		this.mHybridPkgPath = path;
	}
	
	/**
	 * Double-checked creation: only the first call's context and path take effect, and arguments
	 * passed on later calls are ignored.
	 */
	public static HandleSourceService getInstance(Context context,  String path) {
		if(mService == null) {
			synchronized (HandleSourceService.class) {
				if(mService == null) {
					mService = new HandleSourceService(context, path);
				}
			}
		}
		
		return mService;
	}
	
	@Override
	public void unzipBackup() {
		Context context = mContext;
		// The target directory is LocalSourceService's H5_PATH. The null path passed here only
		// matters if that service has not been created yet.
		String sourcePath = ILocalSourceService.Builder.getLocalSourceService(
				context, null).getSourcePath();
		try {
			InputStream is = context.getAssets().open(this.mHybridPkgPath);
			FileUtils.unzipFiles(is, sourcePath);
		} catch (IOException e) {
			LogUtil.e("unzipBackup---e:" + e.getMessage());
			// Removing the partly written directory means checkLocalSource finds no resource path
			// on its next run and unpacks the assets again.
			FileUtils.deleteFile(sourcePath);
			e.printStackTrace();
		}	
	}

	@Override
	public void unzipSource(File file, String unzipPath) {
		try {
			FileUtils.unzipFiles(file, unzipPath);
			
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 本地差分包升级，unzip的结果不删除原文件
	 */
	@Override
	public int unzipAndMergeSource(File file, String unzipPath) {
		// An empty target returns the failure code before anything is read or written.
		if(TextUtils.isEmpty(unzipPath)) {
			return ILocalSourceService.CODE_MERGESOURCE_FAILD;
		}
		
		try {
			FileUtils.unzipFiles(file, unzipPath);
			// Success is reported only when unzipFiles returns without an IOException. Existing
			// files in unzipPath that are not in the package are left in place.
			return ILocalSourceService.CODE_MERGESOURCE_SUCCESS;
		} catch (IOException e) {
			e.printStackTrace();	
		}
		
		return ILocalSourceService.CODE_MERGESOURCE_FAILD;
	}
	


}
