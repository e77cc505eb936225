/*
 * Declares reading and replacing the stored LocalSourceConfig and deleting files by path. The
 * Builder hands out SourceManager's instance.
 */
package com.zenteno.taldedor.pywhybrid.localsource;

import android.content.Context;

import com.zenteno.taldedor.pywhybrid.localsource.impl.SourceManager;
import com.zenteno.taldedor.pywhybrid.model.LocalSourceConfig;

public interface ISourceManager {

    //获取 sourceConfig
    LocalSourceConfig getSourceConfig();

    //更新 sourceConfig
    void updateSourceConfig(LocalSourceConfig sourceConfig);

    //删除文件
    void removeSourceFile(String path);

    static class Builder{
        /**
         * Passes the context straight to SourceManager.getInstance.
         */
        public static ISourceManager getISourceManager(Context context){
            return SourceManager.getInstance(context);
        }
    }
}
