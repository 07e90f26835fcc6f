/*
 * Exposes device, platform and SDK functions to the game's script side as static methods that take
 * and return plain strings, ints and booleans. Most calls forward to AppActivity, the ad and
 * statistics helpers, the TapTap and TD utilities or the Extend SDK, passing the activity from
 * AppActivity.getActivity() where one is needed. Work on views or SDK dialogs is posted to the UI
 * thread with runOnUiThread. The real-name result goes back to the GL thread and reaches script
 * code through Cocos2dxJavascriptJavaBridge.evalString. The rest is computed here: clipboard copy,
 * hashed device ID, screenshot export, process restart and notch height.
 */
package com.zensatra;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.zensatra.statistics.ad.JAdManagerHelper;
import com.zensatra.statistics.sdk.JZStatisticsHelper;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.utility.AppConfig;
import com.util.JZCidUtils;
import com.util.PermissionHelper;
import com.util.TDUtil;
import com.util.TapGameUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class JNICall {

    private static String Tag="chengf_jnicall";
    /**
     * Posts the copy to the UI thread and returns true at once, before the copy has run, so the
     * result says nothing about success; an exception inside the Runnable is only logged.
     */
    public static boolean toClipboard(final String text) {
        final AppActivity context = AppActivity.getActivity();
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ClipboardManager clipboard = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Label", text);
                    clipboard.setPrimaryClip(clip);
                } catch (Exception ex) {
                    Log.i("jzyx chenzm","toClipboard errrrrrrrrror");
                    ex.printStackTrace();
                }
                Log.i("jzyx chenzm","toClipboard succ");
            }
        });
        return true;
    }

    public static boolean checkHasApk(String versionCode) {
        return AppActivity.checkHasApk(versionCode);
    }

    public static boolean install() {
        return AppActivity.install();
    }

    public static String getADID() {
        return AppActivity.getADID();
    }

    public static String getAppID() {
        return JAdManagerHelper.getInstance().getAppId();
    }


    /**
     * 取得设备惟一ID
     *
     * @return
     */
    public static String getDeviceUID() {
        return AppActivity.getDeviceUID();
    }

    public static String getNewUniqueId() {
        return JZCidUtils.getCid(AppActivity.getActivity());
    }

    public static String getSystemModel() {
        return Build.MODEL != null ? Build.MODEL : "";
    }

    /**
     * Joins ANDROID_ID with the board, brand, device, build ID and manufacturer, each null
     * replaced by an empty string, and returns the MD5 hex of that text. Equal inputs always give
     * the same value, and a change in any of the six parts gives a different one; the result is ""
     * only if all six parts are empty.
     */
    public static String getUniqueId() {
        String androidId = Settings.Secure.getString(AppActivity.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        androidId = androidId != null ? androidId : "";
        String boardId = Build.BOARD != null ? Build.BOARD : "";
        String brand = Build.BRAND != null ? Build.BRAND : "";
        String device = Build.DEVICE != null ? Build.DEVICE : "";
        String buildId = Build.ID != null ? Build.ID : "";
        String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER : "";

        // Parts are joined with no separator, so different splits of the same characters, such as
        // "ab"+"c" and "a"+"bc", give the same ID.
        String id = androidId + boardId + brand + device + buildId + manufacturer;
        Log.i("jzyx chenzm","android_id: " + androidId + " " + boardId + " " + brand + " " + device + " " + buildId + " " + manufacturer);
        return StringToMd5(id);
    }

    /**
     * Returns "" for null or empty input, since TextUtils.isEmpty covers both, and also if MD5 is
     * unavailable; otherwise it returns 32 lowercase hex digits, two per digest byte. getBytes
     * uses the platform default charset, so that charset decides the hash of non-ASCII text.
     */
    public static String StringToMd5(String source) {

        if (TextUtils.isEmpty(source))
        return "";
        try {
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // 计算 md5 函数
            byte[] results = md5.digest(source.getBytes());
            String reStr = "";
            for (byte b : results) {
                // Masking turns the signed byte into 0..255 so a negative byte prints as two
                // digits instead of a sign-extended int: byte -1 becomes 255, "ff", and byte 10
                // gives "a", which the next step pads to "0a".
                int tmp = 0xFF & b;
                String strTemp = Integer.toHexString(tmp);
                if (strTemp.length() == 1) {
                    strTemp = "0" + strTemp;
                }
                reStr += strTemp;
            }

            return reStr;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * 保存图片到本地
     *
     * @param imgPath
     * @return
     */
    public static boolean saveScreenShot2Local(String imgPath) {
        // Returns true only if the file exists and both the media-store insert and the scan
        // broadcast finish without throwing; a missing path or any exception gives false.
        // insertImage adds a copy to the system image store under the given title and description,
        // and the broadcast asks the media scanner to index the file at its own path.
        File file = new File(imgPath);
        if (file.exists()) {
            try {
                MediaStore.Images.Media.insertImage(AppActivity.getActivity().getContentResolver(), imgPath, "道友请留步分享", "道友请留步分享图片");
                Uri fileUri = Uri.fromFile(file);
                AppActivity.getActivity().sendBroadcast(new Intent(
                        "android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri));
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static String quickCallFunction(int functionCode){
        // Extend may return null for a function it does not answer; callers always get a non-null
        // string.
        String ret = Extend.getInstance().callFunction(AppActivity.getActivity(),functionCode);
        if (ret == null){
            ret = "";
        }
        return ret;
    }

    /**
     * Starts a fresh launch activity, then kills the current process. startActivity must come
     * first, because nothing after killProcess runs and the start is carried out by the system,
     * not by this process.
     */
    public static void restart() {
        Context context = AppActivity.getActivity();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void quickCallFunctionWithParams(int functionCode,String params){
        Extend.getInstance().callFunctionWithParams(AppActivity.getActivity(), functionCode, params);
    }

    /**
     * The key "plugin_oaid" is answered with the ad helper's OAID, and every other key is looked
     * up in AppConfig. Any exception is printed and the method returns the value held so far,
     * which starts as ""; this includes the exception a null key raises on equals.
     */
    public static String getQuickConfig(String key) {
        String value = "";
        try {
            if (key.equals("plugin_oaid")) {
                value = JAdManagerHelper.getInstance().getOaId();
            } else {
                value = AppConfig.getInstance().getConfigValue(key);
            }
            Log.i("houcy", "getQuickConfig: " + value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public static void localNotificate(int id, int delaySeconds, String message) {
        AppActivity.localNotificate(id, delaySeconds, message);
    }

    public static void cancelLocalNotificate(int id) {
        AppActivity.cancelLocalNotificate(id);
    }

    public static boolean isNotificationEnabled() {
        return AppActivity.isNotificationEnabled();
    }

    public static void locateNotificationSetting() {
        AppActivity.locateNotificationSetting();
    }

    public static int getProgress() {
        return AppActivity.getProgress();
    }

    public static boolean isLogoEnd() {
        return AppActivity.isLogoEnd();
    }

    public static void finishVideo() {
        AppActivity.finishVideo();
    }

    public static void playVideo(String path) {
        AppActivity.playVideo(path);
    }

    /**
     * Fixed flags read by the script side: isYouGuGame is always false, and isHuanyouGame and
     * isTDOpen are always true.
     */
    public static boolean isYouGuGame() {
        return false;
    }
    public static void openURL(String url,boolean copy) {
        AppActivity.openURL(url,copy);
    }

    public static boolean openTapTap(final String id, final String url) {
        return TapGameUtil.updateGameAndFailToWebInTapTap(AppActivity.getActivity(),id,url);
    }

    public static boolean openReviewInTapTap(String id) {
        return TapGameUtil.openReviewInTapTap(AppActivity.getActivity(),id);
    }

    public static void initTapTap() {
        TapGameUtil.initTapTap(AppActivity.getActivity());
    }

    /**
     * The other TapTap calls run on the calling thread, but this update is posted to the UI
     * thread, so the method returns before it runs.
     */
    public static void updateTapTap() {
        final AppActivity activity = AppActivity.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TapGameUtil.updateGame(activity);
            }
        });
    }

    public static boolean canUpdateTapTap() {
        return TapGameUtil.canUpdateGame();
    }

    public static boolean checkPermissionIsOpen(String permission){
        return PermissionHelper.isGranted(permission);
    }

    public static void requestPermissions(String permission, int requestCode){
        PermissionHelper.requestPermissions(permission,requestCode);
    }



    /**
     * Runs only if the Extend SDK reports function 105 as supported; otherwise nothing happens and
     * the script side gets no callback. On success the first callback argument is read as a
     * JSONObject. Its uid, age, realName, resumeGame and other keys must all be present and
     * correctly typed, because any missing or mistyped key throws and skips the reply. The reply
     * is pipe-separated: age 18, realName true and other "x" give "age:18|realName:true|other:x",
     * which is passed to java_js.onGetRealNameInfoUpdate.
     */
    public static void getRealNameInfo(){
        final Activity activity = AppActivity.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Extend.getInstance().isFunctionSupported(105)) {
                    Extend.getInstance().callFunctionWithParamsCallBack(activity, 105, new BaseCallBack() {
                        @Override
                        public void onSuccess(Object... objects) {
                            // A null or empty result is dropped without any script call.
                            if(objects==null || objects.length<=0){
                                return;
                            }
                            JSONObject jsonObject = (JSONObject) objects[0];
                            Log.d("chengf json", "=========="+jsonObject.toString());
                            try {
                                String uid =  jsonObject.getString("uid");
                                final int age = jsonObject.getInt("age");
                                final boolean realName  = jsonObject.getBoolean("realName");
                                boolean resumeGame  = jsonObject.getBoolean("resumeGame");
                                String other   = jsonObject.getString("other");
                                final String str="age:"+age+"|realName:"+realName+"|other:"+other;
                                Log.i(Tag,"str : "+str);
                                // The script call is posted to the GL thread, where the Cocos2d-x
                                // script engine runs, instead of being made from inside this SDK
                                // callback.
                                AppActivity.getActivity().runOnGLThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Log.i(Tag,"java call js");
                                        Cocos2dxJavascriptJavaBridge.evalString("java_js.onGetRealNameInfoUpdate(\"" + str + "\");");
                                    }
                                });
                            } catch (Exception e) {
                                Log.i(Tag,"error===");
                                e.printStackTrace();
                            }
                        }

                        // Failure is ignored, so the script side is never told about it.
                        @Override
                        public void onFailed(Object... objects) {

                        }
                    });
                }
            }
        });
    }

    public static void tdLogin(String data) {
        TDUtil.login(data);
    }

    public static void tdSuperProperties(String data) {
        TDUtil.setSuperProperties(data);
    }

    public static void tdEvent(String data) {
        TDUtil.event(data);
    }

    public static boolean isHuanyouGame() {
        return true;
    }

    public static boolean isTDOpen (){
        return true;
    }

    /**
     * Returns the notch height in pixels. It returns 0 when MachineUtil finds no notch, when the
     * activity or window is missing, when no cutout is reported, or when anything throws. The
     * "huawei" and "honour" names ask the Huawei utility. Other makers read the first
     * DisplayCutout bounding rect on API 28 and later and take its bottom edge: a rect spanning y
     * 0 to 84 gives 84.
     */
    public static int getNotchHeight() {
        int notchHeight = 0;
        Activity activity = AppActivity.getActivity();
        try {
            String manufacturer = Build.MANUFACTURER.toLowerCase();
            // hasNotchScreen only runs vendor probes. The DisplayCutout branch is therefore
            // reached only when one of those probes reports a notch on a device whose maker
            // matches none of the names below.
            if (!MachineUtil.hasNotchScreen(activity)) {
                return notchHeight;
            }
            // Xiaomi and OPPO use fixed pixel heights (60 and 80) whatever the density. vivo
            // converts NOTCH_IN_SCREEN_VIVO dp to pixels, e.g. 32dp at density 3.0 is 96px.
            if (manufacturer.equalsIgnoreCase("xiaomi")) {
                notchHeight = 60;
            } else if (manufacturer.equalsIgnoreCase("huawei") || manufacturer.equalsIgnoreCase("honour")) {
                notchHeight = getNotchSizeAtHuaWei(activity);
            } else if (manufacturer.equalsIgnoreCase("vivo")) {
                // dp转像素
                notchHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        MachineUtil.NOTCH_IN_SCREEN_VIVO, activity.getResources().getDisplayMetrics());
            } else if (manufacturer.equalsIgnoreCase("oppo")) {
                notchHeight = 80;
            } else {
                if (activity == null || activity.getWindow() == null) {
                    return notchHeight;
                }
                WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                // getRootWindowInsets is null until the decor view is attached, and
                // getDisplayCutout needs API 28, so in either case the height stays 0.
                if (windowInsets != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        List<Rect> rects = displayCutout.getBoundingRects();
                        if (rects != null && rects.size() > 0) {
                            if (rects.get(0) != null) {
                                notchHeight = rects.get(0).bottom;
                                return notchHeight;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notchHeight;
    }

    /**
     * Loads the Huawei notch utility through the context's class loader and calls its
     * getNotchSize, taking the second array element as the height. Any failure to load, find or
     * call it is printed and gives 0, and a null array also gives 0.
     */
    static int getNotchSizeAtHuaWei(Context ctx) {
        int notchHeight = 0;
        try {
            ClassLoader cl = ctx.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            int[] ret = (int[]) get.invoke(HwNotchSizeUtil);
            //ret[0]是刘海的宽度，ret[1] 是刘海的高度
            if (null != ret) {
                notchHeight = ret[1];
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notchHeight;
    }

    public static String getHttpDnsIp(String host) {
        return AppActivity.getHttpDnsIp(host);
    }

    public static String getAssetsConfigValue(String key) {
        return JZStatisticsHelper.getInstance().getAssetsConfigValue(key);
    }
}
