package obdalio.picture;

import android.content.Context;
import android.media.MediaScannerConnection;

public class PGalleryUpdate {

    /**
     * Hands the file to the media scanner, so that gallery apps list it.
     */
    public static void UpdatewithMediaScanner(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
