package com.zenteno.taldedor.net;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.zenteno.taldedor.crypto.Decryptor;

import java.util.HashMap;
import java.util.Map;

/**
 * String request whose response body is Base64 text that is decoded and then passed through
 * Decryptor before the listener sees it.
 */
public class SuperInitRequest extends StringRequest {

  /** 请求参数 */
  private HashMap<String,String> mParams;

  /**
   * 构造一个请求
   *
   * @param method  请求方法
   * @param url     请求地址
   * @param params  请求参数
   * @param listener 成功监听
   * @param errorListener 失败监听
   */
  public SuperInitRequest(int method, String url, HashMap<String,String> params, Response.Listener<String> listener,
                          Response.ErrorListener errorListener)
  {
    super(method, url, listener, errorListener);
    super.getRetryPolicy();
    mParams = params;
  }

  /**
   * 构建一个请求
   *
   * @param url 请求地址
   * @param listener 成功监听
   * @param errorListener 失败监听
   */
  public SuperInitRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener){
    super(url, listener, errorListener);
  }

  /**
   * 构建请求参数
   *
   * @throws AuthFailureError 认证失败
   */
  @Override
  protected Map<String, String> getParams() throws AuthFailureError {
    if(mParams==null){
      mParams=new HashMap<>();
    }
    return mParams;
  }

  /**
   * 解析网络请求返回(接口调用成功回调onResponse方法前调用)
   *
   * @param response 网络请求返回
   */
  @Override
  protected Response<String> parseNetworkResponse(NetworkResponse response) {
    String parsed;
    try {
        // Order matters: Base64 decode, then decrypt, then remove NUL characters. Every NUL in the
        // string is removed, not only trailing ones.
        parsed = new String(Decryptor.decrypt(Base64.decode(response.data, Base64.DEFAULT))).replaceAll("\0", "");
    }catch (Exception e)
    {
      // Any decode or decrypt failure yields this fixed string through the success listener, so
      // listeners must check for it themselves.
      parsed="\u89e3\u5bc6\u51fa\u9519";
    }

    return Response.success(parsed, HttpHeaderParser
        .parseCacheHeaders(response));
  }
}
