package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.NoSuchElementException;

/**
 * Copies the focused box's text into the tag after each change. It relies on focusedEdit and
 * focusedField set by TagFocusListener; the two other callbacks do nothing.
 */
final class TagTextWatcher implements TextWatcher {
   final TagEditorAdapter adapter;

   TagTextWatcher(TagEditorAdapter tagEditorAdapter) {
      adapter = tagEditorAdapter;
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
      /* nothing happen */
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      /* nothing happen */
   }

   @Override
   public void afterTextChanged(Editable s) {

      // Both are null whenever no box has focus, so nothing is written then.
      if ((adapter.focusedEdit != null) && (adapter.focusedField != null)) {
         try {
            String changedText = adapter.focusedEdit.getText().toString();
            Logger.debug("AdapterTagEditor2", "Setting tag "
                  + adapter.focusedField.key + " = " + changedText);
            try {
                // Lock shared with GenreSelectedListener so both writers update the tag one at a
                // time.
                synchronized (adapter.tag) {
                    adapter.tag.setField(adapter.focusedField.key, changedText);
                }
            } catch (NumberFormatException nfe) {
                Logger.error("AdapterTagEditor2", "NumberFormatException: ", nfe);
            } catch(NoSuchElementException nsee){
                Logger.debug("AdapterTagEditor2", "NoSuchElementException : ", nsee);
            }
         } catch (Exception e) {
            Logger.warn("AdapterTagEditor2", "Exception: ", e);
         }
      }
   }
}
