// Stand-in for androidx.appcompat's AppCompatActivity (served only as an AAR that Maven and
// Debian's aapt can't use): a plain Activity, which is all the app's screens ask of it.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
