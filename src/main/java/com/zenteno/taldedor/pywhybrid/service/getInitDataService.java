/*
 * Gathers startup data for the page into one JSON object: app version code, promotion code and
 * channel, device identifiers, OS name, model and release, phone number and IP address.
 */
package com.zenteno.taldedor.pywhybrid.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zenteno.taldedor.util.DeviceInfo;

import org.json.JSONObject;

public class getInitDataService extends HServiceImpl {


    private static final String INIT_DATA = "initdata";
    //param为json对象，可用getInt等方法读取参数
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    @Override
    public JSONObject onHybridService(final Context context, final JSONObject param,
                                         final NativeService.ICallback callback) throws Throwable {
        // Stays 0 if the package manager cannot find this app's own package.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        JSONObject object = new JSONObject();
        String[] packageCode = DeviceInfo.getPromoInfo(context);
        // Both promo keys are written empty first so that they are always present. A one-element
        // array fills only promo_code, so {"A1"} gives code A1 and an empty channel.
        object.put("promo_channel", "");// 渠道名称
        object.put("promo_code", "");
        if (null != packageCode) {
            if (packageCode.length >= 2) {
                object.put("promo_channel", packageCode[1]);// 渠道名称
            }
            object.put("promo_code", packageCode[0]);
        }

        object.put("imei", DeviceInfo.getImei(context));
        object.put("os", "ANDROID");
        object.put("model", Build.MODEL);
        // The key ios_ver carries the Android release string from Build.VERSION.RELEASE.
        object.put("ios_ver", Build.VERSION.RELEASE);
        object.put("device_phone_num", DeviceInfo.getPhoneNumber(context));
        object.put("ip", DeviceInfo.getIpAddress(context));
        object.put("game_version", versionCode);// 版本号， 通过包管理器获取
        return object;
    }
}
