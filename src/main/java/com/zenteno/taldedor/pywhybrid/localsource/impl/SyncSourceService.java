/*
 * Talks to the update server and stores the downloaded package. checkUpdate POSTs the caller's
 * data and parses the JSON reply into an UpdateBean. sourceUpdate GETs the package URL into a
 * fixed temp.zip in the cache directory, and getDownloadSourceZip hands that file back for
 * unpacking. Download results use the ILocalSourceService codes, and failures are logged or
 * printed rather than thrown. One instance is shared through getInstance.
 */
package com.zenteno.taldedor.pywhybrid.localsource.impl;

import android.content.Context;
import android.text.TextUtils;

import com.zenteno.taldedor.pywhybrid.localsource.ILocalSourceService;
import com.zenteno.taldedor.pywhybrid.localsource.ISyncSourceService;
import com.zenteno.taldedor.pywhybrid.localsource.utils.FileUtils;
import com.zenteno.taldedor.pywhybrid.localsource.utils.LogUtil;
import com.zenteno.taldedor.pywhybrid.localsource.utils.NetWorkUtil;
import com.zenteno.taldedor.pywhybrid.model.UpdateBean;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncSourceService implements ISyncSourceService {
	
	private Context mContext;
	private static SyncSourceService mService;
	private String downloadPath;
	
	public SyncSourceService(Context context) {
		this.mContext = context;
		// Every download writes to this same file, so only the most recent package is kept.
		downloadPath = context.getCacheDir().getAbsolutePath() + File.separator + "temp.zip";
	}
	
	public static SyncSourceService getInstance(Context context) {
		if(mService == null) {
			synchronized (SyncSourceService.class) {
				if(mService == null) {
					mService = new SyncSourceService(context);
				}
			}
		}
		
		return mService;
	}
	
	@Override
	public int sourceUpdate(String path) {
		int result = ILocalSourceService.CODE_DOWNLOAD_FAILD;

		// The download is refused, with the failure code, when FileUtils.checkSDcard reports
		// false.
		if (!FileUtils.checkSDcard()) {
			// 内存卡不存在
			LogUtil.e("DownZipResouceService--", "内存卡不存在");
			return ILocalSourceService.CODE_DOWNLOAD_FAILD;
		}

		if (!NetWorkUtil.isNetworkAvailable(mContext)) {
			LogUtil.e("DownZipResouceService--", "网络错误,请检查网络连接");
			return ILocalSourceService.CODE_DOWNLOAD_FAILD;
		}

		// The download location must be prepared by FileUtils.createFolder; a false result is
		// returned as a failure.
		if (!FileUtils.createFolder(downloadPath)) {
			return ILocalSourceService.CODE_DOWNLOAD_FAILD;
		}

		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// Only the connect timeout is set, to 5000 ms.
			conn.setConnectTimeout(5 * 1000);
			conn.setDoInput(true);
			conn.connect();
			int responseCode = conn.getResponseCode();
			LogUtil.e("DownZipResouceService--", "responseCode:" + responseCode);
			int totalLength = conn.getContentLength();
			LogUtil.e("DownZipResouceService--", "totalLength:" + totalLength);

			// Requires status 200 and a positive Content-Length. A response without a known length
			// reports -1, which leaves the result as failure.
			if (responseCode == 200 && totalLength > 0) {
				InputStream inStream = conn.getInputStream();
				
				result = writeFile(inStream);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	public File getDownloadSourceZip() {
		if(!TextUtils.isEmpty(downloadPath)) {
			return new File(downloadPath);
		}
		

		return null;
	}
	
	/**
	 * Copies the stream in 2048-byte chunks. Success is set only after every chunk is written and
	 * flushed, and both streams are closed in finally in every case.
	 */
	private int writeFile(InputStream inStream) {
		int result = ILocalSourceService.CODE_DOWNLOAD_FAILD;

		BufferedInputStream bis = null;
		FileOutputStream fos = null;

		try {
			bis = new BufferedInputStream(inStream);
			File descFile = new File(downloadPath);

			fos = new FileOutputStream(descFile);

			byte[] buffer = new byte[2 * 1024];
			
			int length = -1;

			while ((length = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, length);
			}
			
			fos.flush();

			result = ILocalSourceService.CODE_DOWNLOAD_SUCCESS;

		} catch (Exception e) {
			result = ILocalSourceService.CODE_DOWNLOAD_FAILD;
			e.printStackTrace();
		} finally {
			closeStream(fos);
			closeStream(bis);
		}
		return result;
	}

	@Override
	public UpdateBean checkUpdate(Context context, String url, String data) {
		UpdateBean updateBean = null;
		// An empty URL or body, or no network, returns null. The caller treats null as no update.
		if(TextUtils.isEmpty(url)) {
			return updateBean;
		}
		
		if(TextUtils.isEmpty(data)) {
			return updateBean;
		}
		
		if(!NetWorkUtil.isNetworkAvailable(context)) {
			return updateBean;
		}
		
		HttpURLConnection conn = null;
		OutputStream outStream = null;
		InputStream inStream = null;
		
		try {
			URL reqURL = new URL(url);
			conn = (HttpURLConnection) reqURL.openConnection();
			conn.setRequestMethod("POST");
			// A 3000 ms connect timeout applies to the update check.
			conn.setConnectTimeout(3 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.connect();

			outStream = conn.getOutputStream();
			outStream.write(data.getBytes());
			outStream.flush();

			// getInputStream throws IOException for error statuses such as 404, so those end in
			// the catch block and return null.
			inStream = conn.getInputStream();
			//判断是否成功
			if (conn.getResponseCode() == 200) {
				String res = handleData(inStream);
				updateBean = json2Obj(res);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			closeStream(inStream);
			closeStream(outStream);
		}
		
		return updateBean;
	}
	
	
	/**
	 * download_url, file_hash and has_update are required; a missing key throws a JSONException,
	 * which checkUpdate turns into null. source_version is optional and left unset when it is null
	 * or absent.
	 */
	private UpdateBean json2Obj(String data) throws JSONException {
		UpdateBean bean = null;
		if(TextUtils.isEmpty(data)) {
			return bean;
		}
		
		LogUtil.d(data);
		JSONObject j = new JSONObject(data);
		bean = new UpdateBean();
		bean.downurl = j.getString("download_url");
		bean.hash = j.getString("file_hash");
		bean.has_update = j.getBoolean("has_update");
		if(!j.isNull("source_version")) {
			bean.source_version = j.getString("source_version");
		}
		return bean;
	}
	
	
	private void closeStream(Closeable stream) {
		if(stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 处理网络数据
	 * @param is
	 * @return
	 * @throws IOException
	 */
	private String handleData(InputStream is) throws IOException {
		// Lines are joined without separators: a body of "{", "\"a\":1" and "}" becomes {"a":1}. A
		// null stream returns null.
		String str = null;
		
		if(is != null) {
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			StringBuffer sb = new StringBuffer();
			String line = null;
			while((line = br.readLine()) != null) {
				sb.append(line);
			}
			
			str = sb.toString();
		}
		return str;
	}

}
