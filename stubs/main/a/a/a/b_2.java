// Stand-in for a toast library that no registry serves: b() hands on to Android's Toast.makeText.
package a.a.a;

import android.content.Context;
import android.widget.Toast;

public class b_2 {

    public static Toast b(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
