/*
 * Keeps the app's local web resources current. checkLocalSource restores the bundled asset package
 * when the configured directory is missing. checkSourceUpdate starts a background thread that
 * restores the resources, asks the server for an update, downloads it and unpacks it over H5_PATH.
 * The HandleSourceService, SyncSourceService and SourceManager singletons are wired together in
 * init. Results reach registered callbacks on the main thread through a Handler message whose arg1
 * marks fail or success. A failure clears isCheckedUpdate so that a new check may run.
 */
package com.zenteno.taldedor.pywhybrid.localsource.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zenteno.taldedor.pywhybrid.localsource.IHandleSourceService;
import com.zenteno.taldedor.pywhybrid.localsource.ILocalSourceService;
import com.zenteno.taldedor.pywhybrid.localsource.ISourceManager;
import com.zenteno.taldedor.pywhybrid.localsource.ISyncSourceService;
import com.zenteno.taldedor.pywhybrid.localsource.utils.LogUtil;
import com.zenteno.taldedor.pywhybrid.model.LocalSourceConfig;
import com.zenteno.taldedor.pywhybrid.model.UpdateBean;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * 裸web的h5资源管理--->单例
 * 
 */
public class LocalSourceService implements ILocalSourceService {

	private final String TAG = "LocalSourceService";

	private static LocalSourceService mService;
	private Context mApplicationContext;
	private boolean mDebugFlag = false;

	private LinkedList<OnSourceUpdatedCallback> mCallbackList;
	private ServiceHandler mHandler;

	private IHandleSourceService mHandleSourceServiceImpl;
	private ISyncSourceService mSyncSourceServiceImpl;
	private ISourceManager mSourceManagerImpl;

	private String H5_PATH = "";

	/**
	 * Holds the last code returned by sourceUpdate, exposed through getUpdateResult. It stays
	 * CODE_STATE_UNKNOW until a download has been attempted.
	 */
	int updateResult = CODE_STATE_UNKNOW;
	/**
	 * Set when an update check starts and cleared only on the failure paths, so it gates
	 * checkSourceUpdate.
	 */
	private boolean isCheckedUpdate = false;
	private boolean isCheckingLocalSource = false;
	private final int CALLTYPE_FAIL = 0;
	private final int CALLTYPE_SUCCESS = 1;

	private LocalSourceService(Context context, String path) {
		init(context, path);
	}
	
	/**
	 * Only the first call's path is kept; it names the asset package that HandleSourceService
	 * unpacks.
	 */
	public static LocalSourceService getInstance(Context context, String path) {
		if(mService == null) {
			synchronized (LocalSourceService.class) {
				if (mService == null) {
					mService = new LocalSourceService(context, path);
				}
			}
		}

		return mService;
	}

	private void init(Context context, String path) {
		mApplicationContext = context.getApplicationContext();
		// The default resource directory is "h5resource" under the app's internal files directory.
		// setSourcePath can replace it.
		H5_PATH = mApplicationContext.getFilesDir().getPath() + File.separator
				+ "h5resource";
		LogUtil.e("resource path:"+ H5_PATH);
		// Debug output is switched on here, so log() writes to logcat for this instance.
		setDebug(true);
		mHandleSourceServiceImpl = HandleSourceService.getInstance(
				mApplicationContext, path);
		mSyncSourceServiceImpl = SyncSourceService
				.getInstance(mApplicationContext);
		mSourceManagerImpl = SourceManager.getInstance(mApplicationContext);
	}

	@Override
	public void checkLocalSource() {
		// Skips the check while an asset extraction is already running.
		if (isCheckingLocalSource) {
			return;
		}

		LocalSourceConfig mSourceConfig = mSourceManagerImpl.getSourceConfig();
		// Extraction runs when there is no config or when its path does not exist on disk. With
		// the default config this is H5_PATH itself.
		if (mSourceConfig == null
				|| !new File(mSourceConfig.getSourcePath()).exists()) {
			isCheckingLocalSource = true;
			// 本地资源不存在时，执行assets下资源包的解压缩
			mHandleSourceServiceImpl.unzipBackup();
			isCheckingLocalSource = false;
		}
	}

	/**
	 * 检查是否有资源更新
	 */
	@Override
	public void checkSourceUpdate(String url, String data) {
		// Once a check has started it is not repeated until a failure clears the flag. An empty
		// URL is ignored.
		if (isCheckedUpdate)
			return;
		if(TextUtils.isEmpty(url)) {
			return;
		}
		
		if (mSyncSourceServiceImpl != null) {
			sourceUpdateAsync(url, data);
		}

	}

	private void sourceUpdateAsync(final String url, final String data) {
		// The flag is set before the thread starts, so an immediate second call returns without
		// starting another thread.
		isCheckedUpdate = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				UpdateBean updateBean = null;
				/* 1先检测本地资源 */
				checkLocalSource();
				/* 2检测更新 */
				updateBean = mSyncSourceServiceImpl.checkUpdate(
						mApplicationContext, url, data);
				// If the server reports no update, or the check returns null, the thread ends
				// without any callback and isCheckedUpdate stays true.
				if (updateBean != null && updateBean.has_update) {
					/* 3获取更新的压缩包 */
					updateResult = mSyncSourceServiceImpl
							.sourceUpdate(updateBean.downurl);
					/* 4替换本地资源，存储配置信息 */
					if (updateResult == CODE_DOWNLOAD_SUCCESS) {
						doSourceMerge(updateBean);
					} else {
						doUpdateFail();
					}
				}
			}
		}).start();
	}

	/**
	 * Clearing the flag lets a later checkSourceUpdate call try again. The Handler then delivers
	 * onUpdateFaild on the main thread.
	 */
	private void doUpdateFail() {
		isCheckedUpdate = false;
		Message msg = Message.obtain();
		msg.arg1 = CALLTYPE_FAIL;
		getMyHandler().sendMessage(msg);
	}

	/**
	 * 差分包合并
	 * @param bean
	 */
	private void doSourceMerge(UpdateBean bean) {
		if (mHandleSourceServiceImpl == null || mSyncSourceServiceImpl == null) {
			return;
		}

		// SyncSourceService returns the fixed temp.zip path, so this is null only if its download
		// path is empty.
		File file = mSyncSourceServiceImpl.getDownloadSourceZip();
		if (file == null) {
			log("error: download file is null");
			this.doUpdateFail();
			return;
		}

		// The package is unpacked on top of the existing H5_PATH without clearing it first, so a
		// partial package only adds or replaces files.
		int result = mHandleSourceServiceImpl.unzipAndMergeSource(file,
				H5_PATH);

		if (result == CODE_MERGESOURCE_FAILD) {
			this.doUpdateFail();
		} else {
			if (mSourceManagerImpl != null) {
				// Records H5_PATH with the server's source_version. That version is null when the
				// response omitted it.
				mSourceManagerImpl.updateSourceConfig(new LocalSourceConfig(
						H5_PATH, bean.source_version));
			}
			this.doUpdateSuccess();
		}
		// The downloaded zip is deleted after both a successful and a failed merge.
		file.delete();
	}

	private void doUpdateSuccess() {
		isCheckedUpdate = true;
		Message msg = Message.obtain();
		msg.arg1 = CALLTYPE_SUCCESS;
		getMyHandler().sendMessage(msg);
	}

	private void sendMessage(int type) {
		if (mCallbackList == null || mCallbackList.size() <= 0) {
			return;
		}

		// Iterates over a copy so that a callback may register or remove listeners while
		// notifications are running.
		for (OnSourceUpdatedCallback callback : new LinkedList<OnSourceUpdatedCallback>(mCallbackList)) {
			if (callback != null) {
				if (type == CALLTYPE_FAIL) {
					callback.onUpdateFaild();
				} else {
					callback.onUpdateSuccess();
				}
			}
		}
	}

	@Override
	public LocalSourceConfig getSourceConfig() {

		if (mSourceManagerImpl != null) {
			return mSourceManagerImpl.getSourceConfig();
		}
		return null;
	}

	@Override
	public synchronized void registerUpdateListener(OnSourceUpdatedCallback lis) {
		if (lis == null) {
			log("error:callback is null");
			return;
		}

		if (mCallbackList == null) {
			mCallbackList = new LinkedList<OnSourceUpdatedCallback>();
		}

		mCallbackList.add(lis);
	}

	@Override
	public void removeUpdateListener(OnSourceUpdatedCallback lis) {
		if (lis == null) {
			return;
		}

		if (mCallbackList == null) {
			return;
		}

		boolean flag = mCallbackList.remove(lis);
		log("remove listener result:" + flag);
	}

	@Override
	public int getUpdateResult() {
		return updateResult;
	}
	
	public void setDebug(boolean isDebug) {
		mDebugFlag = isDebug;
	}

	private void log(String msg) {
		if (mDebugFlag) {
			Log.i(TAG, msg);
		}
	}

	/**
	 * Created lazily and bound to the main looper, so callbacks run on the UI thread even when
	 * sent from the update thread.
	 */
	private ServiceHandler getMyHandler() {
		if (mHandler == null) {
			mHandler = new ServiceHandler(this);
		}

		return mHandler;
	}

	/**
	 * Holds the service weakly so queued messages do not keep it alive. If it has been collected,
	 * the message is dropped.
	 */
	private static class ServiceHandler extends Handler {
		private WeakReference<LocalSourceService> serviceRef;

		ServiceHandler(LocalSourceService service) {
			super(Looper.getMainLooper());
			serviceRef = new WeakReference<LocalSourceService>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			if (serviceRef != null && serviceRef.get() != null) {
				serviceRef.get().sendMessage(msg.arg1);
			}
		}

	}

	@Override
	public String getSourcePath() {
		return H5_PATH;
	}

	@Override
	public void setSourcePath(String path) {
		this.H5_PATH = path;
	}

}
