/*
 * Runs a camera preview on a TextureView and loops on a main-thread Handler: each step grabs the
 * current frame, renders getEffect on it in an AsyncTask and shows the result in cam1. The next
 * grab is posted only once that result is shown. mCamera is opened when the texture surface
 * becomes available and released when the surface is destroyed; the size callback, the flash
 * button and hasFlash all use it in between. Releasing the capture button renders getEffect on a
 * fresh grab, writes it as a PNG, hands it to the media scanner and opens ImageViewActivity. The
 * switch button flips CAMID and leaves through SwitchingCamera.
 */
package com.obdalio.cameraeffects;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import obdalio.picture.PGalleryUpdate;
import obdalio.popup.PToast;
import obdalio.preference.PSharedPreference;
import obdalio.screen.PIntent;
import obdalio.screen.PScreen;

/**
 * The camera screen that Hyrarchical, Blurred and Glassed share. Each preview frame goes through
 * getEffect into cam1, which covers the preview, and cam_capture saves the effect on the current
 * frame. The camera, switch and flash work as in Four_Square.
 */
public abstract class CameraEffectScreen extends AppCompatActivity {
    TextureView mTextureView1;
    ImageView image1;
    ImageView cam_capture;
    Camera mCamera;
    /**
     * Created with the screen on the main thread, so every grab and every EffectTask repost runs
     * there.
     */
    Handler handler = new Handler();
    /**
     * Replaced on each onResume; EffectTask reposts whichever runnable is current.
     */
    Runnable runnable;
    /**
     * Read once, in onCreate; openCamera maps it to the preview orientation.
     */
    int rotation;
    /**
     * The moment onCreate ran, in milliseconds, against which onSurfaceTextureSizeChanged measures
     * its 2000 ms wait.
     */
    long logintime;
    /**
     * Torch state as the flash button last set it; it starts off and is never read back from the
     * camera.
     */
    boolean isflashon = false;

    /**
     * The screen's effect on one frame: a new bitmap of the frame's size.
     */
    abstract Bitmap getEffect(Bitmap frame);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_effect);
        PScreen.FullScreenButShowActionbar(this);
        rotation = getWindowManager().getDefaultDisplay().getRotation();
        logintime = System.currentTimeMillis();
        mTextureView1 = findViewById(R.id.textureview);
        image1 = findViewById(R.id.cam1);
        cam_capture = findViewById(R.id.cam_capture);
        mTextureView1.setSurfaceTextureListener(myListener);

        findViewById(R.id.cam_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera id toggles between 1 (the default) and 0, and the splash reopens
                // this screen.
                if (PSharedPreference.getInteger(CameraEffectScreen.this, "CAMID", 1) == 1) {
                    PSharedPreference.setInteger(CameraEffectScreen.this, "CAMID", 0);
                } else {
                    PSharedPreference.setInteger(CameraEffectScreen.this, "CAMID", 1);
                }
                // Stores the running subclass in a static field of SwitchingCamera before this
                // screen finishes, so Blurred, Glassed and Hyrarchical each pass their own class.
                SwitchingCamera.myclass = CameraEffectScreen.this.getClass();
                PIntent.goNewScreenwithFinishedThis(CameraEffectScreen.this, SwitchingCamera.class);
            }
        });

        final ImageView camflash = findViewById(R.id.cam_flash);
        camflash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no open camera hasFlash is false, so only the toast appears and mCamera is
                // not touched.
                if (hasFlash()) {
                    isflashon = !isflashon;
                    Camera.Parameters p = mCamera.getParameters();
                    p.setFlashMode(isflashon ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                    mCamera.setParameters(p);
                    mCamera.startPreview();
                    camflash.setImageResource(isflashon ? R.drawable.flash_on : R.drawable.flash_off);
                } else {
                    PToast.showT(getApplicationContext(), "Flash is not available in this mode");
                }
            }
        });

        cam_capture.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // DOWN only swaps the icon and the picture is taken on UP, so a press that never
                // lifts saves nothing.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    cam_capture.setImageResource(R.drawable.cam_capturing);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    cam_capture.setImageResource(R.drawable.cam_capture);
                    // The CameraEffects folder is not created here; if it is absent,
                    // FileOutputStream throws and saved stays false. The file name is Cam followed
                    // by the epoch milliseconds and .png.
                    String path = Environment.getExternalStorageDirectory() + "/CameraEffects/Cam" + System.currentTimeMillis() + ".png";
                    FileOutputStream outputStream = null;
                    boolean saved = false;
                    try {
                        outputStream = new FileOutputStream(path);
                        // Any exception while opening, rendering or writing is caught and leaves
                        // saved false, as does compress returning false; PNG ignores the quality
                        // value 100.
                        saved = getEffect(mTextureView1.getBitmap()).compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closed on every path; a failure to close is only logged and does not
                        // change saved.
                        try {
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } catch (IOException io) {
                            io.printStackTrace();
                        }
                    }

                    // Returning here skips the media scan and the viewer for a file that was not
                    // written.
                    if (!saved) {
                        PToast.showT(CameraEffectScreen.this, "The picture could not be saved");
                        return true;
                    }
                    PGalleryUpdate.UpdatewithMediaScanner(CameraEffectScreen.this, path);
                    Intent in = new Intent(CameraEffectScreen.this, ImageViewActivity.class);
                    // A plain file path goes in the URI extra, and the viewer decodes it directly.
                    in.putExtra("URI", path);
                    startActivity(in);
                }
                // Consuming DOWN as well is what lets this view receive the matching UP.
                return true;
            }
        });
    }

    TextureView.SurfaceTextureListener myListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
            // The camera is opened only once the texture has a surface, so mCamera is null before
            // that.
            openCamera(surfaceTexture);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size bestSize = Four_Square.getOptimalPreviewSize(parameters.getSupportedPreviewSizes(),
                    mTextureView1.getWidth(), mTextureView1.getHeight());
            parameters.setPreviewSize(bestSize.width, bestSize.height);
            // The picture size follows the preview size, although captures here come from the
            // texture rather than from the camera.
            parameters.setPictureSize(bestSize.width, bestSize.height);
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-picture focus is set only where the camera lists it, as setParameters
            // rejects values the camera does not support.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            // As in Four_Square, parameters are applied only once 2000 ms have passed since
            // onCreate.
            if (System.currentTimeMillis() - logintime > 2000) {
                // Before 2000 ms have passed, the chosen size and focus are dropped rather than
                // retried later.
                mCamera.setParameters(parameters);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Returning true lets the TextureView release the SurfaceTexture itself; mCamera is
            // set to null so hasFlash reports no camera.
            mCamera.release();
            mCamera = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    };

    private void openCamera(SurfaceTexture texture) {
        // The default 1 matches the switch button's default when CAMID was never stored.
        mCamera = Camera.open(PSharedPreference.getInteger(this, "CAMID", 1));
        // The preview is rotated to match how the display is turned, so it shows upright.
        switch (rotation) {
            case Surface.ROTATION_0:
                mCamera.setDisplayOrientation(90);
                break;
            case Surface.ROTATION_90:
                mCamera.setDisplayOrientation(0);
                break;
            case Surface.ROTATION_180:
                mCamera.setDisplayOrientation(270);
                break;
            case Surface.ROTATION_270:
                mCamera.setDisplayOrientation(180);
                break;
        }
        // An IOException here is ignored, leaving the camera open with no preview running.
        try {
            mCamera.setPreviewTexture(texture);
            mCamera.startPreview();
        } catch (IOException ignore) {

        }
    }

    /**
     * False with no camera, no flash mode, or "off" as the only mode, as in Four_Square.
     */
    public boolean hasFlash() {
        if (mCamera == null) {
            return false;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        // getFlashMode is null on a camera with no flash support, so it is tested before the mode
        // list.
        return parameters.getFlashMode() != null && supportedFlashModes != null && !supportedFlashModes.isEmpty()
                && !(supportedFlashModes.size() == 1 && supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One frame at a time: each finished frame posts the next grab, which onStop removes.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (mTextureView1.isAvailable()) {
                    // If the texture is not yet available nothing is posted, so the loop stops
                    // until the next onResume.
                    new EffectTask().execute(mTextureView1.getBitmap());
                }
            }
        };
        // The first grab waits 100 ms.
        handler.postDelayed(runnable, 100);
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(runnable);
    }

    class EffectTask extends AsyncTask<Bitmap, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            // Runs off the main thread, so getEffect must not touch views.
            return getEffect(bitmaps[0]);
        }

        @Override
        protected void onPostExecute(Bitmap effect) {
            image1.setImageBitmap(effect);
            // Reposting only after the effect is shown means a loop never starts a grab while its
            // previous frame is still being rendered; the 1 ms delay lets other main-thread
            // messages run between frames.
            handler.postDelayed(runnable, 1);
        }
    }
}
