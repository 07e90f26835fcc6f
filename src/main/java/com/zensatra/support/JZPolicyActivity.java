/*
 * Launch gate that shows a privacy agreement before forwarding to the game activity. onCreate
 * builds the permission list, then either moves straight on if the agreement flag is already
 * stored in shared preferences, or shows an agreement page built from HTML assets. Agreeing stores
 * the flag and requests the permissions; the permission result, or an empty list, leads to
 * gotoGameActivity, which starts the class named in this activity's JZ_GAME_ACTIVITY meta-data and
 * finishes. Rejecting asks for confirmation and then finishes. Statistics events are sent on
 * showing, agreeing and leaving.
 */
package com.zensatra.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.selvolia.ARouterUtils;
import com.service.JZStatServices;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class JZPolicyActivity extends Activity {
    //同意协议字段
    private static final String POLICY_CONFIG = "JZ_POLICY_CONFIG";
    private static final String ALLOW_KEY = "ALLOW_KEY";

    //权限请求字段
    private static final int REQUEST_CODE = 10000;
    /**
     * When true, the next onResume clears it and requests permissions again, so the request is
     * repeated exactly once per set.
     */
    private boolean isGoSetting = false;

    /**
     * Permissions still to request; built in onCreate and read by requestPermissions, which treats
     * an empty list as nothing to ask.
     */
    private ArrayList<String> permissionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When started into an existing task, the agreement and permission setup are skipped
        // entirely; gotoGameActivity only finishes this instance, and permissionList stays null.
        if(!isTaskRoot()){
            gotoGameActivity();
            return;
        }

        Log.i("JZPolicy", "onCreate: ");

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Display cutout mode exists from API 28 on; on older systems the window keeps its default
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // The list must be built before the agreement page, whose confirm button calls
        // requestPermissions.
        initPermissionsList();
        showPolicyIfNeed();

        // Sent on every root launch, even when the agreement was accepted earlier and the page is
        // skipped.
        ARouterUtils.provide(JZStatServices.class, "/jzyx/JZStatisticsUtil").event("show_privacy");
    }


    @Override
    protected void onResume() {
        super.onResume();
        if(isGoSetting) {
            isGoSetting = false;
            requestPermissions();
        }
    }

    /**
     * Result is the configured list minus anything the manifest does not request, e.g. a config of
     * CAMERA and READ_PHONE_STATE with only CAMERA declared leaves just CAMERA.
     */
    private void initPermissionsList(){
        String[] permissionsCfg = getResources().getStringArray(R.array.jz_permission_list);
        permissionList = new ArrayList<>(Arrays.asList(permissionsCfg));

        // For this package name the list starts empty, so the filter below removes nothing and
        // requestPermissions goes straight to the game.
        if(getPackageName().equals("com.zensatra.dyqlb.mi")){
            permissionList = new ArrayList<>();
        }

        try {
            PackageInfo pip = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions = pip.requestedPermissions;

            // A package that requests no permissions has a null array here, and the configured
            // list is then kept unfiltered.
            if(permissions != null) {
                // drop configured permissions that the manifest does not declare
                for (String checkPermission : permissionsCfg) {
                    boolean isIn = false;
                    for (String permission : permissions) {
                        if (permission.equals(checkPermission)) {
                            isIn = true;
                            break;
                        }
                    }

                    if(!isIn){
                        permissionList.remove(checkPermission);
                    }
                }

            }
        } catch (Exception e) {
            // If the package lookup fails, the list is left as built above.
            e.printStackTrace();
        }
    }

    private void showPolicyIfNeed(){
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(POLICY_CONFIG, Context.MODE_PRIVATE);
        // A missing key reads as false, so a first launch always shows the agreement.
        boolean allow = sharedPref.getBoolean(ALLOW_KEY, false);

        if(allow){
            gotoGameActivity();
        }else {
            setContentView(R.layout.jz_policy_activity);
            // Reject only opens a confirmation dialog; the activity finishes only through the exit
            // button, and the other button just dismisses the dialog.
            findViewById(R.id.jz_policy_reject_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(JZPolicyActivity.this);
                    builder.setTitle(R.string.jz_policy_leave_title);
                    builder.setMessage(R.string.jz_policy_leave_text);
                    builder.setPositiveButton(R.string.jz_policy_leave_exit, new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ARouterUtils.provide(JZStatServices.class, "/jzyx/JZStatisticsUtil").event("unagree_privacy");
                            finish();
                        }
                    });
                    builder.setNegativeButton(R.string.jz_policy_leave_back, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.show();
                }
            });
            findViewById(R.id.jz_policy_confirm_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ARouterUtils.provide(JZStatServices.class, "/jzyx/JZStatisticsUtil").event("agree_privacy");

                    SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(POLICY_CONFIG, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();

                    editor.putBoolean(ALLOW_KEY, true);
                    // commit writes synchronously, so the flag is stored before the permission
                    // request or game start, and the next launch skips the page.
                    editor.commit();

                    requestPermissions();
                }
            });

            ((TextView) findViewById(R.id.jz_policy_content_title)).setText(getTitleHtml());
            ((TextView) findViewById(R.id.jz_policy_content_tip)).setText(getTipHtml());
            
            TextView contentTv = findViewById(R.id.jz_policy_content_tv);
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
            contentTv.setClickable(false);

            // The flags overload of Html.fromHtml needs API 24; older systems use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentTv.setText(Html.fromHtml(getPolicyHtml(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                contentTv.setText(Html.fromHtml(getPolicyHtml()));
            }
        }
    }


    private void gotoGameActivity(){
        boolean isRoot = isTaskRoot();
        if(!isRoot){
            finish();
        }else{
            try {
                ActivityInfo actInfo = getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
                Bundle bundle = actInfo.metaData;
                // If the activity has no meta-data, bundle is null; if the key is missing, the
                // empty name cannot be loaded. Either way the exception is logged and no activity
                // is started.
                String gameActName = bundle.getString("JZ_GAME_ACTIVITY");

                if(gameActName == null){
                    gameActName = "";
                }

                Class<?> act = Class.forName(gameActName);
                Intent intent = new Intent(this, act);
                // Copies the launch intent's extras so the data that started the app reaches the
                // game activity.
                intent.putExtras(this.getIntent());
                startActivity(intent);
            }catch (Exception e){
                Log.d("JZPolicy", e.getMessage());
            }

            // isRoot is true in this branch, so the gate finishes whether or not the start above
            // succeeded.
            if(isRoot){
                finish();
            }
        }
    }

    private void requestPermissions() {
        // An empty list skips the system dialog and goes straight on.
        if(permissionList.isEmpty()){
            gotoGameActivity();
        }else {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are not inspected: whether granted or denied, the game activity is
        // started.
        if (requestCode == REQUEST_CODE) {
            gotoGameActivity();
        }
    }


    /**
     * Builds one HTML document from policy.html, permission.html, then a channel file named after
     * the package with dots as underscores, e.g. com.example.app gives com_example_app.html,
     * falling back to 000000.html. A missing file is replaced by a short notice.
     */
    private String getPolicyHtml(){
        String ret = "<html>\n" +
                "<head>\n" +
                "<title></title>\n" +
                "<meta charset='UTF-8'>\n" +
                "<meta name='viewport' content='width=device-width initial-scale=1'>\n" +
                "</head>\n" +
                "<body>\n";

        ret += readFile("policy.html", "not found policy file<br/>");
        ret += readFile("permission.html", "not found permission file<br/>");
        String fileName = getPackageName().replace('.', '_') + ".html";
        // A null default tells a missing or unreadable package file apart from present content.
        String content = readFile(fileName, null);
        if(content != null){
            ret += content;
        }else{
            ret += readFile("000000.html", "not found channel permission file!");
        }

        ret += "</body>\n" +
                "</html>\n";

        return ret;
    }

    private String getTitleHtml(){
        return readFile("title.html", "not found title file <br/>");
    }

    private String getTipHtml(){
        return readFile("tip.html", "not found title file <br/>");
    }

    /**
     * Returns the whole asset as a string, or defaultString when the asset cannot be opened or
     * read.
     */
    private String readFile(String fileName, String defaultString){
        InputStream is = null;
        byte[] buffer = null;
        try {
            is =  getAssets().open(fileName);
        }catch (IOException e){
            return defaultString;
        }

        try {
            // available() is taken as the full size and a single read() fills the buffer. For an
            // empty asset len is 0, read returns 0 rather than -1, and the result is an empty
            // string, not the default.
            int len = is.available();
            buffer = new byte[len];
            if (is.read(buffer) == -1) {
                Log.w("JZPolicy", "read error：" + fileName);
                buffer = null;
            }
        }catch (IOException e){
            Log.w("JZPolicy", e.getMessage());
            buffer = null;
        }

        // Runs after both success and read failure; a close error is only logged and does not
        // change the result.
        try {
            is.close();
        }catch (IOException e){
            Log.e("JZPolicy", e.getMessage());
        }

        // new String(byte[]) decodes with the platform default charset.
        return buffer == null ? defaultString : new String(buffer);
    }
}
