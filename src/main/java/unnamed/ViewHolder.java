/*
 * Caches a row's label, edit box and spinner so recycled rows skip view lookups.
 */
package unnamed;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

final class ViewHolder {
   TextView textView = null;
   EditText editText = null;
   Spinner spinner = null;

   private ViewHolder() {
   }

   /**
    * The byte argument is ignored.
    */
   ViewHolder(byte unused) {
      this();
   }
}
