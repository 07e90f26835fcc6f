/*
 * Hosts the Cocos2d-x game screen and offers static entry points that act on the one running
 * instance held in s_instance, so onCreate must run before those that use it. It starts the SDKs
 * per channel, resolves hosts through HTTPDNS, runs a self-update flow, schedules local alarms,
 * plays sounds and a splash video, and opens chat from notification intents. The update flow
 * shares percentage: download broadcasts write progress, a finished download is checked by version
 * and signing certificates and then installed, and getProgress lets callers poll the state codes.
 * Video playback shares videoLayout, videoView and isVideoEnd between playVideo, finishVideo and
 * isLogoEnd.
 */
package com.zensatra;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import androidx.core.app.ActivityCompat;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.alibaba.sdk.android.httpdns.InitConfig;
import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.zensatra.statistics.ad.JAdManagerHelper;
import com.calrovel.QiYuUtil;
import com.qk.game.cocos2dx.QKCocos2dxActivity;
import com.quicksdk.Sdk;
import com.util.PermissionHelper;
import com.util.TDUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends QKCocos2dxActivity implements ActivityCompat.OnRequestPermissionsResultCallback{
	static String hostIPAdress = "0.0.0.0";
	/**
	 * Set in onCreate; static methods that dereference it throw NullPointerException if called
	 * before then.
	 */
	private static AppActivity s_instance;
	/**
	 * Created in onCreate; getHttpDnsIp uses it with no null check.
	 */
	private static HttpDnsService httpdns;
	public DisplayMetrics dm;
	MyReceiver receiver;
	/**
	 * Set only by checkVersion when a downloaded APK passes; install reads it.
	 */
	private File updateApk;
    private String updateFileName;
    public boolean isVideoEnd = false;
    public String VRString = "";
    public boolean VRStatus = true;
    public int videoPos = 0;
    private FrameLayout videoLayout;
    private VideoView videoView;
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * Shared update state: download progress written by MyReceiver (DOWNLOAD_FINISH is 100), or a
     * status code such as ON_INSTALL_APK or BAD_APK, read through getProgress.
     */
    private int percentage = 0;
    static final int DOWNLOAD_FINISH = 100;        //下载完成
    static final int ON_INSTALL_APK = 102;         //发送安装apk广播
    static final int EXTERNAL_STORAGE_ACCESS_FAIL = -102;    //下载异常
    static final int BAD_APK = -103;               //返回的apk文件错误
    /**
     * When false and receiver is set, install unregisters receiver and sets this back to true.
     */
    private boolean needReceiver = true;
    /**
     * Expected versionName of the update APK, stored by checkHasApk and compared in checkVersion.
     */
    private String updateCodeVer = "";
    private String ErrorReason = "";
    
    private static native boolean progress(int cur);
	private static native boolean nativeIsDebug();
	
	public static AppActivity getActivity(){
        return s_instance;
    }

	@Override
	public void initSdk(final Activity act){
		// 该渠道延迟初始化SDK
		if(getChannelID().equals("000055")){
			// For channel "000055" init runs 100 ms later through a Handler bound to the calling
			// thread's Looper; every other channel initializes at once.
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run(){
					AppActivity.quickInitSDK(act);
				}
			}, 100);
		}else{
			quickInitSDK(act);
		}
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView(){
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Asks for RGB 5-6-5 color with no alpha, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// getHostIpAddress is an instance method, so it works before s_instance is set.
		hostIPAdress = getHostIpAddress();
		Log.i("JSUtil", "onCreate: "+ android.os.Process.myPid());
		// Set before PermissionHelper.init and the later helpers, which receive or reach the
		// activity through it.
		s_instance = this;
        dm = new DisplayMetrics();
        // Fills dm with the current display size and density; playVideo reads it again before
        // adding a video.
        s_instance.getWindowManager().getDefaultDisplay().getMetrics(s_instance.dm);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        ((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancelAll();
        getPackageManager();
        PermissionHelper.init(s_instance);
        QiYuUtil.initClass(AppActivity.class);
        // Handles a chat request carried by the launching intent; onNewIntent repeats this for
        // later intents.
        parseQiYuIntent();
        new InitConfig.Builder().setEnableHttps(true).setTimeoutMillis(2 * 1000).setEnableCacheIp(true).setEnableExpiredIp(true);
        httpdns = HttpDns.getService(this, "YOUR_HTTPDNS_ACCOUNT_ID");
        // Changes the window only for channel "000066".
        handleXiaoMiChannel();
        JAdManagerHelper.getInstance().onCreate(this, "6", getChannelID());
        JAdManagerHelper.getInstance().init(this);
        TDUtil.initSDK(this);
    }
	
	/**
	 * True only when an active network exists and its type is TYPE_WIFI; a missing service or no
	 * active network gives false.
	 */
	private boolean isWifiConnected() {
		ConnectivityManager network = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (network != null) {
			NetworkInfo info = network.getActiveNetworkInfo();
			if (info != null) {
				int type = info.getType();
				if (type == ConnectivityManager.TYPE_WIFI) {
					return true;
				}
			}
		}
		return false;
	}

    public String getHostIpAddress() {
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
        String ip = (ipAddress & 0xff)
                + "." + (ipAddress >> 8 & 0xff)
                + "." + (ipAddress >> 16 & 0xff)
                + "." + (ipAddress >> 24 & 0xff);
        return ip;
    }

    public static String getLocalIpAddress() {
        return hostIPAdress;
    }

    /**
     * Returns null when external storage is not in the MEDIA_MOUNTED state.
     */
    public static String getSDCardPath(){
        String sdcard_dir = null;
        String sdcard = Environment.getExternalStorageState();
        if (sdcard.equals(Environment.MEDIA_MOUNTED)){
            sdcard_dir = Environment.getExternalStorageDirectory().getPath();
        }
        return sdcard_dir;
    }

    /**
     * Needs updateApk from a passing checkVersion; if it is null, Uri.fromFile throws, the catch
     * sets percentage to BAD_APK and the result is false. On success installAPK has already set
     * percentage to ON_INSTALL_APK.
     */
    public static boolean install(){
        try{
            Log.d("cocos2d", "====================================================>>install apk -----------" + s_instance.updateApk);
            s_instance.installAPK(Uri.fromFile(s_instance.updateApk));
            //销毁广播接受者
            if ((!s_instance.needReceiver) && (s_instance.receiver != null)) {
                s_instance.needReceiver = true;
                s_instance.unregisterReceiver(s_instance.receiver);
            }
        }catch (Exception e){
            s_instance.percentage = BAD_APK;
            Log.d("cocos2d", "====================================================>>install apk Exception-----------location250");
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * Accepts the archive only if it carries this app's package name and its signing certificates
     * equal the installed app's as sets, so their order does not matter; a missing or empty
     * signature array, or a failed lookup, gives false.
     */
    @SuppressWarnings("deprecation")
    private boolean isSignedLikeInstalled(PackageInfo archiveInfo){
        try{
            PackageManager packageManager = s_instance.getPackageManager();
            PackageInfo installed = packageManager.getPackageInfo(s_instance.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] archiveSigs = archiveInfo.signatures;
            Signature[] installedSigs = installed.signatures;
            if (!s_instance.getPackageName().equals(archiveInfo.packageName)
                    || archiveSigs == null || archiveSigs.length == 0
                    || installedSigs == null || installedSigs.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archiveSigs)).equals(new HashSet<Signature>(Arrays.asList(installedSigs)));
        }catch (PackageManager.NameNotFoundException e){
            return false;
        }
    }
    /**
     * A file passes only when its versionName equals updateCodeVer and isSignedLikeInstalled
     * agrees; it then becomes updateApk. A mismatch deletes the file and sets BAD_APK. A file that
     * cannot be parsed as an APK makes getPackageArchiveInfo return null, the exception is
     * swallowed, and false comes back without changing percentage.
     */
    @SuppressWarnings({"unused", "deprecation"})
    private boolean checkVersion(File APKFile){
        try{
            PackageManager packageManager = s_instance.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(APKFile.toString(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            String versionName = packageInfo.versionName;
            if (versionName.equals(updateCodeVer) && isSignedLikeInstalled(packageInfo)) {
            	s_instance.updateApk = APKFile;
                Log.d("cocos2d", "====================================================>>checkVersion ok-----------");
                return true;
            } else {
            	APKFile.delete();
            	percentage = BAD_APK;
            	Log.d("cocos2d", "====================================================>>checkVersion refuse-----------" + "updateCodeVer :" + updateCodeVer + "    apkVersion :" + versionName);
            	return false;
            }
        }catch (Exception e) {

        }
        Log.d("cocos2d", "====================================================>>checkVersion failed-----------location260");
        return false;
    }
    /**
     * Scans the app-specific Downloads folder: the first file that passes checkVersion wins and
     * returns true, each failing file before it is deleted, and files after the match are left
     * alone. A missing or empty folder returns false.
     */
    public static boolean checkHasApk(String versionCode){
        try{
        	s_instance.updateCodeVer = versionCode;
        	// getExternalFilesDir returns null when shared storage is unavailable.
        	if(s_instance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) == null){
	            return false;    
	        }
	        File f = new File(s_instance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString());
	        if(f.isDirectory()){
	            File[] files = f.listFiles();
	            if(files == null || files.length == 0){
	                return false;
	            }
	            for(int i=0; i<files.length; i++){
	                if (s_instance.checkVersion(files[i])){
						return true;
	                }else{
	                	files[i].delete();
	                }
	            }
	        }
        }catch(Exception e){
            Log.d("cocos2d", "====================================================>>checkHasApk Exception-----------location230");
            e.printStackTrace();
        }

        return false;
    }
    /*
     * 发起安装apk进程
     * */
    public void installAPK(Uri url){
        Intent installIntent = new Intent();
        installIntent.setAction(Intent.ACTION_VIEW);
        installIntent.addCategory(Intent.CATEGORY_DEFAULT);
        installIntent.setDataAndType(url, "application/vnd.android.package-archive");
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(installIntent);
        // Marks only that the installer screen was launched, not that the install finished.
        percentage = ON_INSTALL_APK;
    }

    public static void playVoice(final String filename){
        // The player is built on the UI thread, starts once async prepare finishes, and is
        // released in the completion listener, or at once if the source can't be set.
        s_instance.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                final MediaPlayer player = new MediaPlayer();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                try{
                    player.setDataSource(s_instance, Uri.parse(filename));
                }catch (Exception e){
                    player.release();
                    return;
                }
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                    @Override
                    public void onCompletion(MediaPlayer mp){
                        player.release();
                    }
                });
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
                    @Override
                    public void onPrepared(MediaPlayer mp){
                        player.start();
                    }
                });
                player.prepareAsync();
            }
        });
    }
    /**
     * Returns the rest of the name of the first entry in the installed APK starting with
     * "META-INF/" plus channel_id; for channel "jzad_" an entry "META-INF/jzad_a12" gives "a12".
     * No match or an IOException gives "", and the zip is closed in finally either way.
     */
    @SuppressWarnings({"resource", "deprecation"})
	private static String getJZarg(String channel_id){
        String sourceDir = s_instance.getApplicationInfo().sourceDir;
        String ret = "";
        String prefix = "META-INF/" + channel_id;
        ZipFile zipfile = null;
        try
        {
            zipfile = new ZipFile(sourceDir);
            for(Enumeration e = zipfile.entries(); e.hasMoreElements(); )
            {
                ZipEntry entry = (ZipEntry)e.nextElement();
                String entryName = entry.getName();
                if(entryName.startsWith(prefix))
                {
                    ret = entryName.replace(prefix, "");
                    break;
                }
            }

        }catch(IOException e) {
            e.printStackTrace();
        } finally {
            if(zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * Prefers the value carried in an APK entry name, then the AD_ID manifest meta-data; "a0" is
     * used when the key is absent or when the meta-data bundle is null and the
     * NullPointerException is caught.
     */
    public static String getADID(){
        String result = getJZarg("jzad_");
        if(result.length() == 0){
            try{
                ApplicationInfo appInfo = s_instance.getPackageManager().getApplicationInfo(s_instance.getPackageName(), PackageManager.GET_META_DATA);
                result = appInfo.metaData.getString("AD_ID");
                if(result == null){
                    result = "a0";
                }
            }
            catch (Exception e){
                result = "a0";
            }
        }
        return result;
    }

    /**
     * Blocks the caller on a synchronous lookup and returns the first address, or "" when none
     * came back.
     */
    public static String getHttpDnsIp(String url){
        String[] ips = httpdns.getHttpDnsResultForHostSync(url, RequestIpType.auto).getIps();
        if(ips.length == 0){
            return "";
        }
        return ips[0];
    }

	/**
	 * 获取设备标识
	 * 目前先获取IMEI，取不到时使用硬件序列号
	 * TelephonyManager.getDeviceId需要 Manifest.permission.READ_PHONE_STATE
	 * @return Device UID
	 */
	public static String getDeviceUID() {
		// The prefix "id" marks an IMEI and "ld" the hardware serial used when the IMEI is empty;
		// any exception, including a denied permission, yields null.
		try {
			String deviceId = ((TelephonyManager) s_instance.getSystemService(TELEPHONY_SERVICE)).getDeviceId();
			if (TextUtils.isEmpty(deviceId)) {
				//Build.SERIAL 硬件序列号
				return "ld" + Build.SERIAL;
			}
			return "id" + deviceId;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/*
     *   一条通知
     * */
    public static void localNotificate(final int id, final int interval, final String msg){

        // interval is in seconds: 60 fires the alarm 60000 ms from now, and the 1000L literal
        // keeps the product in long arithmetic. Using id as the request code gives each id its own
        // PendingIntent, and FLAG_CANCEL_CURRENT replaces an earlier one with the same id so the
        // new msg is delivered.
        AlarmManager am = (AlarmManager)s_instance.getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(s_instance, ActionBroadCast.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("msg",msg);
        intent.putExtra("tid",id);
        PendingIntent sender = PendingIntent.getBroadcast(s_instance, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + interval * 1000L, sender);
    }
    /*
     *   撤销一条通知
     * */
    public static void cancelLocalNotificate(int id){
        AlarmManager am = (AlarmManager)s_instance.getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(s_instance, ActionBroadCast.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_NO_CREATE returns null when nothing with this id is pending; extras take no part in
        // PendingIntent matching, so this intent without msg still finds the one localNotificate
        // scheduled.
        PendingIntent sender = PendingIntent.getBroadcast(s_instance, id, intent, PendingIntent.FLAG_NO_CREATE);
        if (sender != null) {
            am.cancel(sender);
        }
    }
    /*
        检查通知权限
    */
    public static boolean isNotificationEnabled(){
        return NotificationUtil.isNotificationEnabled(s_instance);
    }
    /*
        引导开启通知
    */
    public static void locateNotificationSetting(){
        NotificationUtil.locateNotificationSetting(s_instance);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	// For channel "000930" the Sdk is initialized here on each permission result, before
    	// PermissionHelper handles it.
    	handleXMWChannel();
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    private void handleXMWChannel(){
    	try{
    		String channel = getChannelID();
    		if(channel.equals("000930")){
    			AppActivity.quickInitSDK(this);
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    public static void quickInitSDK(Activity activity){
    	Sdk.getInstance().init(activity, "YOUR_QUICKSDK_PRODUCT_CODE", "YOUR_QUICKSDK_PRODUCT_KEY");
    }
    
    public static int getProgress(){
        return s_instance.percentage;
    }
    
    /**
     * Acts only on "android.intent.action.jzyx.download": each such broadcast overwrites
     * percentage with its progress extra, and at DOWNLOAD_FINISH the file named updateFileName in
     * the Downloads folder is verified and, if accepted, installed.
     */
    public class MyReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("android.intent.action.jzyx.download")){
            	Bundle bundle = intent.getExtras();
            	percentage = bundle.getInt("progress");
                if (percentage == DOWNLOAD_FINISH){
                    File updateApkPath = new File(
                        getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString(),
                        updateFileName);
                	if (checkVersion(updateApkPath)) install();
                }                
            }
        }
    }

    /**
     * True once finishVideo has removed the video; playVideo resets it to false.
     */
    public static boolean isLogoEnd(){
        return s_instance.isVideoEnd;
    }

    /**
     * Runs on the UI thread; playVideo must have run first, since videoLayout is only created
     * there.
     */
    public static void finishVideo(){
        s_instance.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                s_instance.videoLayout.removeView(s_instance.videoView);
                s_instance.isVideoEnd = true;
                s_instance.videoView = null;
            }
        });
    }

    /**
     * The flags reset at once on the caller's thread, so isLogoEnd reports false even before the
     * view exists. The centered layout is created once and reused, and each call adds a new
     * VideoView drawn above the GL surface through setZOrderOnTop.
     */
    public static void playVideo(final String fileName) {
        s_instance.videoPos = 0;
        s_instance.isVideoEnd = false;
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (s_instance.videoLayout == null) {
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    s_instance.videoLayout = new FrameLayout(s_instance);
                    s_instance.addContentView(s_instance.videoLayout, params);
                }
                s_instance.getWindowManager().getDefaultDisplay().getMetrics(s_instance.dm);
                s_instance.videoView = new VideoView(s_instance);
                s_instance.videoView.setData(fileName);
                s_instance.videoLayout.addView(s_instance.videoView);
                s_instance.videoView.setZOrderOnTop(true);
            }
        });
    }
    /**
     * Opens url with an ACTION_VIEW intent, so the system picks the app that handles it.
     */
    public static void openURL(String url, boolean inside){
        Uri uri = Uri.parse(url);
        Intent intent  = new Intent(Intent.ACTION_VIEW, uri);
        s_instance.startActivity(intent);
    }

    /**
     * Fixed value that every channel check in this class compares against.
     */
    public static String getChannelID(){
        return "800070";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Reports every key as unhandled and never calls the superclass handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        return false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    private String tag="dyqlb";
    @Override
    protected void onStart(){
        super.onStart();
        // Chat notifications stay off while the activity is visible and are turned back on in
        // onStop.
        QiYuUtil.toggleNotification(false);
        
        Log.i(tag,"onStart");
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
     	Log.i(tag,"onDestroy");
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	Log.i(tag,"onPause");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    	PermissionHelper.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// setIntent comes first so parseQiYuIntent reads the new intent rather than the launch
    	// one.
    	setIntent(intent);
    	parseQiYuIntent();
    	Log.i(tag,"onNewIntent");
    }
    private void parseQiYuIntent() {
    	//判断是否有七鱼的参数,如果有，开启聊天
    	if(QiYuUtil.hasExtraNotifyContent(getIntent())){
    		QiYuUtil.openOnly();
    		// Replacing the intent drops its extras, so a later parseQiYuIntent on this activity
    		// does not open the chat again.
    		setIntent(new Intent());
    	}
    }
    /**
     * Logs every key and value on one line, e.g. a bundle holding a=1 becomes "Bundle{ a => 1;
     * }Bundle"; a null bundle logs nothing.
     */
    public void showBundleData(Bundle bundle) {
    	if(bundle==null)return;
    	String bstr = "Bundle{";
    	for (String key : bundle.keySet()) {
    		bstr+=" "+key+" => "+bundle.get(key)+";";
    	}
    	bstr += " }Bundle";
    	Log.e("qiyu", bstr);
	}
    @Override
    protected void onStop() {
    	super.onStop();
    	QiYuUtil.toggleNotification(true);
    	Log.i(tag,"onStop");
    }
    @Override protected void onRestart() {
    	super.onRestart();
    	Log.i(tag,"onRestart");
    }
    @Override
    public void onResume() {
    	super.onResume();
    	((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancelAll();
    	// Shown notifications are cleared on every resume, as in onCreate, and chat notifications
    	// are kept off while in front.
    	QiYuUtil.toggleNotification(false);
    	Log.i(tag,"onResume");
    	
    }
    /**
     * For channel "000066" only, hides the status and navigation bars in sticky immersive mode
     * with a stable layout; on Android P and later it also sets the short-edges cutout mode on the
     * window attributes object.
     */
    private void handleXiaoMiChannel() {
		try {
			String channel = getChannelID();
			if (channel.equals("000066")) {
				int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				getWindow().getDecorView().setSystemUiVisibility(uiFlags);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
