/*
 * Connects the host plugin framework to the ArkClubSdkApi channel SDK. init stores the Activity
 * and the init callback, then sdkInit registers SDK listeners. Those listeners answer later events
 * through callbacks that login, pay and setCallback store in fields. getRoleMessage caches the
 * server and role fields that pay reuses, so it must run before pay for the order to carry real
 * role data. sdklogoutcallback is called without a null check, so setCallback has to run before
 * any logout or account switch.
 */
package com.zalnevex.plugin.qk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.zalnevex.entity.UserParams;
import com.zalnevex.plugin.PYWPlugin;
import com.zalnevex.plugin.PYWPluginExecutor;
import com.sdk.arksdk.ArkClubSdkApi;
import com.sdk.arksdk.bean.ArkLoginCodeEnum;
import com.sdk.arksdk.bean.ArkPayParam;
import com.sdk.arksdk.bean.ArkRoleInfo;
import com.sdk.arksdk.entity.ArkLoginUserInfo;
import com.sdk.arksdk.listener.ArkAuthenticationListener;
import com.sdk.arksdk.listener.ArkInitListener;
import com.sdk.arksdk.listener.ArkLoginListener;
import com.sdk.arksdk.listener.ArkLogoutListener;
import com.sdk.arksdk.listener.ArkPayListener;

import java.math.BigDecimal;
import java.util.HashMap;

public class QKChannel extends PYWPlugin {

	/**
	 * Each entry point overwrites its own callback field, so listener events report to the
	 * callback from the most recent call.
	 */
	private PYWPluginExecutor.executeCallback initcallback,paycallback,logincallback,logoutcallback,gameExitcallback;

	private String product_code="YOUR_PRODUCT_CODE";
	private String productKey="YOUR_PRODUCT_KEY";
	/**
	 * Holds the framework order id from the last pay call; the success listener returns whichever
	 * id was stored last.
	 */
	private String mOrderID;//订单号
	/**
	 * Filled by getRoleMessage and read again in pay; all four stay null until getRoleMessage
	 * runs.
	 */
	private String roleID,level,sername,serverID;
	private boolean isf=true;
	/**
	 * Set only by init; sdkInit and gameExit both need it, so init must come first.
	 */
	private Activity act;
	private PYWPluginExecutor.Callback sdklogoutcallback;




	@Override
	public String getCategory(Context c) {
		return "channel";
	}

	@Override
	public String getName(Context c) {
		return "qk";
	}

	@Override
	public int getVersion(Context c) {
		return 0;
	}

	@Override
	public void onStart(Context c) {

	}

	@Override
	public void onRestart(Context c) {

	}

	@Override
	public void onResume(Context c) {

	}

	@Override
	public void onPause(Context c) {

	}

	@Override
	public void onStop(Context c) {

	}

	@Override
	public void onDestroy(Context c) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onCreate(Context c) {

	}


	/**
	 * The listeners below stay registered on the SDK singleton and read the callback fields when
	 * their events fire, not when they are registered.
	 */
	private void sdkInit() {
		ArkClubSdkApi.getInstance().initSdk(act, new ArkInitListener(){
			@Override
			public void initSuccess()
			{
				initcallback.onExecutionSuccess(null);
				// 初始化成功
			}
			@Override
			public void initFailed(String msg)
			{
				// 初始化失败
				initcallback.onExecutionFailure(0,msg);
			}
		});
		//注册登录回调监听
		ArkClubSdkApi.getInstance().addLoginListener(new ArkLoginListener() {

			@Override
			public void loginSuccess(ArkLoginUserInfo arkLoginUserInfo, int loginCode) {
				// Only a startup login reaches logincallback; a switch-account login is reported
				// to the framework as a logout through sdklogoutcallback.
				if(ArkLoginCodeEnum.UserStartUpLogin.getCode() == loginCode){
					String user_id = arkLoginUserInfo.getUser_id();
					String token = arkLoginUserInfo.getToken();
					UserParams userParams=new UserParams();
					userParams.setSdkUserID(user_id);
					userParams.setToken(token);
					userParams.setSuc(true);
					// A login event can arrive before login() has stored a callback, so a null
					// callback drops the result.
					if(logincallback!=null)
					logincallback.onExecutionSuccess(userParams);
				}else if(ArkLoginCodeEnum.UserSwitchAccountLogin.getCode() == loginCode){
					sdklogoutcallback.onCallback(null);
				}
			}
			@Override
			public void loginError(String errorMsg, int code) {
				//登录失败回调
				logincallback.onExecutionFailure(0,"渠道登录失败");
			}
		});
		//注册登出回调
		ArkClubSdkApi.getInstance().addLogoutListener(new ArkLogoutListener()
		{
			@Override
			public void logoutSuccess()
			{
				//登出成功回调
				sdklogoutcallback.onCallback(null);
			}
			@Override
			public void logoutError(String msg)
			{
				//登出失败回调
			}
		});
		//注册认证回调
		ArkClubSdkApi.getInstance().addAuthenticationListener(new ArkAuthenticationListener()
		{
			@Override
			public void authenticationSuccess()
			{
				//认证成功回调
			}
			@Override
			public void forceAuthentication()
			{
				//强制用户进行实名认证
			}
		});
		//注册充值回调
		ArkClubSdkApi.getInstance().addPayListener(new ArkPayListener()
		{
			@Override
			public void paySuccess()
			{
				//充值成功回调
				if(paycallback!=null)
				paycallback.onExecutionSuccess(mOrderID);
			}
			@Override
			public void payFailed(String msg)
			{
				//充值失败回调
				if(paycallback!=null)
				paycallback.onExecutionFailure(0,msg);
			}
		});
	}


	public void init(Context c, HashMap params, PYWPluginExecutor.executeCallback callback) {
		this.initcallback=callback;
		// c must be an Activity, otherwise the cast throws ClassCastException.
		act=(Activity)c;
		sdkInit();
	}

	public void login(Context c, HashMap<String, Object> params, PYWPluginExecutor.executeCallback callback) {
		this.logincallback=callback;
		ArkClubSdkApi.getInstance().login();
	}

	public void pay(Context c, HashMap params, PYWPluginExecutor.executeCallback callback) {
		this.paycallback=callback;
		// String concatenation turns an absent key into the text "null" rather than into null.
		String productId = params.get("productId")+"";
		String price = params.get("price")+"";
		mOrderID = params.get("orderID")+"";
		String productName = params.get("productName")+"";
		 String order_id =params.get("channel_order_sn")+"";
		// The price is sent in fen, so it is multiplied by 100: "6" becomes 600 and "6.5" 650. A
		// missing price concatenates to "null" and makes BigDecimal throw.
		int mon=new BigDecimal(price).movePointRight(2).intValue();
		ArkPayParam arkPayParam = new ArkPayParam();
		// The SDK gets channel_order_sn as the order id, while the framework's orderID is kept in
		// mOrderID for the success callback.
		arkPayParam.setCp_order_id(order_id);//CP生成的订单id
		arkPayParam.setProduct_id(productId);//商品id
		arkPayParam.setProduct_name(productName);//商品名称
		// The count is fixed at 1, so the unit price is also the order total.
		arkPayParam.setProduct_count("1");//商品数量
		arkPayParam.setProduct_desc(productName);//商品描述
		arkPayParam.setProduct_price(mon);//商品单价(以分为单位)
		arkPayParam.setExt(""+params.get("channel_order_info"));
		ArkRoleInfo arkRoleInfo = new ArkRoleInfo();
		// These come from the last getRoleMessage call and are null if it was never called.
		arkRoleInfo.setServer_id(serverID);//游戏服id
		arkRoleInfo.setServer_name(sername);//游戏服名称
		arkRoleInfo.setRole_id(roleID);//角色id
		arkRoleInfo.setRole_name(params.get("roleName")+"");//角色名称
		arkRoleInfo.setRole_level(level
		);//角色等级
		arkRoleInfo.setRole_vip("0");//角色vip
		arkPayParam.setArkRoleInfo(arkRoleInfo);
		ArkClubSdkApi.getInstance().pay(arkPayParam);

	}

	public void logout(Context c, HashMap params, PYWPluginExecutor.executeCallback callback) {
		this.logoutcallback=callback;
		// Logout is done as an account switch. Its result reaches the framework through
		// sdklogoutcallback, either from the logout listener or from a switch-account login.
		ArkClubSdkApi.getInstance().switchAccount();
	}

	public void gameExit(Context c, HashMap params, PYWPluginExecutor.executeCallback callback) {
		this.gameExitcallback=callback;
		// Confirming ends the whole process with System.exit(0); cancelling only closes the
		// dialog.
		new AlertDialog.Builder(act).setTitle("退出").setMessage("是否退出游戏?").setPositiveButton("确定", new
				DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						System.exit(0);
					}
				}).setNegativeButton("取消", null).show();
	}

	public void getRoleMessage(Context c, HashMap params,PYWPluginExecutor.executeCallback callback) {
		 // An absent key or an empty value takes the fallback.
		 serverID = params.get("serverArea")==null || TextUtils.isEmpty(params.get("serverArea")+"") ? "1" : params.get("serverArea")+"";
		 // An absent or empty role id also falls back to "1", while an absent or empty level falls
		 // back to an empty string.
		 roleID = params.get("roleid")!=null && !TextUtils.isEmpty(params.get("roleid")+"") ? params.get("roleid")+"" : "1";
		 level = params.get("roleLevel")==null || TextUtils.isEmpty(params.get("roleLevel")+"") ? "" : params.get("roleLevel")+"";
		 // The server name has no fallback, so an absent key is sent as "null".
		 sername =params.get("serverAreaName")+"";
		ArkRoleInfo arkRoleInfo = new ArkRoleInfo();
		arkRoleInfo.setServer_id(serverID);//游戏服id
		arkRoleInfo.setServer_name(sername);//游戏服名称
		arkRoleInfo.setRole_id(roleID);//角色id
		arkRoleInfo.setRole_name(params.get("roleName")+"");//角色名称
		arkRoleInfo.setRole_level(level);//角色等级
		arkRoleInfo.setRole_vip("0");//角色vip
		// Sends the role to the SDK; the same cached values are sent again with each pay request.
		ArkClubSdkApi.getInstance().setRole(arkRoleInfo);

	}

	public void setCallback(Context c, PYWPluginExecutor.Callback callback) {
		this.sdklogoutcallback=callback;
	}

	public void hideFloatView() {

	}

	public void showFloatView() {

	}

}
