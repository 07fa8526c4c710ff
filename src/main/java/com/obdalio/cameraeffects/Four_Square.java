/*
 * Shows a live camera preview and mirrors each frame into three image views: the first shows the
 * frame unchanged, and the other two show a swipe-selected effect (grayscale, a red-channel remap
 * or a green-channel remap). The camera is opened when the TextureView's surface becomes available
 * and released when that surface is destroyed. A Handler loop started in onResume grabs the
 * texture's bitmap and passes it to an EffectTask, whose onPostExecute updates the views on the UI
 * thread. The counter field is the shared state: swipes in onTouchEvent change it, EffectTask
 * reads it on every frame, and the capture button passes it to the saving code. The camera choice
 * is kept in the CAMID preference, and switching cameras goes through SwitchingCamera, which
 * restarts this screen.
 */
package com.obdalio.cameraeffects;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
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

import obdalio.extra.PLog;
import obdalio.picture.PGalleryUpdate;
import obdalio.popup.PDialog;
import obdalio.popup.PToast;
import obdalio.preference.PSharedPreference;
import obdalio.screen.PIntent;
import obdalio.screen.PScreen;

public class Four_Square extends AppCompatActivity {
    /**
     * Static so that the static setBestPreviewSize can read the view's size.
     */
    static TextureView mTextureView1;
    ImageView cam_switch;
    ImageView cam_capture;
    ImageView image1;
    ImageView image2;
    ImageView image3;
    Runnable runnable;
    Handler handler = new Handler();
    /**
     * Static and shared by the listener callbacks, the flash methods and setBestPreviewSize; it is
     * null after the surface is destroyed.
     */
    static Camera mCamera;
    int width;
    int height;
    float ratio;
    /**
     * Effect state: 0 is grayscale, 55 is red and 66 is green. The values 1 and 2 are one-frame
     * transitions that EffectTask turns into 55 and 66.
     */
    int counter = 0;
    /**
     * Set in onCreate; onSurfaceTextureSizeChanged applies camera parameters only when more than
     * 2000 ms have passed since this time.
     */
    long logintime;
    boolean isflashon = false;
    static int rotation;
    /**
     * Touch-down and touch-up x positions, compared to detect a horizontal swipe.
     */
    int x1, x2;
    int widthMargin;

    @Override
    public boolean onTouchEvent(MotionEvent touchevent) {
        switch (touchevent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = (int) touchevent.getX();
                break;
            case MotionEvent.ACTION_UP:
                x2 = (int) touchevent.getX();
                //if left to right sweep event on screen
                if (x2 - x1 > width / 3) {
                    PLog.print("Right");

                    // A right swipe steps back through the effects: red goes to grayscale, and
                    // green goes to 1, which EffectTask turns into red. Swiping right on grayscale
                    // does nothing.
                    if (counter == 55) {
                        counter = 0;
                    } else if (counter == 66) {
                        counter = 1;
                    }
                }
                // if right to left sweep event on screen
                else if (x1 - x2 > width / 3) {
                    PLog.print("Left");
                    // A left swipe steps forward: grayscale goes to 1 (red) and red goes to 2
                    // (green). The second check cannot also fire on the same swipe, because 1 is
                    // not 55.
                    if (counter == 0) {
                        counter = 1;
                    }
                    if (counter == 55) {
                        counter = 2;
                    }
                }
                break;

        }
        return super.onTouchEvent(touchevent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hyrarchical_four);
        PScreen.FullScreenButShowActionbar(this);
        // Read once here; openCamera uses it to pick the preview display orientation.
        rotation = getWindowManager().getDefaultDisplay().getRotation();
        logintime = System.currentTimeMillis();
        cam_switch = findViewById(R.id.cam_switch);
        cam_capture = findViewById(R.id.cam_capture);
        mTextureView1 = findViewById(R.id.textureview);
        image1 = findViewById(R.id.cam1);
        image2 = findViewById(R.id.cam2);
        image3 = findViewById(R.id.cam3);
        width = PScreen.getWidth(this);
        height = PScreen.getHeight(this);
        // Ends up as width/12. For example, 1080 gives 180 and then 90; the value is only logged.
        widthMargin = width / 6;
        widthMargin = widthMargin / 2;
        PLog.print("WidthMargin = " + widthMargin);

        ratio = ((float) height / width);
        mTextureView1.setSurfaceTextureListener(myListener);
        // The "S" preference records that the swipe hint was shown, so the dialog appears only on
        // the first launch.
        if (!PSharedPreference.getBoolean(Four_Square.this, "S", false)) {
            PSharedPreference.setBoolean(Four_Square.this, "S", true);

            PDialog.showCustom(Four_Square.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, R.layout.swipe_dialog, R.id.swipetextview, "Swipe to Change Effects", "Ok", "");
        }

        cam_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles CAMID between 1 and 0 (1 when unset). SwitchingCamera is told which
                // class to return to, and this screen is finished so the camera can be reopened
                // with the new id.
                if (PSharedPreference.getInteger(Four_Square.this, "CAMID", 1) == 1) {
                    PSharedPreference.setInteger(Four_Square.this, "CAMID", 0);
                } else {
                    PSharedPreference.setInteger(Four_Square.this, "CAMID", 1);
                }
                SwitchingCamera.myclass = Four_Square.class;
                PIntent.goNewScreenwithFinishedThis(Four_Square.this, SwitchingCamera.class);
            }
        });

        final ImageView camflash = findViewById(R.id.cam_flash);
        camflash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasFlash is checked on every tap, because the current camera may have no usable
                // flash mode.
                if (hasFlash()) {
                    if (!isflashon) {
                        flashon();
                        isflashon = true;
                        camflash.setImageResource(R.drawable.flash_on);
                    } else {

                        isflashon = false;
                        flashoff();
                        camflash.setImageResource(R.drawable.flash_off);

                    }
                } else {
                    PToast.showT(getApplicationContext(), "Flash is not available in this mode");
                }
            }
        });

        cam_capture.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Touch-down only swaps the icon; the picture is taken on touch-up.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    cam_capture.setImageResource(R.drawable.cam_capturing);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    cam_capture.setImageResource(R.drawable.cam_capture);
                    // The file name uses the current time in milliseconds, so each capture gets
                    // its own PNG under the CameraEffects folder.
                    String path = Environment.getExternalStorageDirectory() + "/CameraEffects/Cam" + System.currentTimeMillis() + ".png";
                    FileOutputStream outputStream = null;
                    boolean saved = false;

                    try {
                        outputStream = new FileOutputStream(path);
                        // The current frame and the active counter are passed to GetBitmap, which
                        // builds the saved image.
                        Bitmap bitmap = GetBitmap.getHyrarchicalfourImageBitmap(mTextureView1.getBitmap(), counter);
                        saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed in finally so it is released whether compression
                        // succeeded or threw.
                        try {
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } catch (IOException io) {
                            io.printStackTrace();
                        }
                    }

                    // saved stays false if the stream could not be opened, if building the bitmap
                    // threw, or if compress returned false.
                    if (!saved) {
                        PToast.showT(Four_Square.this, "The picture could not be saved");
                        return true;
                    }
                    // The saved file is registered with the media scanner, then its path is handed
                    // to ImageViewActivity through the "URI" extra.
                    PGalleryUpdate.UpdatewithMediaScanner(Four_Square.this, path);
                    Intent in = new Intent(Four_Square.this, ImageViewActivity.class);
                    in.putExtra("URI", path);
                    startActivity(in);
                }
                return true;
            }
        });
    }

    TextureView.SurfaceTextureListener myListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
            // The camera is opened only once the TextureView has a surface to attach the preview
            // to.
            openCamera(surfaceTexture);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
            Camera.Parameters parameters = mCamera.getParameters();
            setBestPreviewSize(parameters);

            List<String> FocusModes = parameters.getSupportedFocusModes();
            if (FocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            // The parameters are computed on every size change but applied only after the 2-second
            // start-up window.
            if (System.currentTimeMillis() - logintime > 2000) {
                mCamera.setParameters(parameters);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // The camera is released so other screens, such as after a camera switch, can open it.
            // Returning true tells the TextureView to release the SurfaceTexture.
            mCamera.release();
            mCamera = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // This stops the frame loop. onResume builds a new runnable and starts it again.
        handler.removeCallbacks(runnable);
    }


    public boolean hasFlash() {

        if (mCamera == null) {
            return false;
        }

        Camera.Parameters parameters = mCamera.getParameters();

        // A null flash mode means the camera has no flash control.
        if (parameters.getFlashMode() == null) {
            return false;
        }

        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        // A list containing only "off" is treated the same as having no flash.
        if (supportedFlashModes == null || supportedFlashModes.isEmpty() || supportedFlashModes.size() == 1 && supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)) {
            return false;
        }

        return true;
    }

    private void flashon() {
        Camera.Parameters p = mCamera.getParameters();
        // Torch mode keeps the light on continuously during preview. The preview is restarted
        // after the new parameters are applied.
        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        mCamera.setParameters(p);
        mCamera.startPreview();
    }

    private void flashoff() {
            Camera.Parameters p= mCamera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(p);
            mCamera.startPreview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        runApp();
    }

    private void openCamera(SurfaceTexture texture) {
        // Opens the camera id stored in CAMID, with 1 when unset.
        mCamera = Camera.open(PSharedPreference.getInteger(Four_Square.this, "CAMID", 1));
        Matrix matrix = new Matrix();
        Camera.Size previewSize = mCamera.getParameters().getPreviewSize();
        // Maps the display rotation to the preview orientation: 0→90, 90→0, 180→270 and 270→180
        // degrees.
        switch (rotation) {
            case Surface.ROTATION_0:
                mCamera.setDisplayOrientation(90);
                matrix.setScale(-1, 1, previewSize.height, previewSize.width);
                break;
            case Surface.ROTATION_90:
                mCamera.setDisplayOrientation(0);
                matrix.setScale(-1, 1, previewSize.height, previewSize.width);
                break;
            case Surface.ROTATION_180:
                mCamera.setDisplayOrientation(270);
                matrix.setScale(-1, 1, previewSize.height, previewSize.width);
                break;
            case Surface.ROTATION_270:
                mCamera.setDisplayOrientation(180);
                matrix.setScale(-1, 1, previewSize.height, previewSize.width);
                break;
        }
        try {
            mCamera.setPreviewTexture(texture);
            mCamera.startPreview();
        } catch (IOException ignore) {

        }
    }

    /**
     * Each run grabs the current frame and reposts itself after 1 ms, after a first delay of 100
     * ms. If the texture is not yet available, nothing is reposted and the loop ends until the
     * next onResume.
     */
    public void runApp() {
        runnable = new Runnable() {
            @Override
            public void run() {
                if (mTextureView1 != null) {
                    if (mTextureView1.isAvailable()) {
                        new EffectTask().execute(mTextureView1.getBitmap());
                        handler.postDelayed(runnable, 1);
                    }
                }
            }
        };
        handler.postDelayed(runnable, 100);
    }


    /**
     * Writes the input green channel into the output red channel, zeroes green and blue, and keeps
     * alpha. The bitmap is drawn onto itself, so it must be mutable and is changed in place.
     */
    private Bitmap getRed(Bitmap src) {

        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.set(new float[]
                {
                        0, 1, 0, 0, 0,
                        0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0,
                        0, 0, 0, 1, 0
                });

        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
        Paint paint = new Paint();
        paint.setColorFilter(colorMatrixColorFilter);

        Canvas canvas = new Canvas(src);
        canvas.drawBitmap(src, 0, 0, paint);
        return src;
    }

    /**
     * Writes the input blue channel into the output green channel, zeroes red and blue, and keeps
     * alpha. Like getRed, it changes the mutable source bitmap in place.
     */
    private Bitmap getGreen(Bitmap src) {

        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.set(new float[]
                {
                        0, 0, 0, 0, 0,
                        0, 0, 1, 0, 0,
                        0, 0, 0, 0, 0,
                        0, 0, 0, 1, 0
                });

        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
        Paint paint = new Paint();
        paint.setColorFilter(colorMatrixColorFilter);

        Canvas canvas = new Canvas(src);
        canvas.drawBitmap(src, 0, 0, paint);
        return src;
    }

    /**
     * Puts a zero-saturation filter on the view itself rather than on the bitmap. The filter stays
     * on the view until it is replaced, which is why cases 1 and 2 reset it.
     */
    private ImageView getBW(ImageView imageView) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        imageView.setColorFilter(filter);
        return imageView;
    }

    /**
     * The background step only stores the frame. All view updates happen in onPostExecute on the
     * UI thread.
     */
    class EffectTask extends AsyncTask<Bitmap, Void, Void> {
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Bitmap... bitmaps) {
            bitmap = bitmaps[0];
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The first view always shows the unfiltered frame.
            image1.setImageBitmap(bitmap);
            ColorMatrix colorMatrix;
            Bitmap copyBitmap;
            switch (counter) {
                case 0:
                    // A mutable copy is made so that image1 and the effect views do not share one
                    // bitmap object.
                    copyBitmap = bitmap.copy(bitmap.getConfig(), true);
                    getBW(image2).setImageBitmap(copyBitmap);
                    getBW(image3).setImageBitmap(copyBitmap);
                    break;

                case 1:
                    colorMatrix = new ColorMatrix();
                    // Saturation 1 is an identity filter. It clears the grayscale filter that
                    // getBW left on image2 and image3 before the red effect starts. These views
                    // keep their previous frame for this one update.
                    colorMatrix.setSaturation(1);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
                    image2.setColorFilter(filter);
                    image3.setColorFilter(filter);
                    counter = 55;
                    break;

                case 2:

                    colorMatrix = new ColorMatrix();
                    colorMatrix.setSaturation(1);
                    filter = new ColorMatrixColorFilter(colorMatrix);
                    image2.setColorFilter(filter);
                    image3.setColorFilter(filter);
                    // Same reset as case 1, but it moves on to the green effect.
                    counter = 66;
                    break;
                case 55:
                    copyBitmap = bitmap.copy(bitmap.getConfig(), true);
                    // Red and green need a mutable copy, because getRed and getGreen draw into the
                    // bitmap they are given.
                    Bitmap redBitmap = getRed(copyBitmap);
                    image2.setImageBitmap(redBitmap);
                    image3.setImageBitmap(redBitmap);
                    break;
                case 66:
                    copyBitmap = bitmap.copy(bitmap.getConfig(), true);
                    Bitmap greenBitmap = getGreen(copyBitmap);
                    image2.setImageBitmap(greenBitmap);
                    image3.setImageBitmap(greenBitmap);
                    break;
            }
        }
    }

    /**
     * The view is portrait and the camera sizes are landscape, so the target is h/w and it is
     * compared with width/height. The closeness of size is judged by size.height against w.
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) h / w;
        if (sizes == null) return null;
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        // Start with max value and refine as we iterate over available preview sizes. This is the
        // minimum difference between the camera height and the view width, which it lies across.
        double minHeightDiff = Double.MAX_VALUE;
        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            // For example, with a 1080x1920 view the target is 1.78. A 1920x1080 size (ratio 1.78,
            // height difference 0) beats 1280x720 (ratio 1.78, difference 360), while 640x480
            // (ratio 1.33) is skipped.
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - w) < minHeightDiff) {
                optimalSize = size;
                minHeightDiff = Math.abs(size.height - w);
            }
        }
        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            // If no size is within 0.1 of the target ratio, the size whose height is closest to w
            // is used.
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - w) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - w);
                }
            }
        }
        return optimalSize;
    }

    public static void setBestPreviewSize(Camera.Parameters parameters) {
        // The chosen size is used for both the preview and the picture size.
        Camera.Size bestSize = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), mTextureView1.getWidth(), mTextureView1.getHeight());
        parameters.setPreviewSize(bestSize.width, bestSize.height);
        parameters.setPictureSize(bestSize.width, bestSize.height);
    }
}
