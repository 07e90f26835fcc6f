/*
 * Shared static constants: a null int array, an empty string array, a mutable map, an empty
 * HTTPDNSResult built on that array, and two prebuilt error objects.
 */
package com.alibaba.sdk.android.httpdns.p;

import com.alibaba.sdk.android.httpdns.HTTPDNSResult;
import com.alibaba.sdk.android.httpdns.l.q;

import java.util.HashMap;

public class a_2 {

    public static final int[] a = null;
    public static final String[] a_5 = new String[]{};
    /**
     * The map is mutable and shared, so anything put into it is seen by every user.
     */
    public static final HashMap<String, String> a_6 = new HashMap<String, String>();
    public static final HTTPDNSResult a_7 = new HTTPDNSResult(
            "", a_5, a_5, "", false, false);
    public static final q a_8 = new q("sniff too often");
    /**
     * Created once at class initialization, so its stack trace records that point rather than any
     * later throw site.
     */
    public static final Exception a_9 = new Exception("region not match");

}
