package com.zenteno.taldedor.pywhybrid.localsource;

import android.content.Context;

import com.zenteno.taldedor.pywhybrid.model.UpdateBean;

import java.io.File;

/**
 * Checks the remote resource version at a URL, then downloads the package.
 */
public interface ISyncSourceService {

    //检测资源版本更新
    UpdateBean checkUpdate(Context context,String url,String version);
    //下载资源
    int sourceUpdate(String path);
    //获取下载的资源压缩包
    File getDownloadSourceZip();

}
