/*
 * Declares a service for local web sources: it holds a source path and config, checks local
 * sources and remote updates by URL and version, and reports update outcomes to registered
 * callbacks. The nested Builder hands out LocalSourceService's instance for a context and path.
 */
package com.zenteno.taldedor.pywhybrid.localsource;

import android.content.Context;

import com.zenteno.taldedor.pywhybrid.localsource.impl.LocalSourceService;
import com.zenteno.taldedor.pywhybrid.model.LocalSourceConfig;

public interface ILocalSourceService {

    String NATIVE_HOST = "pywnative";

    //Message
    int CODE_STATE_UNKNOW = 0x0001;
    int CODE_CHECK_FAILD = 0x0002;
    int CODE_DOWNLOAD_FAILD = 0x0003;
    int CODE_DOWNLOAD_SUCCESS = 0x0004;
    int CODE_MERGESOURCE_SUCCESS = 0x0005;
    int CODE_MERGESOURCE_FAILD = 0x0006;

    int getUpdateResult();

    LocalSourceConfig getSourceConfig();

    void setSourcePath(String path);

    String getSourcePath();

    void checkLocalSource();

    void checkSourceUpdate(String url,String version);

    void registerUpdateListener(OnSourceUpdatedCallback callback);

    void removeUpdateListener(OnSourceUpdatedCallback callback);

    /**
     * Receives the success or failure of a source update; attach with registerUpdateListener and
     * detach with removeUpdateListener.
     */
    static interface OnSourceUpdatedCallback{
        void onUpdateSuccess();

        void onUpdateFaild();
    }

    static class Builder{
        /**
         * Passes the context and path straight to LocalSourceService.getInstance.
         */
        public static ILocalSourceService getLocalSourceService(Context context,String path){
            return LocalSourceService.getInstance(context,path);
        }

    }

}
