/*
 * Lists the .png, .jpg and .jpeg files directly inside one folder under external storage and sorts
 * them by last-modified time, newest first. It then shows them as square cells in a grid that fits
 * as many columns as the width allows. onCreate builds the list once. The adapter calls
 * decodeThumbnail each time a cell is bound, so no thumbnail is kept and a cell scrolled back into
 * view is decoded again.
 */
package albumn;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The album: the pictures in the external storage folder named by the extra "name", newest
 * first, as a grid of thumbnails. A missing or empty folder shows an empty grid.
 */
public class AlbumActivity extends Activity {
    /**
     * Side in pixels of each square cell and of each grid column; decodeThumbnail also keeps both
     * sides of the decoded picture at or above it.
     */
    static final int THUMB_SIZE = 240;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File folder = new File(Environment.getExternalStorageDirectory(), getIntent().getStringExtra("name"));
        List<File> pictures = new ArrayList<>();
        // listFiles returns null when the folder is missing or is not a directory, which leaves
        // the list empty; subfolders are not searched.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Lower-casing makes the extension test case-insensitive, so PHOTO.JPG is listed.
                String name = file.getName().toLowerCase();
                if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                    pictures.add(file);
                }
            }
        }
        Collections.sort(pictures, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b with a puts the newer file first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        GridView gridView = new GridView(this);
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setColumnWidth(THUMB_SIZE);
        gridView.setAdapter(new ArrayAdapter<File>(this, 0, pictures) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view can be cast because getView only ever creates ImageViews; the
                // resource id 0 is never inflated, since getView is overridden.
                ImageView thumb = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                thumb.setLayoutParams(new AbsListView.LayoutParams(THUMB_SIZE, THUMB_SIZE));
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                thumb.setImageBitmap(decodeThumbnail(getItem(position).getPath()));
                return thumb;
            }
        });
        setContentView(gridView);
    }

    /**
     * Decodes the picture at the largest power-of-two step down that keeps both sides at least
     * THUMB_SIZE.
     */
    static Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: a 4000x3000 picture passes at sample 2 (2000x1500), 4 (1000x750) and 8
        // (500x375), then stops because 3000 / 16 = 187 is below 240, so it decodes at sample 8.
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
