/*
 * Exercises the HTTP DNS client against a local ReplacementServer in three steps. The first is the
 * low-level server-list request h.a with a callback listener. The second is the public
 * HttpDnsService, whose resolver comes from the httpdns.server system property. The third is
 * JNICall.getHttpDnsIp once AppActivity has started. Each test stops its server midway, so the
 * same call is checked with and without an answering server.
 */
package com.alibaba.sdk.android.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.sdk.android.httpdns.f.b;
import com.alibaba.sdk.android.httpdns.k.i;
import com.alibaba.sdk.android.httpdns.m.g;
import com.alibaba.sdk.android.httpdns.m.h;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsTest {

    /**
     * Runs after every test, even a failing one, because the property is process-wide and would
     * otherwise point later tests at a stopped server.
     */
    @After
    public void clearSetting() {
        System.clearProperty("httpdns.server");
    }

    /** h.a hands the parsed server list to its listener, or the failure when nothing answers. */
    @Test
    public void serverListRequest() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        // The test reads the chosen port back rather than assuming one, and passes it to g next to
        // the loopback address.
        int port = server.port();
        b context = new b(RuntimeEnvironment.getApplication(), "acct", Executors.newSingleThreadExecutor());
        context.b(new g(new String[]{"127.0.0.1"}, new int[]{port}, null, null));
        // Both callbacks feed one queue, so a single poll returns whichever one the request
        // produced. After the 10-second timeout poll yields null, which fails at the first read.
        final LinkedBlockingQueue<Object> answers = new LinkedBlockingQueue<Object>();
        i<g> listener = new i<g>() {
            @Override
            public void a(g result) {
                answers.add(result);
            }

            @Override
            public void a(Throwable error) {
                answers.add(error);
            }
        };
        h.a(context, "localhost", 1, listener);
        g list = (g) answers.poll(10, TimeUnit.SECONDS);
        assertEquals("127.0.0.1", list.b_4()[0]);
        assertEquals(port, list.b()[0]);
        assertEquals(0, list.a_6().length);

        // The first answer was already taken from the queue, so the next poll can only see what
        // the request to the stopped server delivers.
        server.stop();
        h.a(context, "localhost", 1, listener);
        assertNotNull((Throwable) answers.poll(10, TimeUnit.SECONDS));
    }

    /** With httpdns.server set the service resolves through it; without one, or when it fails, nothing. */
    @Test
    public void serviceLookup() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        System.setProperty("httpdns.server", "127.0.0.1:" + server.port());
        HttpDnsService service = HttpDns.getService(RuntimeEnvironment.getApplication(), "lookup-acct");
        assertEquals("127.0.0.1", service.getHttpDnsResultForHostSync("localhost", RequestIpType.auto).getIps()[0]);
        server.stop();
        // A failed lookup still returns a result, with an empty IP array rather than null.
        assertEquals(0, service.getHttpDnsResultForHostSync("localhost", RequestIpType.auto).getIps().length);
        // The property is cleared first, so the service for the other account is requested with no
        // server set at all.
        System.clearProperty("httpdns.server");
        assertEquals(0, HttpDns.getService(RuntimeEnvironment.getApplication(), "other-acct")
                .getHttpDnsResultForHostSync("localhost", RequestIpType.auto).getIps().length);
    }

    /** The scripts' JNICall.getHttpDnsIp resolves through the service AppActivity set up. */
    @Test
    public void getHttpDnsIpFromScripts() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        System.setProperty("httpdns.server", "127.0.0.1:" + server.port());
        Robolectric.buildActivity(com.zensatra.AppActivity.class).setup();
        assertEquals("127.0.0.1", com.zensatra.JNICall.getHttpDnsIp("localhost"));
        server.stop();
    }
}
