/*
 * Starts SDK setup by passing the current AppActivity to its own initSdk.
 */
package com.quick;

import com.zensatra.AppActivity;

public class QuickUtil {
    public static void init() {
        AppActivity.getActivity().initSdk(AppActivity.getActivity());
    }
}
