/*
 * Backs a list of editable tag rows for one Tag. The constructor keeps the registry fields the tag
 * supports, and createView binds each row to either a text box or, for the option-list field, a
 * spinner. Edits come back through listeners that share this adapter's package fields:
 * TagFocusListener records the focused box and field and attaches watcher, TagTextWatcher writes
 * that box's text into tag, and GenreSelectedListener writes the spinner choice. release nulls the
 * row list, so the adapter must not be used after it.
 */
package unnamed;

import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belmenix.taglibbinding.Tag;
import com.belmenix.taglibbinding.TagKey;
import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.genericadapters.AbsDataAdapter;

import java.util.Iterator;
import java.util.LinkedList;

public final class TagEditorAdapter extends AbsDataAdapter {
   /**
    * Fields shown, in registry order; the position passed to getItem and createView indexes this
    * list.
    */
   private LinkedList rows;
   private LayoutInflater inflater;
   /**
    * Shared with the listeners, which lock on it while writing.
    */
   Tag tag;
   TextWatcher watcher;
   /**
    * Set by TagFocusListener while a box has focus; TagTextWatcher writes only when both it and
    * focusedField are non-null.
    */
   EditText focusedEdit;
   TagField focusedField;
   /**
    * Last option-list row bound by createView; GenreSelectedListener reads its key and options.
    */
   TagField genreField;

   public TagEditorAdapter(Context paramContext, Tag paramTag,
         boolean skipTrackAndTitle) {
      super();
      this.tag = paramTag;
      this.inflater = ((LayoutInflater) paramContext
            .getSystemService("layout_inflater"));

      rows = new LinkedList();

      // With no tag, rows stays empty and watcher stays null, so no rows are shown.
      if (this.tag == null) {
         return;
      }

      Iterator localIterator = TagFieldRegistry.fields.iterator();
      while (localIterator.hasNext()) {
         TagField localTagField = (TagField) localIterator.next();
         // When asked, track and title rows are left out even if the tag supports them.
         if (skipTrackAndTitle && (localTagField.key == TagKey.TRACK || localTagField.key == TagKey.TITLE)){
            continue;
         }

         // A field is dropped if the tag reports it unsupported or the check throws
         // UnsupportedOperationException.
         try {
            if (!this.tag.isTagSupported(localTagField.key)) continue;
            this.rows.add(localTagField);
         } catch (UnsupportedOperationException localUnsupportedOperationException) {
         }
      }

      // One watcher is shared by every row; focus decides which box it is attached to.
      this.watcher = new TagTextWatcher(this);
   }

   public final Tag getTag() {
      return this.tag;
   }

   @Override
   public final int getCount() {
      return this.rows.size();
   }

   @Override
   public final Object getItem(int position) {
      return this.rows.get(position);
   }

   @Override
   public final long getItemId(int position) {
      // The position serves as the id.
      return position;
   }

   @Override
   public final View createView(int position, View paramView,
         ViewGroup paramViewGroup) {
      ViewHolder localViewHolder;
      // A recycled row carries its ViewHolder in the view tag, so the three findViewById lookups
      // run only when a row is first inflated.
      if (paramView == null) {
         paramView = this.inflater.inflate(R.layout.row_tag_editor, null);
         localViewHolder = new ViewHolder((byte) 0);
         localViewHolder.textView = (TextView) paramView
               .findViewById(R.id.tag_text);
         localViewHolder.editText = (EditText) paramView
               .findViewById(R.id.tag_edit);
         localViewHolder.spinner = (Spinner) paramView
               .findViewById(R.id.tag_list);
         paramView.setTag(localViewHolder);
      } else {
         localViewHolder = (ViewHolder) paramView.getTag();
      }

      TagField localTagField = (TagField) this.rows.get(position);
      localViewHolder.textView.setText(localTagField.labelRes);

      // Fills the box by type: 1 as plain text, 2 as a number, 3 as text that is hidden below
      // because the spinner shows instead.
      switch (localTagField.type) {
      case 1:
         localViewHolder.editText.setText(this.tag
               .getFieldString(localTagField.key));
         break;
      case 2:
         int i = this.tag.getFieldInt(localTagField.key);
         // -1 stands for an unset number, so the box is cleared.
         if(i != -1) {
             localViewHolder.editText.setText(String.valueOf(i));
         } else {
             localViewHolder.editText.setText("");
         }
         break;
      case 3:
         localViewHolder.editText.setText(this.tag.getFieldString(localTagField.key));
      }
      
      // Visibility and input type are reset on every bind because a recycled row may have shown
      // the other widget; input types 3 and 1 are Android's phone and text classes.
      if (localTagField.type == 2) {
         localViewHolder.editText.setInputType(3);
         localViewHolder.editText.setVisibility(View.VISIBLE);
         localViewHolder.spinner.setVisibility(View.GONE);
      } else if (localTagField.type == 1) {
         localViewHolder.editText.setInputType(1);
         localViewHolder.editText.setVisibility(View.VISIBLE);
         localViewHolder.spinner.setVisibility(View.GONE);
      } else if (localTagField.type == 3) {
         localViewHolder.editText.setVisibility(View.GONE);
         localViewHolder.spinner.setVisibility(View.VISIBLE);
         ArrayAdapter localArrayAdapter = new ArrayAdapter(
               localViewHolder.editText.getContext(),
               android.R.layout.simple_spinner_item,
               localTagField.options);
         localViewHolder.spinner.setAdapter(localArrayAdapter);
         String genreNameOrId = this.tag.getFieldString(localTagField.key);

         Logger.debug("AdapterTagEditor2", "Genre: " + genreNameOrId);
         int idGenre= -1;
         // Remembers this row for GenreSelectedListener.
         genreField = localTagField;
         if (genreNameOrId == null)
            genreNameOrId = "";
         // genre id written in parentheses, e.g. "(17)"
         try {
            int indexBegin = genreNameOrId.indexOf("(");
            int indexEnd = genreNameOrId.indexOf(")");
            // For "(17)Rock", indexBegin is 0 and indexEnd 3, so "17" parses to 17; for "()" the
            // empty substring fails to parse and idGenre stays -1.
            if (indexBegin >= 0 && indexEnd > 0 && indexEnd > indexBegin) {
               idGenre = Integer.parseInt(genreNameOrId.substring(indexBegin + 1,
                     indexEnd));
            }
         } catch (NumberFormatException localNumberFormatException) {
            idGenre = -1;
         }

         // Without a usable bracketed id, the stored value is looked up whole as a genre name.
         if(idGenre == -1){
             String genreName = this.tag.getFieldString(localTagField.key);
             if(genreName != null){
                 Integer id = GenreTable.instance().getIdByName(genreName);
                 if(id != null){
                     idGenre = id;
                 }
             }
         }
         
         Logger.debug("AdapterTagEditor2", "GenreID: " + idGenre);
         // The id becomes a name, then its index in options; options starts with "Unknown", so a
         // name sits one past its place in the genre values. A name not in options gives -1.
         String strGenre = GenreTable.instance().getName(idGenre);
         int indexGenre = localTagField.options.indexOf(strGenre);
         localViewHolder.spinner.setSelection(indexGenre);
         localViewHolder.spinner
               .setOnItemSelectedListener(new GenreSelectedListener(this));

      }
       
       // The field rides in the box's tag so TagFocusListener knows which field gained focus;
       // spinner rows get this too, though their box is hidden.
       localViewHolder.editText.setTag(localTagField);
       localViewHolder.editText
            .setOnFocusChangeListener(new TagFocusListener(this));

      return paramView;
   }

    /**
     * Drops listener state and the rows list; after this getCount and createView cannot run.
     */
    public final void release() {
        genreField = null;
        watcher = null;
        focusedEdit = null;
        focusedField = null;
        rows.clear();
        rows = null;
        inflater = null;
    }
}
