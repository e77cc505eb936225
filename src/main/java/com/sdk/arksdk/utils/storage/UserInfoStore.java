/*
 * Stores and reads the logged-in user's data across the preference files named in StorageKeys.
 * saveUserInfo first resets the session file, keeping only the game id and sign, and then writes
 * the new user's fields. If SdkCore reports that real-name data is missing, it schedules a check
 * according to the is_check type. Activation and permission-tip flags come from the file that
 * resetSession does not clear, and the OAID comes from the ID info file. String getters return ""
 * for missing keys; the QQ, identity card and OAID values pass through EncodeUtils.format.
 */
package com.sdk.arksdk.utils.storage;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.sdk.arksdk.config.GameConfig;
import com.sdk.arksdk.entity.ArkLoginUserInfoEntity;
import com.sdk.arksdk.manager.SdkCore;
import com.sdk.arksdk.utils.EncodeUtils;

public class UserInfoStore {

    public static void saveUserInfo(ArkLoginUserInfoEntity mUserInfo) {
        // Resetting first means no field from a previous account carries over; a token that is
        // empty stays unwritten, so getToken then returns "".
        UserInfoStore.resetSession();

        //基础信息
        SpUtils.getInstance(StorageKeys.arkClubSpName).putString(StorageKeys.accountId, mUserInfo.getUser_id());

        SpUtils.getInstance(StorageKeys.arkClubSpName).putString(StorageKeys.accountName, mUserInfo.getUsername());

        SpUtils.getInstance(StorageKeys.arkClubSpName).putString(StorageKeys.password, mUserInfo.getPassword());

        SpUtils.getInstance(StorageKeys.arkClubSpName).putString(StorageKeys.email, mUserInfo.getEmail());

        if(!TextUtils.isEmpty(mUserInfo.getToken())){
            SpUtils.getInstance(StorageKeys.arkClubSpName).putString(StorageKeys.token, mUserInfo.getToken());
        }
        SpUtils.getInstance(StorageKeys.arkClubSpName).putString(StorageKeys.mobile, mUserInfo.getPhone());

        SpUtils.getInstance(StorageKeys.arkClubSpName).putString(StorageKeys.userType, mUserInfo.getUser_type());

        SpUtils.getInstance(StorageKeys.arkClubSpName).putString(StorageKeys.qqCustomer, mUserInfo.getQq_custumer());

        SpUtils.getInstance(StorageKeys.arkClubSpName).putString(StorageKeys.isGift, mUserInfo.getIs_gift());

        // An identity card that is empty or that contains GameConfig.noCardValue is stored as "".
        SpUtils.getInstance(StorageKeys.arkClubSpName).putString(StorageKeys.identityCard,
                StringUtils.isEmpty(mUserInfo.getIdentity_card()) || mUserInfo.getIdentity_card().contains(GameConfig.noCardValue)
                     ? "" : mUserInfo.getIdentity_card());

        ArkLoginUserInfoEntity.IsCheckEntity isCheck = mUserInfo.getIs_check();
        // When real-name data is missing, getIs_check() must not be null. Type 1 schedules
        // nothing, type 2 schedules with true, and any other type with false; the time is
        // multiplied by 1000, so 30 becomes 30000.
        if (SdkCore.getInstance().isRealNameMissing()) {
            switch (isCheck.getType()) {
                case 1:
                    break;
                case 2:
                    SdkCore.getInstance().scheduleRealNameCheck(isCheck.getTime() * 1000, true);
                    break;
                default:
                    SdkCore.getInstance().scheduleRealNameCheck(isCheck.getTime() * 1000, false);
                    break;
            }
        }

    }

    /**
     * gameId and sign are read before clear() wipes them and written back afterwards; without this
     * order both would be lost.
     */
    public static void resetSession() {
        String gameId = getGameId();
        String sign = getSign();

        SpUtils.getInstance(StorageKeys.arkClubSpName).clear();

        SpUtils.getInstance(StorageKeys.arkClubSpName).putString(StorageKeys.arkGameId, gameId);

        SpUtils.getInstance(StorageKeys.arkClubSpName).putString(StorageKeys.arkSign, sign);
    }

    public static String getAccountId() {
        return SpUtils.getInstance(StorageKeys.arkClubSpName).getString(StorageKeys.accountId);
    }

    public static String getUserType() {
        return SpUtils.getInstance(StorageKeys.arkClubSpName).getString(StorageKeys.userType);
    }

    public static String getAccountName() {
        return SpUtils.getInstance(StorageKeys.arkClubSpName).getString(StorageKeys.accountName);
    }

    public static String getMobile() {
        return SpUtils.getInstance(StorageKeys.arkClubSpName).getString(StorageKeys.mobile);
    }

    public static String getEmail() {
        return SpUtils.getInstance(StorageKeys.arkClubSpName).getString(StorageKeys.email);
    }

    public static String getPassword() {
        return SpUtils.getInstance(StorageKeys.arkClubSpName).getString(StorageKeys.password);
    }

    public static String getToken() {
        return SpUtils.getInstance(StorageKeys.arkClubSpName).getString(StorageKeys.token);
    }

    public static String getGameId() {
        return SpUtils.getInstance(StorageKeys.arkClubSpName).getString(StorageKeys.arkGameId);
    }

    public static String getSign() {
        return SpUtils.getInstance(StorageKeys.arkClubSpName).getString(StorageKeys.arkSign);
    }

    public static boolean isGift() {
        // True only when the stored value is exactly "1"; a missing key yields "" and so false.
        return "1".equals(SpUtils.getInstance(StorageKeys.arkClubSpName).getString(StorageKeys.isGift));
    }

    public static String getQqCustomer() {
        return EncodeUtils.format(SpUtils.getInstance(StorageKeys.arkClubSpName).getString(StorageKeys.qqCustomer));
    }

    public static boolean isActivated() {
        // Read from the file that resetSession leaves alone; nothing in this class writes this
        // flag.
        return SpUtils.getInstance(StorageKeys.arkClubForeverSpName).getBoolean(StorageKeys.isActivation, false);
    }

    public static String getIdentityCard() {
        return EncodeUtils.format(SpUtils.getInstance(StorageKeys.arkClubSpName).getString(StorageKeys.identityCard));
    }


    public static String getOaid() {
        return EncodeUtils.format(SpUtils.getInstance(StorageKeys.arkClubIdInfo).getString(StorageKeys.oaid));
    }

    public static boolean isPermissionTipsShown() {
        // Defaults to false, so the permission prompt shows until setPermissionTipsShown(true) is
        // stored.
        return SpUtils.getInstance(StorageKeys.arkClubForeverSpName).getBoolean(StorageKeys.permissionTips);
    }

    public static void setPermissionTipsShown(boolean show) {
        SpUtils.getInstance(StorageKeys.arkClubForeverSpName).putBoolean(StorageKeys.permissionTips, show);
    }
}
