/*
 * Reads the OAID synchronously from the device's own sources: first a system class loaded by
 * reflection, then a content provider. An empty answer from the first source falls through to the
 * second. An exception from either ends the lookup. Exactly one IGetter callback is made per call.
 */
package com.zensatra.statistics.sdk.repackage.woo.oaid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Asks the device's own OAID provider: the system id provider class where the firmware has one,
 * else the system id content provider. The answer comes back on the calling thread.
 */
public class DeviceID {
    private static final String ID_PROVIDER_CLASS = "com.android.id.impl.IdProviderImpl";
    private static final Uri ID_PROVIDER_URI = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");

    public static void getOAID(Context context, IGetter getter) {
        String oaid = null;
        try {
            oaid = fromIdProviderClass(context);
            if (TextUtils.isEmpty(oaid)) {
                oaid = fromContentProvider(context);
            }
        } catch (Exception e) {
            getter.onOAIDGetError(e);
            return;
        }
        if (TextUtils.isEmpty(oaid)) {
            // When both sources give nothing, that is reported as an error too, so the getter
            // always gets one callback.
            getter.onOAIDGetError(new IllegalStateException("no OAID provider on this device"));
        } else {
            getter.onOAIDGetComplete(oaid);
        }
    }

    private static String fromIdProviderClass(Context context) throws Exception {
        Class<?> clazz;
        try {
            clazz = Class.forName(ID_PROVIDER_CLASS);
        } catch (ClassNotFoundException e) {
            // Only a missing class moves on to the content provider; once the class exists, a
            // missing method or a failing call throws and ends the lookup.
            return null;
        }
        Method method = clazz.getMethod("getOAID", Context.class);
        // Makes a new instance through the no-argument constructor on every lookup.
        return (String) method.invoke(clazz.newInstance(), context);
    }

    private static String fromContentProvider(Context context) {
        Cursor cursor = context.getContentResolver().query(ID_PROVIDER_URI, null, null, null, null);
        // A null cursor means the provider couldn't be reached, and the result is null.
        if (cursor == null) {
            return null;
        }
        try {
            int column = cursor.getColumnIndex("value");
            // Reads the value column of the first row; no row, or no such column, gives null.
            return cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
        } finally {
            // Closes the cursor on every path, including when reading throws.
            cursor.close();
        }
    }
}
