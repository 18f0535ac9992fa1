/*
 * String constants for the server's success code and the keys of payment result maps.
 */
package com.velsania.iapsdk;

public interface Constant {
    /**
     * 服务器接受请求时返回的code
     */
    String CODE_OK = "10000";

    /**
     * 支付结果参数
     */
    String KEY_RESULT = "result";
    String KEY_CP_CODE = "cpCode";
    String KEY_CP_PARAMS = "cpParams";
}
