/*
 * Writes the genre picked in a spinner back into the adapter's tag. The selected position indexes
 * genreField's option list, and the string found there is stored under that field's key. Any
 * exception is logged and not rethrown, so a failed write never reaches the spinner.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class GenreSelectedListener implements AdapterView.OnItemSelectedListener {
final TagEditorAdapter adapter;

GenreSelectedListener(TagEditorAdapter tagEditorAdapter) {
    adapter = tagEditorAdapter;
}

@Override
   public void onItemSelected(AdapterView<?> parent, View v, int position,
         long id){
      // genreField is set only when createView binds an option-list row and is cleared by release,
      // so selections outside that window are ignored.
      if (adapter.genreField != null) {
         try {
            Logger.debug("AdapterTagEditor2", "Setting tag "
                  + adapter.genreField.key + " = "
                  + adapter.genreField.options.get(position));
            try {
                // Locks the tag, the same object TagTextWatcher locks, so spinner and text writes
                // don't overlap.
                synchronized (adapter.tag) {
                    adapter.tag.setField(adapter.genreField.key, (String)adapter.genreField.options.get(position));
                }
                
            } catch (NumberFormatException nfe) {
                Logger.error("AdapterTagEditor2", "NumberFormatException: ", nfe);
            }
            Logger.debug("AdapterTagEditor2", "Setted tag "
                  + adapter.genreField.key + " = "
                  + adapter.tag.getFieldString(adapter.genreField.key));
         } catch (Exception e) {
            Logger.warn("AdapterTagEditor2", "Exception: ", e);
         }
      }
   }

   @Override
   public void onNothingSelected(AdapterView<?> parent) {
   }
}
