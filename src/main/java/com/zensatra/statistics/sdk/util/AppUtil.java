/*
 * Loads a channel rule configuration, custom report fields and a package info text from files
 * bundled at the root of the app's assets, and keeps a per-uid report time. Rule text goes through
 * conversionConfWithStr: text that Utils.isJson accepts is parsed at once by conversionConf, and
 * other text is first decrypted with AesUtil. The context overload builds its key from the signing
 * certificate's SHA-1 fingerprint. Every asset reader checks the name with isAssetFileExists,
 * reads the whole file into memory and returns null when the file is absent or any step throws.
 * Install and update times come straight from PackageManager.
 */
package com.zensatra.statistics.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import com.zensatra.statistics.ad.RuleConfBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtil {

    /**
     * Asset names are compared exactly, case included, against the root asset listing in
     * isAssetFileExists.
     */
    private static final String assetsRuleFileName ="woobest_tf_conf.json";
    private static final String assetsFileName ="jzyx_config.json";
    private static final String assetsGameFileName ="biligame_package_info.json";

    /**
     * 获得应用sha1
     */
    public static String sHA1(Context context) {
        try {

            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed, so the fingerprint depends only on the first
            // certificate the package reports.
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < publicKey.length; i++) {
                // The 0xFF mask stops sign extension, so byte -1 becomes "FF" and not "FFFFFFFF".
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                // Pads single digits, so byte 0x0A gives "A" and is written "0A", which keeps
                // every byte two characters wide.
                if (appendString.length() == 1) hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Drops the trailing colon: 20 digest bytes give 60 characters with the colon, and 59
            // after it is removed, as in "0A:FF:...".
            return result.substring(0, result.length()-1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Null is returned when the package lookup or the digest setup fails;
        // conversionConfWithStr checks this result before using it.
        return null;
    }

    /**
     * 把字符串转换为规则配置对象，非json时用签名sha1的md5解密
     */
    public static RuleConfBean conversionConfWithStr(Context context, String conf) {
        // Blank input stops here, before any signature lookup or decryption.
        if(Utils.isBlank(conf)){//为空
            return null;
        }

        if(Utils.isJson(conf)){//是一个json
            return conversionConf(conf);
        }else{
            // The key is built in three steps: the uppercase colon fingerprint, then its lowercase
            // form, then that text passed to Utils.stringToMd5. Changing the case or separator
            // format in sHA1 changes the key and breaks decryption of existing files.
            String sign = sHA1(context);
            if(Utils.isBlank(sign)){
                return null;
            }
            String confJson = AesUtil.decrypt(conf,Utils.stringToMd5(sign.toLowerCase()));
            if(Utils.isBlank(confJson)){
                return null;
            }
            return conversionConf(confJson);
        }
    }

    /**
     * 把字符串转换为规则配置对象，非json时用传入的密钥解密
     */
    public static RuleConfBean conversionConfWithStr(String conf,String aesKey) {
        // Both arguments must be non-blank even when conf is plain JSON, so a JSON string passed
        // with a blank key still yields null.
        if(Utils.isBlank(conf) || Utils.isBlank(aesKey)){
            return null;
        }

        if(Utils.isJson(conf)){//是一个json
            return conversionConf(conf);
        }else{
            String confJson = AesUtil.decrypt(conf,aesKey);
            if(Utils.isBlank(confJson)){
                return null;
            }
            return conversionConf(confJson);
        }
    }

    /**
     * 把规则控制json数据，转换为实体对象
     */
    public static RuleConfBean conversionConf(String json){
        if(Utils.isBlank(json)){
            return null;
        }
        try {
            RuleConfBean bean = new RuleConfBean();
            JSONObject jsonObject = new JSONObject(json);

            // The rules block is filled only when all three keys are present. Without them, the
            // bean still comes back, with ad_channel, config and rules left unset, but the list
            // fields below may be filled.
            if (jsonObject.has("ad_channel") && jsonObject.has("rules") && jsonObject.has("config")){
                bean.setAd_channel(jsonObject.getString("ad_channel"));
                bean.setConfig(jsonObject.getString("config"));
                JSONObject ruleJson = jsonObject.getJSONObject("rules");
                RuleConfBean.RulesBean rulesBean = new RuleConfBean.RulesBean();
                // Absent rule keys get defaults: mode 0, percent 100, rate 1, and 0 for the time,
                // amount and times fields. A present but non-numeric value makes getInt throw, and
                // the whole method then returns null.
                rulesBean.setMode(ruleJson.has("mode") ? ruleJson.getInt("mode") : 0);
                rulesBean.setPercent(ruleJson.has("percent") ? ruleJson.getInt("percent") : 100);
                rulesBean.setRate(ruleJson.has("rate") ? ruleJson.getInt("rate") : 1);
                rulesBean.setExpires_time(ruleJson.has("expires_time") ? ruleJson.getInt("expires_time") : 0);
                rulesBean.setStop_time(ruleJson.has("stop_time") ? ruleJson.getInt("stop_time") : 0);
                // The suffix is read from the "max_suffix" key and kept as a string, with "0" as
                // its default.
                rulesBean.setSuffix(ruleJson.has("max_suffix") ? ruleJson.getString("max_suffix") : "0");
                rulesBean.setMax_amount(ruleJson.has("max_amount") ? ruleJson.getInt("max_amount") : 0);
                rulesBean.setTimes(ruleJson.has("times") ? ruleJson.getInt("times") : 0);
                bean.setRules(rulesBean);
            }

            // An empty or absent array leaves the list unset instead of storing an empty list. One
            // non-integer element throws and discards the whole bean.
            if(jsonObject.has("only_allow")){
                JSONArray only_allow_json = jsonObject.getJSONArray("only_allow");
                if(only_allow_json.length() > 0){
                    ArrayList<Integer> only_allow = new ArrayList<>();
                    for(int index=0;index<only_allow_json.length();index++){
                        only_allow.add(only_allow_json.getInt(index));
                    }
                    bean.setOnly_allow(only_allow);
                }
            }
            if(jsonObject.has("only_deny")){
                JSONArray only_deny_json = jsonObject.getJSONArray("only_deny");
                if(only_deny_json.length() > 0){
                    ArrayList<Integer> only_deny = new ArrayList<>();
                    for(int index=0;index<only_deny_json.length();index++){
                        only_deny.add(only_deny_json.getInt(index));
                    }
                    bean.setOnly_deny(only_deny);
                }
            }
            if(jsonObject.has("only_effects")){
                JSONArray only_effects_json = jsonObject.getJSONArray("only_effects");
                if(only_effects_json.length() > 0){
                    ArrayList<Integer> only_effects = new ArrayList<>();
                    for(int index=0;index<only_effects_json.length();index++){
                        only_effects.add(only_effects_json.getInt(index));
                    }
                    bean.setOnly_effects(only_effects);
                }
            }
            if(jsonObject.has("products")){
                JSONArray products_json = jsonObject.getJSONArray("products");
                if(products_json.length() > 0){
                    ArrayList<Integer> products = new ArrayList<>();
                    for(int index=0;index<products_json.length();index++){
                        products.add(products_json.getInt(index));
                    }
                    bean.setProducts(products);
                }
            }

            // Reached only when parsing succeeded. Callers cannot tell a bean with no rules from
            // one with all three keys except by checking its fields.
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 渠道统计规则配置
     */
    public static RuleConfBean getAppConfig(Context context){
        if(!isAssetFileExists(context,assetsRuleFileName)){
            return null;
        }
        ByteArrayOutputStream os = null;
        InputStream inputStream =null;
        try {
            AssetManager assets = context.getAssets();
            assets.list("");//获取所有资源文件
            // Any read or decryption failure is caught below and ends as null at the method's end.
            inputStream = context.getAssets().open(assetsRuleFileName);//读取规则文件

            os = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while((len = inputStream.read(buffer))!=-1){
                os.write(buffer,0,len);
            }
            // ByteArrayOutputStream.toString decodes the bytes with the platform's default
            // charset.
            String configJson = os.toString();
            // Uses the signature-key overload, so an encrypted asset must have been encrypted with
            // the key derived from this app's signing certificate.
            return conversionConfWithStr(context,configJson);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Both streams are closed even after a failure, and an error while closing is only
            // logged.
            try {
                if(inputStream !=null){
                    inputStream.close();
                }
                if(os !=null){
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * 获取app自定义字段上报规则数据
     */
    public static String getAssetsConfig(Context context,String fieldName){
        if (!isAssetFileExists(context,assetsFileName)){
            return null;
        }

        InputStream inputStream =null;
        ByteArrayOutputStream os = null;
        try {
            AssetManager assets = context.getAssets();
            assets.list("");//获取所有资源文件
            inputStream = context.getAssets().open(assetsFileName);//读取配置文件
            os = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while((len = inputStream.read(buffer))!=-1){
                os.write(buffer,0,len);
            }
            String configJson = os.toString();

            JSONObject jsonObject = new JSONObject(configJson);
            // An absent field gives null, the same result as a missing file or malformed JSON.
            if(jsonObject.has(fieldName)){
                return jsonObject.getString(fieldName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if(inputStream !=null){
                    inputStream.close();
                }
                if(os !=null){
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the asset's full text as is, with no parsing or decryption, or null when the file is
     * absent or reading fails.
     */
    public static String getBilibiliAdInfo(Context context){
        if(!isAssetFileExists(context,assetsGameFileName)){
            return null;
        }

        InputStream inputStream =null;
        ByteArrayOutputStream os = null;
        try {
            AssetManager assets = context.getAssets();
            assets.list("");//获取所有资源文件
            inputStream = context.getAssets().open(assetsGameFileName);//读取游戏包信息文件

            os = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while((len = inputStream.read(buffer))!=-1){
                os.write(buffer,0,len);
            }
            return os.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if(inputStream !=null){
                    inputStream.close();
                }
                if(os !=null){
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 保存uid捕获上报时间
     */
    public static void saveChannelUidReportTime(Context context,String uid,int reportTime){
        if(context == null){
            Utils.logD("context null");
            return;
        }

        // Values live in the private "reportInfo" preferences file with the uid itself as the key.
        // apply writes asynchronously, and a null context is only logged.
        SharedPreferences sp = context.getSharedPreferences("reportInfo", Context.MODE_PRIVATE);
        sp.edit().putInt(uid, reportTime).apply();
    }

    /**
     * 获取uid上报时间
     */
    public static int getChannelUidReportTime(Context context,String uid){
        if(context == null){
            Utils.logD("context null");
            return 0;
        }
        SharedPreferences sp = context.getSharedPreferences("reportInfo", Context.MODE_PRIVATE);
        // A uid that was never saved returns 0, the same as a null context, so callers cannot tell
        // the two apart.
        return sp.getInt(uid,0);
    }

    /**
     * 获取app第一次安装时间
     */
    public static long getAppFirstInstallTime(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // firstInstallTime is in milliseconds since the epoch.
            return packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of this app's own package returns 0 instead of throwing.
            return 0;
        }
    }

    /**
     * 获取app最后一次更新时间
     */
    public static long getAppLastUpdateTime(Context context){
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // lastUpdateTime is also in milliseconds, and it equals the install time until the app
            // has been updated.
            return packageInfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 判断文件是否存在
     * @param context 上下文对象
     * @param fileName 文件名称
     */
    public static boolean isAssetFileExists(Context context,String fileName){
        AssetManager am = context.getAssets();
        try {
            //  默认的返回的是 Asset的文件列表 放在String[] 中
            String[] fileNames = am.list("");
            for (int i = 0; i < fileNames.length; i++) {
                // Only the requested name is trimmed, and the comparison is case-sensitive.
                if (fileNames[i].equals(fileName.trim())) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            // An I/O error while listing counts as the file being absent, so every caller returns
            // null.
            return false;
        }
    }
}
