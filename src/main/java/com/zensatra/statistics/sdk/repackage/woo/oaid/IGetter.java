/*
 * The callback pair through which DeviceID reports either an OAID or the reason none was found.
 */
package com.zensatra.statistics.sdk.repackage.woo.oaid;

/**
 * Result of DeviceID.getOAID.
 */
public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
