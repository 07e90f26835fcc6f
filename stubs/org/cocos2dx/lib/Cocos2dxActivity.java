/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt here): it makes the GL
 * view from onCreateView() and shows it, and runs GL-thread tasks in order on one thread of its own.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    public Cocos2dxGLSurfaceView mGLSurfaceView;
    private final ExecutorService glThread = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGLSurfaceView = onCreateView();
        setContentView(mGLSurfaceView);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    /**
     * Tasks run on a worker thread here; Cocos2d-x queues them on the GL view's render thread.
     */
    public void runOnGLThread(Runnable runnable) {
        glThread.execute(runnable);
    }
}
