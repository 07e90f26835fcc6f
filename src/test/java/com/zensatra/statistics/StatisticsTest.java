/*
 * Drives the game's statistics and ad bridge under Robolectric against a local ReplacementServer.
 * Each test starts the server, usually launches AppActivity through startGame, and then makes the
 * static JZStatisticsUtil calls. It checks the reports the server collected and the ad calls read
 * back from ShadowLog under JZAdManager.TAG. tearDown stops the server and nulls the static helper
 * and preference fields, so the tests do not depend on their order.
 */
package com.zensatra.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.Signature;

import com.zensatra.AppActivity;
import com.zensatra.JNICall;
import com.zensatra.JZStatisticsUtil;
import com.zensatra.statistics.ad.JAdManagerHelper;
import com.zensatra.statistics.ad.local.JZAdManager;
import com.zensatra.statistics.sdk.util.AppUtil;
import com.zensatra.statistics.sdk.util.SpUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    /**
     * Carries every key jzLogin needs; rejectedCallsSendNothing renames gold to silver, and that
     * alone gets the login dropped.
     */
    private static final String LOGIN = "{\"userid\":\"u1\",\"char_name\":\"Ann\",\"server_id\":\"s1\",\"level\":\"3\","
            + "\"vip_level\":\"0\",\"fight\":\"100\",\"gold\":\"5\",\"diamond_amount\":\"7\"}";
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start(18080);
    }

    @After
    public void tearDown() {
        // Robolectric builds a fresh application for each test, so these static fields are nulled;
        // otherwise they would keep the previous test's helper and preferences.
        server.stop();
        JAdManagerHelper.adManagerHelper = null;
        SpUtil.sp = null;
        SpUtil.ownSp = null;
    }

    private void startGame() {
        // setup() takes the activity through create, start and resume, which initialises
        // statistics and the ad channel. Any reports sent during that start are cleared, so counts
        // cover only the test's own calls.
        Robolectric.buildActivity(AppActivity.class).setup();
        server.reports.clear();
    }

    /**
     * Values are pasted into the JSON unescaped, so amount and order must not contain quotes or
     * backslashes.
     */
    private static String pay(String amount, String order) {
        return "{\"amount\":\"" + amount + "\",\"userid\":\"u1\",\"char_name\":\"Ann\",\"server_id\":\"s1\",\"level\":\"3\","
                + "\"vip_level\":\"0\",\"product_id\":\"p1\",\"cp_order\":\"" + order + "\"}";
    }

    /** Waits for the expected number of reports, then a little longer for any stray one. */
    private List<Map<String, String>> reports(int expected) throws InterruptedException {
        List<Map<String, String>> got = new ArrayList<>();
        // Polls for up to 10 s in 100 ms steps. After that it waits 300 ms more and drains the
        // queue, so a stray extra report makes exact-count asserts fail instead of going unseen.
        long end = System.currentTimeMillis() + 10000;
        while (got.size() < expected && System.currentTimeMillis() < end) {
            Map<String, String> report = server.reports.poll(100, TimeUnit.MILLISECONDS);
            if (report != null) {
                got.add(report);
            }
        }
        Thread.sleep(300);
        server.reports.drainTo(got);
        return got;
    }

    private static Map<String, JSONObject> byEvent(List<Map<String, String>> reports) throws Exception {
        Map<String, JSONObject> map = new HashMap<>();
        for (Map<String, String> report : reports) {
            assertEquals("6", report.get("game_id"));
            // A repeated event name overwrites the earlier entry, so a map smaller than the report
            // list means there were repeats.
            map.put(report.get("event"), new JSONObject(report.get("data")));
        }
        return map;
    }

    private static long adCalls(String prefix) {
        // This is a prefix match, so "pay" also counts "pay 6"; a prefix that includes the amount
        // pins the value that was passed on.
        return ShadowLog.getLogsForTag(JZAdManager.TAG).stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    @Test
    public void eachScriptCallReachesTheServerAndTheAdChannel() throws Exception {
        startGame();
        // Launching the activity alone gives one init log on the ad channel.
        assertEquals(1, adCalls("init AppActivity"));
        JZStatisticsUtil.jzActive("{\"channel\":\"c9\"}");
        JZStatisticsUtil.adRegister("{\"userid\":\"u1\"}");
        JZStatisticsUtil.jzLogin(LOGIN);
        JZStatisticsUtil.adCreateRole("{\"char_id\":\"r1\",\"char_name\":\"Ann\",\"channel_uid\":\"u1\"}");
        JZStatisticsUtil.jzPay(pay("6", "order-1"));
        JZStatisticsUtil.jzEvent("{\"event_type\":\"level_up\",\"level\":\"5\"}");
        new JZStatisticsUtil().event("x");
        String device = JZStatisticsUtil.jzDevice();

        // The seven calls other than jzDevice each give one event, keyed active, register, login,
        // create_role, pay, level_up and x.
        Map<String, JSONObject> got = byEvent(reports(7));
        assertEquals(7, got.size());
        assertEquals("c9", got.get("active").getString("channel"));
        assertTrue(got.get("active").has("model"));
        assertEquals("u1", got.get("register").getString("channel_uid"));
        // The register input has only userid, so channel_id comes from the channel given earlier
        // to jzActive.
        assertEquals("c9", got.get("register").getString("channel_id"));
        assertEquals("7", got.get("login").getString("diamond_amount"));
        assertTrue(got.get("login").has("os_version"));
        assertEquals("r1", got.get("create_role").getString("char_id"));
        assertEquals("order-1", got.get("pay").getString("cp_order"));
        assertEquals("5", got.get("level_up").getString("level"));
        assertEquals("x", got.get("x").getString("event_type"));
        assertFalse(device.isEmpty());
        assertEquals(device, got.get("x").getString("device"));
        assertEquals("6", got.get("x").getString("appid"));
        // The ad channel logs names that differ from the event names, such as createGameRole for
        // create_role, and the pay log carries the amount 6.
        for (String call : new String[]{"active", "register", "login", "createGameRole", "pay 6"}) {
            assertEquals(call, 1, adCalls(call));
        }
    }

    @Test
    public void rejectedCallsSendNothing() throws Exception {
        // Nothing is initialised before startGame, so these calls are dropped and jzDevice yields
        // an empty string.
        JZStatisticsUtil.jzActive("{}");                       // no init yet
        JZStatisticsUtil.jzLogin(LOGIN);
        assertEquals("", JZStatisticsUtil.jzDevice());
        startGame();
        JZStatisticsUtil.jzLogin(LOGIN.replace("\"gold\"", "\"silver\""));   // missing required key
        JZStatisticsUtil.adCreateRole("{\"char_id\":\"r1\",\"char_name\":\"Ann\",\"channel_uid\":\" \"}");
        JZStatisticsUtil.jzPay(pay("12a", "order-2"));          // non-numeric amount
        JZStatisticsUtil.jzPay(pay("12", "bad order!"));        // bad order number
        // This is the only accepted call; its repeat on the next line is refused as a duplicate
        // order.
        JZStatisticsUtil.jzPay(pay("12", "order-3"));
        JZStatisticsUtil.jzPay(pay("12", "order-3"));           // repeated order
        JZStatisticsUtil.jzEvent("{\"event_type\":\" \"}");     // blank event name
        JZStatisticsUtil.jzEvent("{\"level\":\"5\"}");          // no event name
        new JZStatisticsUtil().event("");

        List<Map<String, String>> got = reports(1);
        assertEquals(1, got.size());
        assertEquals("pay", got.get(0).get("event"));
        assertEquals(1, adCalls("pay"));
        assertEquals(0, adCalls("login") + adCalls("createGameRole") + adCalls("active"));
    }

    @Test
    public void orderSetIsClearedPast50AndKeepsToItsOwnKeyAndFile() throws Exception {
        startGame();
        SharedPreferences file = RuntimeEnvironment.getApplication().getSharedPreferences("jzyx_order_list", Context.MODE_PRIVATE);
        file.edit().putString("other", "kept").commit();
        // Reading another file first shows that later reads and writes go to the file each call
        // names.
        assertTrue(SpUtil.getDataSet("jz_cp_order", "another_list").isEmpty());   // another file first
        Set<String> orders = new HashSet<>();
        // Seeds 50 stored ids of the form user id, dash, order, the same form as the u1-o52
        // checked below.
        for (int i = 1; i <= 50; i++) {
            orders.add("u1-o" + i);
        }
        SpUtil.putDataSet("jz_cp_order", orders, "jzyx_order_list");
        JZStatisticsUtil.jzPay(pay("1", "o1"));                 // still a duplicate
        JZStatisticsUtil.jzPay(pay("1", "o51"));                // 51 kept
        assertEquals(51, SpUtil.getDataSet("jz_cp_order", "jzyx_order_list").size());
        // o1 was refused and o51 stored, giving 51, which is more than 50. The next new order
        // therefore clears the set before it is added, leaving only u1-o52.
        JZStatisticsUtil.jzPay(pay("1", "o52"));                // set cleared, starts again
        assertEquals(Set.of("u1-o52"), SpUtil.getDataSet("jz_cp_order", "jzyx_order_list"));
        JZStatisticsUtil.jzPay(pay("1", "o1"));                 // forgotten: sent again
        // The reports are for o51, o52 and the forgotten o1; the first o1 sent none.
        assertEquals(3, reports(3).size());
        assertEquals(Set.of("u1-o52", "u1-o1"), file.getStringSet("jz_cp_order", null));
        assertEquals("kept", file.getString("other", null));
    }

    @Test
    public void registerReachesTheAdChannelOncePer30Days() throws Exception {
        startGame();
        Application app = RuntimeEnvironment.getApplication();
        JZStatisticsUtil.adRegister("{\"userid\":\"u7\"}");
        JZStatisticsUtil.adRegister("{\"userid\":\"u7\"}");
        assertEquals(1, adCalls("register"));
        // 2592000 s is 30 × 86400, thirty days. The saved time is set first 60 s inside that
        // window, which still blocks, and then 60 s past it, which lets register through.
        int now = (int) (System.currentTimeMillis() / 1000);
        AppUtil.saveChannelUidReportTime(app, "u7", now - 2592000 + 60);
        JZStatisticsUtil.adRegister("{\"userid\":\"u7\"}");
        assertEquals(1, adCalls("register"));
        AppUtil.saveChannelUidReportTime(app, "u7", now - 2592000 - 60);
        JZStatisticsUtil.adRegister("{\"userid\":\"u7\"}");
        assertEquals(2, adCalls("register"));
        // Every one of the four calls sends its statistics event, even when the ad channel is
        // skipped.
        assertEquals(4, reports(4).size());                     // the statistics event always goes
    }

    @Test
    public void oaidPrefersMemoryThenSavedElseNone() {
        // Before startGame no OAID is known, so the quick config gives an empty string.
        assertEquals("", JNICall.getQuickConfig("plugin_oaid"));
        startGame();
        JAdManagerHelper helper = JAdManagerHelper.getInstance();
        // With no OAID provider or MSA SDK in the test runtime, the lookup yields an empty string
        // and logs why.
        assertEquals("", helper.getOaId());                     // no provider, no MSA SDK here
        assertTrue(ShadowLog.getLogsForTag("JZStatistics").stream().anyMatch(l -> l.msg.startsWith("msa: no OAID")));
        SpUtil.saveString("jzoaid", "saved-oaid-1");
        assertEquals("saved-oaid-1", JNICall.getQuickConfig("plugin_oaid"));
        helper.oaId = "memory-oaid-2";
        // An OAID held in the helper wins over the one saved under jzoaid.
        assertEquals("memory-oaid-2", helper.getOaId());
        helper.oaId = "00000000-0000-0000-0000-000000000000";
        assertEquals("saved-oaid-1", helper.getOaId());
    }

    private static String encrypt(String text, String key) throws Exception {
        // Uses ECB with PKCS5 padding and the raw UTF-8 key bytes. The 32 hex characters of an MD5
        // give a 32-byte key, which is AES-256, and the output is Base64.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(String algorithm, byte[] data, String separator) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
            // Writes each byte as two lowercase hex digits joined by the separator. A 20-byte
            // SHA-1 with ":" gives 59 characters; MD5 with "" gives 32.
            sb.append(sb.length() > 0 ? separator : "").append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Test
    public void ruleConfigsPlainEncryptedAndRemoteFailure() throws Exception {
        startGame();
        JAdManagerHelper helper = JAdManagerHelper.getInstance();
        assertEquals("local", helper.getConfBean().getAd_channel());
        long end = System.currentTimeMillis() + 10000;
        // The remote config fails asynchronously, so the test polls the log every 50 ms, for up to
        // 10 s, for its message.
        while (ShadowLog.getLogsForTag("JZStatistics").stream().noneMatch(l -> "remote not found".equals(l.msg))
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(ShadowLog.getLogsForTag("JZStatistics").stream().anyMatch(l -> "remote not found".equals(l.msg)));
        assertNull(helper.getRemoteConfig());

        String conf = "{\"ad_channel\":\"other\",\"config\":\"{}\",\"rules\":{\"mode\":1}}";
        String key = hex("MD5", "6local".getBytes(StandardCharsets.UTF_8), "");
        // Plain JSON is accepted as it is, and the same text encrypted under this key decrypts to
        // it. A different key gives null rather than an exception.
        assertEquals("other", AppUtil.conversionConfWithStr(conf, key).getAd_channel());
        assertEquals("other", AppUtil.conversionConfWithStr(encrypt(conf, key), key).getAd_channel());
        assertNull(AppUtil.conversionConfWithStr(encrypt(conf, key), hex("MD5", new byte[]{1}, "")));

        Application app = RuntimeEnvironment.getApplication();
        byte[] cert = {1, 2, 3, 4, 5};
        // Gives the app a known signing certificate through Robolectric's package manager, so the
        // key the app overload derives can be computed here.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(cert)};
        // That key is the MD5 hex of the certificate's colon-separated SHA-1 hex. The five bytes
        // hash to 20 bytes, written as 59 characters, which then hash to 32 hex characters.
        String signKey = hex("MD5", hex("SHA1", cert, ":").getBytes(StandardCharsets.UTF_8), "");
        assertEquals("other", AppUtil.conversionConfWithStr(app, encrypt(conf, signKey)).getAd_channel());
        // The app overload uses only the signature key, so text encrypted under the string key
        // gives null.
        assertNull(AppUtil.conversionConfWithStr(app, encrypt(conf, key)));
    }
}
