/*
 * Holds preference file names and key names as public static strings. arkClubSpName holds session
 * data that resetSession wipes, arkClubForeverSpName holds flags that survive it, arkClubIdInfo
 * holds device identifiers, and arkClubFloatViewSpName holds float-view settings.
 */
package com.sdk.arksdk.utils.storage;

public class StorageKeys {
    /**
     * Session file; UserInfoStore.resetSession clears it and keeps only the game id and sign.
     */
    public static String arkClubSpName = "ArkClubSpName";
    // 通用类型字段

    // 用户ID
    public static String accountId = "AccountID";

    // 用户类型
    public static String userType = "UserType";

    // 用户名
    public static String accountName = "AccountName";

    // 电话
    public static String mobile = "Mobile";

    // 邮箱
    public static String email = "Emile";

    /**
     * Written by saveUserInfo and read back through EncodeUtils.format.
     */
    public static String qqCustomer = "QQ_Custumer";


    // 密码
    public static String password = "Password";

    // 游戏ID
    public static String arkGameId = "ArkGameID";

    // arkClub的sign
    public static String arkSign = "ArkSign";

    // 用户token
    public static String token = "Token";

    // 身份证
    public static String identityCard = "IdentityCard";



    //判断是否是gift
    public static String isGift = "IsGift";



    /**
     * Not touched by resetSession, so activation and permission-tip flags last across logins.
     */
    public static String arkClubForeverSpName = "ArkClubForeverSpName";
    // 判断激活字样
    public static String isActivation = "IsActivation";

    // 权限提示
    public static String permissionTips = "PermissionTips";


    /**
     * File for identifier values; only the OAID key is read in UserInfoStore.
     */
    public static String arkClubIdInfo = "ArkClubIDInfo";
    //ua
    public static String ua = "UA";

    //uuid
    public static String uuid = "UUID";


    //oaid
    public static String oaid = "OAID";


    //uuid是否保存成功
    public static String uuidIsSaveSuccess = "UUIDIsSaveSuccess";


    /**
     * File used only through FloatViewStore.
     */
    public static String arkClubFloatViewSpName = "ArkClubFloatViewSpName";
    // 关闭操作提示

    public static String floatViewTurnOffActionHint = "FloatViewTurnOffActionHint";
}
