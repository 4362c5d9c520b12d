/*
 * Describes one editable tag row: the tag key, a label string resource, a type code and, for
 * option lists, the choices. TagEditorAdapter reads type as 1 text, 2 number, 3 spinner.
 */
package unnamed;

import com.belmenix.taglibbinding.TagKey;
import com.callevex.ptm.R;

import java.util.List;

public final class TagField {

   public TagField(TagKey key, int labelRes, int type) {
      this.key = key;
      this.labelRes = labelRes;
      this.type = type;
   }
   
   /**
    * Option-list form; always labelled as genre and given type 3.
    */
   public TagField(TagKey key, List options) {
      this.key = key;
      this.labelRes = R.string.activity_edit_tags_genre;
      this.type = 3;
      this.options = options;
   }

   public TagKey key;
   public int labelRes;
   public List options;
   public int type;

}
