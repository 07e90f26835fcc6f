/*
 * Plays one video file on a SurfaceView whose size is computed from the GL view's measured size,
 * with AppActivity holding the shared state. setData must set the file name before the surface is
 * created, because surfaceCreated builds the MediaPlayer, sets its data source from that name and
 * starts asynchronous preparation. Once prepared, the listener sizes and centres the view, seeks
 * to AppActivity.videoPos and starts playback. On completion the player is released, the view
 * removed and isVideoEnd set. A load failure posts AppActivity.finishVideo, and surfaceDestroyed
 * releases any live player.
 */
package com.zensatra;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;

public class VideoView extends SurfaceView {

    private MediaPlayer mediaPlayer;
    private String filename;
    private int duration;
    private AppActivity m_ctx;

    public VideoView(Context context) {
        super(context);

        // The context must be an AppActivity; any other Context makes this cast throw.
        m_ctx = (AppActivity) context;
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnPreparedListener(player -> {
                        int mediaWidth = player.getVideoWidth();
                        int mediaHeight = player.getVideoHeight();
                        int screenWidth = m_ctx.mGLSurfaceView.getMeasuredWidth();
                        double screenHeight = m_ctx.mGLSurfaceView.getMeasuredHeight();
                        // screen height in 320-wide units, clamped to 480..800
                        double dpi = Math.min(Math.max(screenHeight * 1.0 / screenWidth * 320, 480), 800);
                        // Width follows the clamped ratio. A 1080x2340 portrait view gives 693.3,
                        // inside the clamp, so the width is 2340/693.3*320 = 1080, the full width.
                        // A 2340x1080 landscape view gives 147.7, clamped to 480, so the width is
                        // 1080/480*320 = 720.
                        double finalWidth = screenHeight * 1.0 / dpi * 320;
                        // Height keeps the video's aspect ratio: a 720x1280 video at width 1080
                        // gives 1920, which is under the 2340 cap.
                        double finalHeight = mediaHeight * 1.0 / mediaWidth * finalWidth;
                        finalHeight = (int) Math.min(finalHeight, screenHeight);
                        // Drops to an even pixel count, e.g. 405 becomes 404; the cast binds
                        // before %, so this subtracts the parity of the integer part.
                        finalHeight = finalHeight - (int) finalHeight % 2;
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) finalWidth, (int) finalHeight);
                        if (finalHeight > screenHeight) {
                            params.setMargins(0, (int) ((screenHeight - finalHeight) / 2), 0, 0);
                        }
                        params.gravity = Gravity.CENTER;
                        setLayoutParams(params);
                        mediaPlayer.seekTo(m_ctx.videoPos);
                        duration = player.getDuration();
                        mediaPlayer.start();
                    });
                    mediaPlayer.setOnCompletionListener(player -> {
                        player.release();
                        try {
                            ((ViewGroup) getParent()).removeView(VideoView.this);
                            m_ctx.isVideoEnd = true;
                        } catch (Exception e) {
                            // do nothing
                        }
                    });
                    mediaPlayer.setDisplay(holder);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    mediaPlayer.setScreenOnWhilePlaying(true);
                    // Names starting with "assets/" are opened from the APK's assets with that
                    // prefix removed, e.g. "assets/logo.mp4" opens "logo.mp4". They are read
                    // through an offset and length because the asset sits inside a larger file.
                    // Other names are parsed as a URI.
                    if (filename.startsWith("assets/")) {
                        AssetFileDescriptor afd = m_ctx.getAssets().openFd(filename.replace("assets/", ""));
                        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        afd.close();
                    } else {
                        mediaPlayer.setDataSource(m_ctx, Uri.parse(filename));
                    }
                    // Preparation is asynchronous; sizing and start happen in the prepared
                    // listener. On an IOException the player is released and the video finished.
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    // finishVideo runs later from the view's message queue, not inside the surface
                    // callback.
                    post(AppActivity::finishVideo);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // surfaceCreated builds a new player when the surface comes back.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });
    }

    public void setData(String filename) {
        this.filename = filename;
    }
}
