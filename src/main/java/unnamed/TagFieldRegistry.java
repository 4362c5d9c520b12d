/*
 * Builds, once when the class loads, the ordered list of tag fields the editor can offer.
 * TagEditorAdapter walks it in this order and keeps only fields the current tag supports, so the
 * order here is the on-screen order.
 */
package unnamed;

import com.belmenix.taglibbinding.TagKey;
import com.callevex.ptm.R;

import java.util.ArrayList;
import java.util.LinkedList;

public final class TagFieldRegistry {
   /**
    * One static list shared by every adapter.
    */
   public static final LinkedList fields=new LinkedList();

   static  {
      fields.add(new TagField(TagKey.ARTIST, R.string.activity_edit_tags_artist, 1));

      fields.add(new TagField(TagKey.ALBUM, R.string.title_accent_album, 1));

      fields.add(new TagField(TagKey.TITLE, R.string.activity_edit_tags_song_title, 1));

      // Track, year and track total use type 2, shown as numeric boxes.
      fields.add(new TagField(TagKey.TRACK, R.string.activity_edit_tags_track_number, 2));

      fields.add(new TagField(TagKey.YEAR, R.string.activity_edit_tags_year, 2));

      // Genre options put "Unknown" ahead of the sorted genre names, so each name's option index
      // is one more than its position in GenreTable's values.
      ArrayList list = new ArrayList();
      list.add("Unknown");
      list.addAll(GenreTable.instance().getValues());
      fields.add(new TagField(TagKey.GENRE, list));

      fields.add(new TagField(TagKey.COMMENT, R.string.activity_edit_tags_comment, 1));

      fields.add(new TagField(TagKey.COMPOSER, R.string.activity_edit_tags_composer, 1));

      fields.add(new TagField(TagKey.LYRICS, R.string.activity_edit_tags_lyricist, 1));

      fields.add(new TagField(TagKey.ENCODER, R.string.activity_edit_tags_encoded_by, 1));

      fields.add(new TagField(TagKey.LANGUAGE, R.string.activity_edit_tags_language, 1));

      fields.add(new TagField(TagKey.TRACK_TOTAL, R.string.activity_edit_tags_track_count, 2));
   }
}
