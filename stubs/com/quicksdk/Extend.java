/*
 * Stand-in for the channel SDK's extension calls (the channel's services are not rebuilt here). A
 * function is supported, and answers, only after a test's or a run's own call to support() gives
 * it its answer; every other function is unsupported and answers nothing.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Extend {
    private static final Extend INSTANCE = new Extend();
    private final Map<Integer, Object[]> answers = new HashMap<>();

    public static Extend getInstance() {
        return INSTANCE;
    }

    /** Makes functionCode supported; its calls answer with the given values. */
    public void support(int functionCode, Object... answer) {
        answers.put(functionCode, answer);
    }

    public boolean isFunctionSupported(int functionCode) {
        return answers.containsKey(functionCode);
    }

    public String callFunction(Activity activity, int functionCode) {
        Log.i("QuickSdk", "callFunction " + functionCode);
        Object[] answer = answers.get(functionCode);
        return answer == null || answer.length == 0 ? null : String.valueOf(answer[0]);
    }

    public String callFunctionWithParams(Activity activity, int functionCode, Object... params) {
        Log.i("QuickSdk", "callFunctionWithParams " + functionCode + " " + java.util.Arrays.toString(params));
        return callFunction(activity, functionCode);
    }

    public void callFunctionWithParamsCallBack(Activity activity, int functionCode, BaseCallBack callBack, Object... params) {
        Object[] answer = answers.get(functionCode);
        if (answer == null) {
            callBack.onFailed("function " + functionCode + " not supported");
        } else {
            callBack.onSuccess(answer);
        }
    }
}
