/*
 * Route path strings, each of the form /group/name.
 */
package com.selvolia;

public class RouterMap {

    public static final String JZStatisticsUtil = "/jzyx/JZStatisticsUtil";
    public static final String JsUtil = "/jzyx/JsUtil";
    public static final String QiyuSDKUtil = "/qiyu/QiYuSDKUtil";

}
