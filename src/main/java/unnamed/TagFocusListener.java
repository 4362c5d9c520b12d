/*
 * Tracks which edit box has focus. On gain it stores the box and its field in the adapter and
 * attaches the shared watcher; on loss it detaches the watcher and clears both, so TagTextWatcher
 * writes only for the focused box.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

final class TagFocusListener implements View.OnFocusChangeListener {
final TagEditorAdapter adapter;

TagFocusListener(TagEditorAdapter tagEditorAdapter) {
    adapter = tagEditorAdapter;
}

@Override
   public void onFocusChange(View v, boolean hasFocus){
      if (hasFocus) {
         // The cast holds because createView sets this listener only on EditText boxes, whose tag
         // is their TagField.
         adapter.focusedEdit = (EditText) v;
         adapter.focusedField = (TagField) v.getTag();
         adapter.focusedEdit.addTextChangedListener(adapter.watcher);
      } else {
         if (adapter.focusedEdit != null) {
            adapter.focusedEdit.removeTextChangedListener(adapter.watcher);
         }
         adapter.focusedEdit = null;
         adapter.focusedField = null;
      }
      Logger.debug("AdapterTagEditor2", "hasFocus = " + hasFocus);
   }
}
