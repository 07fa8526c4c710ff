/*
 * Shows a picture held in a static bitmap and lets the user apply one of four styles to it, saving
 * the result as a PNG. onCreate displays the bitmap as it arrived, scales it down for the effects,
 * and wires one click listener per style view. Each listener, except blur below API 17, asks for
 * confirmation. On Yes it builds a timestamped file path, applies the effect through GetBitmap,
 * writes the result, passes the file to PGalleryUpdate and opens ImageViewActivity on that path.
 * After Yes the screen finishes whether or not the save succeeded.
 */
package com.obdalio.cameraeffects;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;

import obdalio.extra.PLog;
import obdalio.picture.PGalleryUpdate;
import obdalio.popup.PDialog;
import obdalio.popup.PToast;

/**
 * The four styles share one save flow and differ only in the GetBitmap call and in whether the
 * result is written back to fromgalleryBitmap.
 */
public class FromGallery extends Activity
{

    /**
     * shownImage is the preview; the other four are tapped to pick a style and get no image here.
     */
    ImageView shownImage, dlayer, dglass, dblur, dgrid;

    /**
     * Static so that another screen can hand over the picture; it must be non-null before
     * onCreate, where resizefromgallery calls getHeight on it and a null throws
     * NullPointerException. Being static, it also keeps whatever bitmap the last layer, blur or
     * grid style stored in it after this screen finishes.
     */
    public static Bitmap fromgalleryBitmap;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.fromgallery);

        shownImage = findViewById (R.id.shownimage);
        // The preview gets the bitmap as it arrived, before scaling; the reassignment below does
        // not change what this view shows, so the effects may run on a smaller copy than the one
        // displayed.
        shownImage.setImageBitmap (fromgalleryBitmap);
        fromgalleryBitmap = resizefromgallery (fromgalleryBitmap);
        // Logs the height after scaling, which is at most 1000 when the input was taller.
        PLog.print (fromgalleryBitmap.getHeight () + " After Size");

        dlayer = findViewById (R.id.disklayer);
        dglass = findViewById (R.id.diskglass);
        dblur = findViewById (R.id.diskblur);
        dgrid = findViewById (R.id.diskgrid);

        // Tapping a style view only opens a Yes/No dialog; the work happens in the dialog
        // listener, whose which argument tells which button was pressed.
        dlayer.setOnClickListener (new View.OnClickListener ()
        {

            @Override
            public void onClick (View view)
            {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener ()
                {
                    @Override
                    public void onClick (DialogInterface dialog, int which)
                    {
                        switch (which)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                // The name is unique only per millisecond, so two saves within the
                                // same millisecond would write to the same file. The CameraEffects
                                // folder, which MenuScreen creates, has to exist already, or
                                // opening the stream throws.
                                String directorywithFile = Environment.getExternalStorageDirectory () + "/CameraEffects/Cam"
                                        + System.currentTimeMillis () + ".png";


                                FileOutputStream oFile;
                                // saved is the outcome flag for the branch below: it turns true
                                // only when compress reports success.
                                boolean saved = false;
                                try
                                {
                                    // Opening the file first means a missing folder or denied
                                    // storage access fails before any effect is computed.
                                    oFile = new FileOutputStream (directorywithFile);
                                    try
                                    {
                                        // The styled result replaces the shared static bitmap
                                        // before it is written; if the effect throws, the field
                                        // keeps its old value and saved stays false.
                                        fromgalleryBitmap = GetBitmap.getHyrarchicalImageBitmap (fromgalleryBitmap);
                                        // PNG is lossless, so the quality value 100 is ignored by
                                        // the compressor, and the file holds the bitmap at its
                                        // scaled size.
                                        saved = fromgalleryBitmap.compress (Bitmap.CompressFormat.PNG, 100, oFile);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace ();
                                    }
                                    finally
                                    {
                                        if (oFile != null)
                                        {
                                            // The stream is closed whether or not the effect or
                                            // encoding failed; an IOException from close goes to
                                            // the outer catch.
                                            oFile.close ();
                                        }
                                    }
                                }
                                catch (Exception e)
                                {
                                    // A failure to open or write the file is logged, and saved
                                    // stays false.
                                    e.printStackTrace ();
                                }

                                // Without a saved picture the user is told so, nothing is
                                // shown, and the screen closes as after a save.
                                if (!saved)
                                {
                                    PToast.showT (FromGallery.this, "The picture could not be saved");
                                    finish ();
                                    break;
                                }

                                // Reached only after compress returned true, so the scanner and
                                // the viewer are given a file that was written.
                                PGalleryUpdate.UpdatewithMediaScanner (FromGallery.this, directorywithFile);

                                Intent show = new Intent (FromGallery.this, ImageViewActivity.class);
                                // The "URI" extra carries the plain file path string, not a
                                // content URI, so the receiving activity has to read it as a path
                                // under that key.
                                show.putExtra ("URI", directorywithFile);
                                startActivity (show);
                                // Finishing removes this screen from the back stack, so Back from
                                // the viewer does not return to the style choice.
                                finish ();

                                break;

                            // No does no work here; the user stays on this screen with the bitmap
                            // unchanged and can pick another style.
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                // Both buttons report to the listener above; the title and texts are the same for
                // all four styles.
                PDialog.showSimple (FromGallery.this, dialogClickListener, "Style !",
                        "Are you sure you want to Apply this Style ?", "Yes", "No");

            }
        });


        // Glass follows the same save flow as layer, but keeps its result in a local instead of
        // writing it back to fromgalleryBitmap.
        dglass.setOnClickListener (new View.OnClickListener ()
        {

            @Override
            public void onClick (View view)
            {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener ()
                {
                    @Override
                    public void onClick (DialogInterface dialog, int which)
                    {
                        switch (which)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                String directorywithFile = Environment.getExternalStorageDirectory () + "/CameraEffects/Cam"
                                        + System.currentTimeMillis () + ".png";

                                FileOutputStream oFile;
                                boolean saved = false;
                                try
                                {
                                    oFile = new FileOutputStream (directorywithFile);
                                    try
                                    {
                                        // The shared bitmap stays unstyled; only the file and the
                                        // preview receive the glassed image.
                                        Bitmap glassedImage = GetBitmap.getGlassedImage (fromgalleryBitmap, FromGallery.this);
                                        saved = glassedImage.compress (Bitmap.CompressFormat.PNG, 100, oFile);
                                        // Runs only when neither the effect nor compress threw, so
                                        // the preview never shows a result that was not encoded.
                                        shownImage.setImageBitmap (glassedImage);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace ();
                                    }
                                    finally
                                    {
                                        if (oFile != null)
                                        {
                                            oFile.close ();
                                        }
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace ();
                                }

                                if (!saved)
                                {
                                    PToast.showT (FromGallery.this, "The picture could not be saved");
                                    finish ();
                                    break;
                                }
                                PGalleryUpdate.UpdatewithMediaScanner (FromGallery.this, directorywithFile);

                                Intent show = new Intent (FromGallery.this, ImageViewActivity.class);
                                show.putExtra ("URI", directorywithFile);
                                startActivity (show);
                                finish ();

                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                PDialog.showSimple (FromGallery.this, dialogClickListener, "Style !",
                        "Are you sure you want to Apply this Style ?", "Yes", "No");

            }
        });

        // Blur follows the layer flow and writes its result back to fromgalleryBitmap; the API
        // check below decides whether the dialog is offered at all.
        dblur.setOnClickListener (new View.OnClickListener ()
        {

            @Override
            public void onClick (View view)
            {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener ()
                {
                    @Override
                    public void onClick (DialogInterface dialog, int which)
                    {
                        switch (which)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                String directorywithFile = Environment.getExternalStorageDirectory () + "/CameraEffects/Cam"
                                        + System.currentTimeMillis () + ".png";



                                FileOutputStream oFile;
                                boolean saved = false;
                                try
                                {
                                    oFile = new FileOutputStream (directorywithFile);
                                    try
                                    {
                                        // Unlike the layer and grid effects, blur is also given
                                        // this activity as a context.
                                        fromgalleryBitmap = GetBitmap.getBlurredImageBitmap (fromgalleryBitmap, FromGallery.this,
                                                0);
                                        saved = fromgalleryBitmap.compress (Bitmap.CompressFormat.PNG, 100, oFile);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace ();
                                    }
                                    finally
                                    {
                                        if (oFile != null)
                                        {
                                            oFile.close ();
                                        }
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace ();
                                }

                                if (!saved)
                                {
                                    PToast.showT (FromGallery.this, "The picture could not be saved");
                                    finish ();
                                    break;
                                }
                                PGalleryUpdate.UpdatewithMediaScanner (FromGallery.this, directorywithFile);

                                Intent show = new Intent (FromGallery.this, ImageViewActivity.class);
                                show.putExtra ("URI", directorywithFile);
                                startActivity (show);
                                finish ();

                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                // The blur style is only offered from API level 17 on
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    PDialog.showSimple (FromGallery.this, dialogClickListener, "Style !",
                            "Are you sure you want to Apply this Style ?", "Yes", "No");
                else
                    PToast.showT (FromGallery.this, "Your device doesn't support");

            }
        });

        // Grid follows the layer flow too, with its result replacing fromgalleryBitmap; it has no
        // API check and always shows the dialog.
        dgrid.setOnClickListener (new View.OnClickListener ()
        {

            @Override
            public void onClick (View view)
            {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener ()
                {
                    @Override
                    public void onClick (DialogInterface dialog, int which)
                    {
                        switch (which)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                String directorywithFile = Environment.getExternalStorageDirectory () + "/CameraEffects/Cam"
                                        + System.currentTimeMillis () + ".png";

                                FileOutputStream oFile;
                                boolean saved = false;
                                try
                                {
                                    oFile = new FileOutputStream (directorywithFile);
                                    try
                                    {
                                        // As with layer and blur, a throw here leaves the field
                                        // unchanged and saved false, which leads to the toast and
                                        // finish below.
                                        fromgalleryBitmap = GetBitmap.getHyrarchicalfourImageBitmap (fromgalleryBitmap, 0);
                                        saved = fromgalleryBitmap.compress (Bitmap.CompressFormat.PNG, 100, oFile);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace ();
                                    }
                                    finally
                                    {
                                        if (oFile != null)
                                        {
                                            oFile.close ();
                                        }
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace ();
                                }

                                if (!saved)
                                {
                                    PToast.showT (FromGallery.this, "The picture could not be saved");
                                    finish ();
                                    break;
                                }
                                PGalleryUpdate.UpdatewithMediaScanner (FromGallery.this, directorywithFile);

                                Intent show = new Intent (FromGallery.this, ImageViewActivity.class);
                                show.putExtra ("URI", directorywithFile);
                                startActivity (show);
                                finish ();

                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                PDialog.showSimple (FromGallery.this, dialogClickListener, "Style !",
                        "Are you sure you want to Apply this Style ?", "Yes", "No");

            }
        });


    }

    // Scales the bitmap down to a height of 1000 px, keeping its aspect ratio
    private Bitmap resizefromgallery (Bitmap b)
    {
        int h = b.getHeight ();
        int w = b.getWidth ();
        // Ratio is width over height as a float, so the new width keeps the shape: a 4000 x 3000
        // picture gives ratio 1.333 and becomes 1333 x 1000, the int cast truncating 1333.33.
        float ratio = (float) w / h;
        // Only the height is capped: a 3000 x 1000 panorama passes through at full width, and any
        // picture 1000 px tall or less is returned as the same object, not a copy.
        if (b.getHeight () > 1000)
        {
            PLog.print ("Reiszed");
            // The true flag asks for filtered scaling, which smooths the downscaled result.
            return Bitmap.createScaledBitmap (b, (int) (1000 * ratio), 1000, true);
        }
        else
        {
            PLog.print ("no need");
        }
        return b;
    }

}
