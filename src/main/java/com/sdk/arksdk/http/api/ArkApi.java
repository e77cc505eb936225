/*
 * Declares the SDK's HTTP endpoints as a Retrofit interface, which ApiFactory turns into a working
 * client. Every method is a form-encoded POST that takes the gameid and sign headers first, then
 * its form fields. Each returns an rx Observable of HttpResult wrapping that endpoint's data type,
 * which ResponseSubscriber unwraps into a ResultCallback. The calls cover configuration, gift and
 * role queries, login and registration, user info updates, event reports and payment. createOrder
 * yields an order_no, which aliAppPay, wxPay and queryOrder then take.
 */
package com.sdk.arksdk.http.api;

import com.sdk.arksdk.entity.ArkCreateOrderEntity;
import com.sdk.arksdk.entity.ArkLoginUserInfoEntity;
import com.sdk.arksdk.entity.ArkRedBindRoleEntity;
import com.sdk.arksdk.entity.ArkRedGiftListEntity;
import com.sdk.arksdk.entity.ArkRedRoleInfoEntity;
import com.sdk.arksdk.entity.ArkSendCodeEntity;
import com.sdk.arksdk.entity.RealEntity;
import com.sdk.arksdk.entity.SysInitEntity;
import com.sdk.arksdk.entity.WxPayEntity;
import com.sdk.arksdk.http.HttpResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface ArkApi {

    /**
     * 获取系统配置
     *
     * @params appId
     */
    @FormUrlEncoded
    @POST("sysInit")
    Observable<HttpResult<SysInitEntity>> fetchSysInit(@Header("gameid") String gameId,
                                                         @Header("sign") String sign,
                                                         @Field("appId") String appId);


    /**
     * 获取红包角色信息接口
     *
     * @params uid userid
     */
    @FormUrlEncoded
    @POST("Gift/getRole")
    Observable<HttpResult<ArkRedRoleInfoEntity>> getGiftRole(@Header("gameid") String gameId,
                                                               @Header("sign") String sign,
                                                               @Field("user_id") String uid);

    /**
     * 获取红包列表
     *
     * @params user_id, role_id
     */
    @FormUrlEncoded
    @POST("Gift/giftList")
    Observable<HttpResult<ArkRedGiftListEntity>> getGiftList(@Header("gameid") String gameId,
                                                               @Header("sign") String sign,
                                                               @Field("user_id") String userId,
                                                               @Field("role_id") String roleId);

    /**
     * 绑定角色接口
     *
     * @params user_id 游戏平台用户账号 ID
     */
    @FormUrlEncoded
    @POST("Gift/bindRole")
    Observable<HttpResult<ArkRedBindRoleEntity>> bindGiftRole(@Header("gameid") String gameId,
                                                                @Header("sign") String sign,
                                                                @Field("user_id") String userId);

    /**
     * 查询红包任务状态
     *
     * @params user_id 游戏平台用户账号 ID
     */
    @FormUrlEncoded
    @POST("Gift/taskStatus")
    Observable<HttpResult<ArkRedBindRoleEntity>> getTaskStatus(@Header("gameid") String gameId,
                                                                @Header("sign") String sign,
                                                                @Field("user_id") String userId,
                                                                @Field("role_id") String roleId,
                                                                @Field("task_id") String taskId);

    /**
     * 红包转账接口
     *
     * @params user_id 游戏平台用户账号 ID
     */
    @FormUrlEncoded
    @POST("Gift/transfer")
    Observable<HttpResult<Object>> transferGift(@Header("gameid") String gameId,
                                                  @Header("sign") String sign,
                                                  @Field("user_id") String userId,
                                                  @Field("role_id") String roleId,
                                                  @Field("role_name") String roleName,
                                                  @Field("money") String money);

    /**
     * 绑定支付宝
     *
     * @params user_id 游戏平台用户账号 ID
     */
    @FormUrlEncoded
    @POST("Gift/bindAli")
    Observable<HttpResult<Object>> bindAlipay(@Header("gameid") String gameId,
                                                @Header("sign") String sign,
                                                @Field("user_id") String userId,
                                                @Field("user_ali_name") String alipay,
                                                @Field("user_real_name") String name);

    /**
     * 游客登录接口
     *
     * @params user_type
     */
    @FormUrlEncoded
    @POST("user/visitorRegNew")
    Observable<HttpResult<ArkLoginUserInfoEntity>> visitorRegister(@Header("gameid") String gameId,
                                                                  @Header("sign") String sign,
                                                                  @Field("device_type") String devType,
                                                                  @Field("device") String devBrand,
                                                                  @Field("device_system") String devSystem,
                                                                  @Field("device_no") String devSerial,
                                                                  @Field("mac") String mac,
                                                                  @Field("ip") String ip,
                                                                  @Field("ua") String ua,
                                                                  @Field("user_type") String userType,
                                                                  @Field("unique_id") String uniqueId);

    /**
     * 游戏平台用户登录接口
     *
     * @params username 注册账号
     * @params password 密码
     */
    @FormUrlEncoded
    @POST("user/userLogin")
    Observable<HttpResult<ArkLoginUserInfoEntity>> userLogin(@Header("gameid") String gameId,
                                                            @Header("sign") String sign,
                                                            @Field("username") String user,
                                                            @Field("password") String pwd);

    /**
     * 发送手机验证码
     */
    @FormUrlEncoded
    @POST("user/sendCode")
    Observable<HttpResult<ArkSendCodeEntity>> sendCode(@Header("gameid") String gameId,
                                                         @Header("sign") String sign,
                                                         @Field("phone") String phone,
                                                         @Field("type") String isRegister);

    /**
     * 手机快捷登录接口
     *
     * @params phone 手机号码
     * @params code  验证码
     */
    @FormUrlEncoded
    @POST("user/phoneLogin")
    Observable<HttpResult<ArkLoginUserInfoEntity>> phoneLogin(@Header("gameid") String gameId,
                                                                @Header("sign") String sign,
                                                                @Field("userPhone") String phone,
                                                                @Field("code") String code);

    /**
     * 校验用户接口
     *
     * @params uid       用户ID
     * @params device_no 设备号
     */
    @FormUrlEncoded
    @POST("user/userCheck")
    Observable<HttpResult<String>> checkUser(@Header("gameid") String gameId,
                                               @Header("sign") String sign,
                                               @Field("user_id") String uid,
                                               @Field("device_no") String deviceNo);

    /**
     * 修改用户信息接口
     *
     * @params user_id  用户 ID
     * @params user_type  用户类型
     * @params phone
     * @params code
     * @params email
     * @params type
     * @params identity_card
     * @params real_name
     */
    @FormUrlEncoded
    @POST("user/renevewalInfoNew")
    Observable<HttpResult<ArkLoginUserInfoEntity>> renewUserInfo(@Header("gameid") String gameId,
                                                                  @Header("sign") String sign,
                                                                  @Field("user_id") String userId,
                                                                  @Field("user_type") String userType,
                                                                  @Field("phone") String phone,
                                                                  @Field("code") String code,
                                                                  @Field("email") String email,
                                                                  @Field("type") String type,
                                                                  @Field("identity_card") String identityCard,
                                                                  @Field("real_name") String realName);

    /**
     * 创建订单接口
     *
     * @params user_id      授权用户ID
     * @params cp_order_id  第三方生成的订单号
     * @params product_id   第三方游戏商品ID
     * @params product_name 第三方游戏商品名称
     * @params product_desc 第三方游戏商品描述
     * @params amount       商品价格
     * @params role_id      角色ID
     * @params role_name    角色名称
     * @params role_level   角色等级
     * @params role_vip     角色VIP等级
     * @params server_id    区服ID
     * @params server_name  区服名称
     * @params ext          透传字段
     */
    @FormUrlEncoded
    @POST("pay/createOrder")
    Observable<HttpResult<ArkCreateOrderEntity>> createOrder(@Header("gameid") String gameId,
                                                            @Header("sign") String sign,
                                                            @Field("user_id") String userId,
                                                            @Field("cp_order_id") String cpOrderId,
                                                            @Field("product_id") String productId,
                                                            @Field("product_name") String productName,
                                                            @Field("product_price") String productPrice,
                                                            @Field("product_desc") String productDesc,
                                                            @Field("product_count") String productCount,
                                                            @Field("server_id") String serverId,
                                                            @Field("server_name") String serverName,
                                                            @Field("role_id") String roleId,
                                                            @Field("role_name") String roleName,
                                                            @Field("role_level") String roleLevel,
                                                            @Field("role_vip") String roleVip,
                                                            @Field("amount") String amount,
                                                            @Field("ext") String ext);

    /**
     * 上报游戏激活接口
     *
     * @params device_type   设备类型
     * @params device        设备品牌
     * @params device_system 设备系统
     * @params device_no     设备串号
     * @params mac           mac 地址
     * @params ip            ip
     * @params ua            ua
     * @params unique_id     唯一id
     */
    @FormUrlEncoded
    @POST("report/gameActive")
    Observable<HttpResult<Object>> reportGameActive(@Header("gameid") String gameId,
                                                      @Header("sign") String sign,
                                                      @Field("device_type") String devType,
                                                      @Field("device") String devBrand,
                                                      @Field("device_system") String devSystem,
                                                      @Field("device_no") String devSerial,
                                                      @Field("mac") String mac,
                                                      @Field("ip") String ip,
                                                      @Field("ua") String ua,
                                                      @Field("unique_id") String uniqueId);

    /**
     * 上报游戏登录接口
     *
     * @params uid           用户 ID
     * @params device_type   设备类型
     * @params device        设备品牌
     * @params device_system 设备系统
     * @params device_no     设备串号
     * @params mac           mac 地址
     * @params ip            ip
     * @params ua            ua
     */
    @FormUrlEncoded
    @POST("report/gameLogin")
    Observable<HttpResult<Object>> reportGameLogin(@Header("gameid") String gameId,
                                                     @Header("sign") String sign,
                                                     @Field("uid") String uid,
                                                     @Field("device_type") String devType,
                                                     @Field("device") String devBrand,
                                                     @Field("device_system") String devSystem,
                                                     @Field("device_no") String devSerial,
                                                     @Field("mac") String mac,
                                                     @Field("ip") String ip,
                                                     @Field("ua") String ua);

    /**
     * 上报角色信息接口
     *
     * @params uid         用户 ID
     * @params server_id   游戏服  ID
     * @params server_name 游戏服名称
     * @params role_id     角色 ID
     * @params role_name   角色名称
     * @params level       角色等级
     */
    @FormUrlEncoded
    @POST("report/gameRole")
    Observable<HttpResult<Object>> reportGameRole(@Header("gameid") String gameId,
                                                    @Header("sign") String sign,
                                                    @Field("uid") String uid,
                                                    @Field("server_id") String serverId,
                                                    @Field("server_name") String serverName,
                                                    @Field("role_id") String roleId,
                                                    @Field("role_name") String roleName,
                                                    @Field("level") String roleLevel);

    /**
     * 平台用户退出登录接口
     *
     * @params user_id 用户ID
     * @params token   用户登录Token
     */
    @FormUrlEncoded
    @POST("user/userlogOut")
    Observable<HttpResult<Object>> logout(@Header("gameid") String gameId,
                                            @Header("sign") String sign,
                                            @Field("user_id") String userId,
                                            @Field("token") String token);

    /**
     * 支付宝app支付
     */
    @FormUrlEncoded
    @POST("pay/aliAppPay")
    Observable<HttpResult<String>> aliAppPay(@Header("gameid") String gameId,
                                               @Header("sign") String sign,
                                               @Field("order_no") String orderNo,
                                               @Field("user_id") String userId);


    /**
     * 微信app支付
     */
    @FormUrlEncoded
    @POST("pay/Wxpay")
    Observable<HttpResult<WxPayEntity>> wxPay(@Header("gameid") String gameId,
                                                @Header("sign") String sign,
                                                @Field("order_no") String orderNo,
                                                @Field("user_id") String userId);

    /**
     * 判断实名是否开启
     */
    @FormUrlEncoded
    @POST("/user/isOpen")
    Observable<HttpResult<RealEntity>> isRealNameOpen(@Header("gameid") String gameId,
                                                        @Header("sign") String sign,
                                                        @Field("appId") String appId,
                                                        @Field("uid") String uid);

    /**
     * 订单结果查询接口
     *
     * @params order_no 平台订单号
     * @params pay_type 支付类型
     */
    @FormUrlEncoded
    @POST("pay/orderQuery")
    Observable<HttpResult<Object>> queryOrder(@Header("gameid") String gameId,
                                                @Header("sign") String sign,
                                                @Field("order_no") String orderNo,
                                                @Field("pay_type") String payType);

}
