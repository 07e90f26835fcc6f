/*
 * Detects a notched screen with vendor probes for Huawei, OPPO, vivo and Xiaomi. Each reflective
 * probe answers false when its vendor API is absent or fails. hasNotchScreen ORs the probes in
 * that order and stops at the first true, and each probe that runs logs its result.
 */
package com.zensatra;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class MachineUtil {

    public static final int ROUNDED_IN_SCREEN_VIVO = 8;
    /**
     * Passed as the feature argument to the vivo probe, and used as a height in dp by
     * JNICall.getNotchHeight.
     */
    public static final int NOTCH_IN_SCREEN_VIVO = 32;

    /**
     * 判断手机是否是刘海屏
     *
     * @param context
     * @return
     */
    public static boolean hasNotchScreen(Context context) {
        return hasNotchInHuaWei(context) || hasNotchInOppo(context) || hasNotchInVivo(context) || hasNotchInXiaoMi();
    }

    /**
     * 判断小米是否是刘海屏
     *
     * @return true if ro.miui.notch is 1
     */
    public static boolean hasNotchInXiaoMi() {
        boolean ret = false;
        try {
            // SystemProperties is a hidden class reached by reflection. getInt defaults to 0, so a
            // missing ro.miui.notch counts as no notch, and so does any reflection failure.
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("getInt",String.class,int.class);
            int isNotch= (Integer)get.invoke(null,"ro.miui.notch",0);
            if(1==isNotch){
                ret = true;
            }
        } catch (Exception e) {
        }
        Log.i("jzyx chenzm", "hasNotchInXiaoMi: " + ret);
        return ret;
    }

    /**
     * 判断华为是否是刘海屏
     *
     * @param context
     * @return
     */
    public static boolean hasNotchInHuaWei(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // The class exists only where Huawei's framework provides it; elsewhere loadClass
            // throws and the probe stays false.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
        }
        Log.i("jzyx chenzm", "hasNotchInHuaWei: " + ret);
        return ret;
    }

    /**
     * 判断vivo是否是刘海屏
     *
     * @param context
     * @return
     */
    public static boolean hasNotchInVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("com.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport",int.class);
            // Any failure to load com.util.FtFeature or to call isFeatureSupport gives false.
            ret= (boolean)get.invoke(FtFeature,MachineUtil.NOTCH_IN_SCREEN_VIVO);
        } catch (Exception e) {
            ret= false;
        }
        Log.i("jzyx chenzm", "hasNotchInVivo: " + ret);
        return ret;
    }

    /**
     * 判断oppo是否是刘海屏
     *
     * @param context
     * @return
     */
    public static boolean hasNotchInOppo(Context context) {
        boolean ret= false;
        // A plain package-manager query with no reflection; it returns false wherever the feature
        // is not declared.
        ret =  context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        Log.i("jzyx chenzm", "hasNotchInOppo: " + ret);
        return ret;
    }

}
