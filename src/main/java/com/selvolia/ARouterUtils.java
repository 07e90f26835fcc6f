/*
 * Looks up an ARouter provider by route path and returns it cast to the requested type.
 */
package com.selvolia;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;

public class ARouterUtils {

    /**
     * Returns null for a null or empty path, and also when navigation throws, including a
     * ClassCastException when the result is not an IProvider. The cast to T is unchecked, so a
     * mismatched type fails only at the caller's assignment.
     */
    public static <T extends IProvider> T provide(Class<T> clz, String serviceClz){
        if (serviceClz == null) {
            return null;
        }
        if (serviceClz.length() == 0) {
            return null;
        }
        IProvider provider = null;
        try {
            provider = (IProvider) ARouter.getInstance().build(serviceClz).navigation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (T)provider;
    }
}
