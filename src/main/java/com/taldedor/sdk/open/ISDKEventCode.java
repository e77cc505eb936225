package com.taldedor.sdk.open;

/**
 * SDK内部状态码
 * 
 *
 */
public interface ISDKEventCode {
	// 登录成功
	public static final int CODE_LOGIN_SUCCESS = 1;
	// 充值成功
	public static final int CODE_CHARGE_SUCCESS = 2;
	// 注销账号
	public static final int CODE_LOGOUT = 3;
	// 登录失败
	public static final int CODE_LOGIN_FAILD = 4;
	// 充值失败
	public static final int CODE_CHARGE_FAIL = 5;
	// 充值取消
	public static final int CODE_CHARGE_CANCEL = 6;
	// 完全退出
	public static final int CODE_EXIT = 7;
	// 角色上传成功
	public static final int CODE_GET_ROLE_SUCCESS = 8;
	// 角色上传失败
	public static final int CODE_GET_ROLE_FAIL = 9;
}
