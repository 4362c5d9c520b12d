package com.callevex.ptm.info.tags;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.belmenix.taglibbinding.FileRef;
import com.belmenix.taglibbinding.Tag;
import com.belmenix.taglibbinding.TagKey;
import com.callevex.ptm.R;
import com.callevex.ptm.actionbar.ActionBarActivity;

import java.io.File;
import java.util.LinkedList;

import unnamed.Album;
import unnamed.AlbumTagApplyTask;
import unnamed.Artist;
import unnamed.EditTagClickListener;
import unnamed.Genre;
import unnamed.LibraryAccess;
import unnamed.Logger;
import unnamed.QueueThread;
import unnamed.TagEditorAdapter;
import unnamed.ToastHelper;
import unnamed.Track;

/**
 * Activity showing tags for a tracks or an album.
 *
 * <p>
 * This Activity works for tracks and albums both. * Track is a file on disk with
 * concrete path. * Album is a collection of tracks.
 * </p>
 *
 * <p>
 * While editing tags for an album, values from the first track of album is
 * shown in the TagEditorAdapter.
 * </p>
 *
 */
public class ActivityEditTag extends ActionBarActivity {

  /** Adapter for track editor list view. */
  private TagEditorAdapter tagAdapter;

  /** Button used to save tags from tag editor. */
  private Button saveButton;

  /**
   * Local ID of the edited track.
   *
   * <p>
   * This local ID is only valid for editing tags for a track.
   * </p>
   *
   * @see #albumId
   */
  private Long trackId;

  /**
   * Local ID of the edited album.
   *
   * <p>
   * This local ID is only valid for editing tags for an album.
   * </p>
   *
   * @see #trackId
   */
  private Long albumId;

  /**
   * Local ID of currently losaded file.
   */
  private Long currentId;

  /**
   * List of local track's IDs of tracks we start to save the tag in.
   *
   * <p>
   * This list is only valid for editing tags for an album.
   * </p>
   *
   * @see #albumId
   */
  private LinkedList trackIds;

  /** Popup progress dialog while saving tag(s). */
  private ProgressDialog savingDialog;

  // accessors used by the tag saving helpers
  public static void setCurrentId(ActivityEditTag view, Long currentId) {
    view.currentId = currentId;
  }

  public static Long getCurrentId(ActivityEditTag view) {
    return view.currentId;
  }

  public static LinkedList getTrackIds(ActivityEditTag view) {
    return view.trackIds;
  }

  public static ProgressDialog getSavingDialog(ActivityEditTag view) {
    return view.savingDialog;
  }

  public static TagEditorAdapter getTagAdapter(ActivityEditTag view) {
    return view.tagAdapter;
  }

  /** {@inheritDoc} */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Exactly one of album_id and track_id must be given; otherwise the activity finishes at once
    // without building the UI.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tag_editor);

    currentId = null;
    Tag tag = null;

    // resume activity parameters
    albumId = (Long) getIntent().getSerializableExtra("album_id");
    trackId = (Long) getIntent().getSerializableExtra("track_id");

    // check for params
    if ((albumId == null) && (trackId == null)) {
      finish();
      Logger.warn("@ ActivityEditTag",
          "This class must be called with AlbumID or TrackID");
      return;
    } else if ((albumId != null) && (trackId != null)) {
      finish();
      Logger.warn("@ ActivityEditTag",
          "This class must be called with only one param!");
      return;
    }

    // let's check if we received only one parameter
    if (trackId != null) {
      // Track mode reads the tag straight from the file and keeps a one-element trackIds list, so
      // saving runs the same code path as album mode.
      Track track = LibraryAccess.getTrack(trackId);
      FileRef tagRef = new FileRef(track.path);
      tag = tagRef.getTag();
      if (cannotEdit(this, track.path, tag)) {
        return;
      }

      // we edit tags of only one track
      trackIds = new LinkedList<Long>();
      trackIds.add(trackId);

      tagAdapter = new TagEditorAdapter(this, tag, false);
    }

    // Album mode shows the tag of the first album track; saving applies the shared fields to every
    // track in trackIds.
    if (albumId != null) {
      // we have to find all album tracks in db
      trackIds = LibraryAccess.getDatabase().getTrackIdsForAlbum(albumId);

      // we cannot edit zero track
      if (trackIds.size() <= 0) {
        Logger.warn("@ ActivityEditTag",
            "We cannot edit remote-only albums!");
        // Returns without finishing or setting the layout's adapter or save button, so the screen
        // stays open with an empty list.
        return;
      }

      // we have to get path to the first song in an album
      Track track = LibraryAccess.getTrack((Long) trackIds
          .get(0));

      // now we have to get tag for this track
      FileRef tagRef = new FileRef(track.path);
      tag = tagRef.getTag();
      if (cannotEdit(this, track.path, tag)) {
        return;
      }

      tagAdapter = new TagEditorAdapter(this, tag, true);
    }

    // tagAdapter is null here only in the empty-album case, which returned earlier.
    ListView trackEditorLv = (ListView) findViewById(android.R.id.list);
    trackEditorLv.setAdapter(tagAdapter);
    saveButton = (Button) findViewById(R.id.btn_save);
    saveButton.setOnClickListener(new EditTagClickListener(this));
    setTitle(R.string.track_context_menu_edit_tags);
  }

  /** {@inheritDoc} */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (tagAdapter != null) {
      // The adapter is released only when it was created; onCreate can stop before making it.
      tagAdapter.release();
    }
  }

  /**
   * Initialise saving tags of this set of tracks.
   *
   * <p>
   * This method will start background worker for saving tracks and initialise
   * waiting dialog.
   * </p>
   *
   */
  public static void startSaving(ActivityEditTag view) {
    // init waiting dialog
    view.savingDialog = new ProgressDialog(view);
    // The dialog max equals the track count; progress starts at 1, so a one-track save shows as
    // full at once.
    view.savingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    view.savingDialog.setMessage(view.getString(R.string.activityeditalbumtags_saving_tags));
    view.savingDialog.setTitle(view.getString(R.string.wait));
    view.savingDialog.setMax(view.trackIds.size());
    view.savingDialog.setProgress(1);
    view.savingDialog.show();

    // init thread
    QueueThread listenerThread = new QueueThread(
        new AlbumTagApplyTask(view), "TagEditor");
    // run task
    listenerThread.start();
  }

  /**
   * Validate physical tag fields.
   *
   * <p>
   * This is an internal, part of method verifying tags.
   * </p>
   *
   * <p>
   * Function shows proper toast message in case of detecting invalid tag(s).
   * </p>
   *
   * @return Verification ok/not.
   */
  public static boolean validateFields(ActivityEditTag view) {
    // initally assume verification negative
    boolean ret = false;

    // Fields are checked in the order artist, album, genre and then title; only the first empty
    // one is reported in a toast.
    Tag tag = view.tagAdapter.getTag();
    String name = null;
    // get field's values from tag
    String sArtist = tag.getFieldString(TagKey.ARTIST);
    String sAlbum = tag.getFieldString(TagKey.ALBUM);
    String sGenre = tag.getFieldString(TagKey.GENRE);

    // verify artist name
    if ((sArtist == null) || (sArtist.equals(""))) {
      name = view.getString(R.string.activity_edit_tags_artist);
      ToastHelper.makeToast(
          view,
          view.getString(R.string.tag_editor_field_empty_1) + " " + name + " "
              + view.getString(R.string.tag_editor_field_empty_2), Toast.LENGTH_SHORT)
          .show();
      return ret;
    }

    // verify album name
    if ((sAlbum == null) || (sAlbum.equals(""))) {
      name = view.getString(R.string.title_accent_album);
      ToastHelper.makeToast(
          view,
          view.getString(R.string.tag_editor_field_empty_1) + " " + name + " "
              + view.getString(R.string.tag_editor_field_empty_2), Toast.LENGTH_SHORT)
          .show();
      return ret;
    }

    // verify genre
    if ((sGenre == null) || (sGenre.equals(""))) {
      name = view.getString(R.string.activity_edit_tags_genre);
      ToastHelper.makeToast(
          view,
          view.getString(R.string.tag_editor_field_empty_1) + " " + name + " "
              + view.getString(R.string.tag_editor_field_empty_2), Toast.LENGTH_SHORT)
          .show();
      return ret;
    }

    // Title is required only when one track is edited, since album mode does not write titles.
    if (view.trackId != null) {
      // verify track name
      String sTitle = tag.getFieldString(TagKey.TITLE);
      if ((sTitle == null) || (sTitle.equals(""))) {
        name = view.getString(R.string.activity_edit_tags_song_title);
        ToastHelper.makeToast(
            view,
            view.getString(R.string.tag_editor_field_empty_1) + " " + name
                + " " + view.getString(R.string.tag_editor_field_empty_2),
            Toast.LENGTH_SHORT).show();
        return ret;
      }
    }

    // all verifications were affirmative
    ret = true;

    // and tag's fields contain proper values
    return ret;
  }

  /**
   * Write tag file.
   *
   * <p>
   * This function will write tag to physical file. It will only apply fields
   * supported by the tag editor.
   * </p>
   *
   * @param track
   *          metadata container of the track
   * @param tag
   *          verified tag read from UI
   */
  public static boolean writeTagToFile(ActivityEditTag view, Track track, Tag tag) {
    // get file ref
    FileRef fileRef = new FileRef(track.path);

    // get its original tag
    Tag oldTag = fileRef.getTag();
    if (oldTag == null) {
      showMessage(view, new File(track.path).exists() ? R.string.activity_edit_file_format_not_supported
          : R.string.activity_edit_file_notfound);
      return false;
    }

    // get updates of the tag
    String strArtist = tag.getFieldString(TagKey.ARTIST);
    String strAlbum = tag.getFieldString(TagKey.ALBUM);
    // getFieldInt is unboxed with intValue here, so a null year or track number throws.
    Integer iYear = tag.getFieldInt(TagKey.YEAR);
    String strGenre = tag.getFieldString(TagKey.GENRE);

    // Only the fields the editor handles are replaced; other fields of the file's existing tag are
    // kept.
    oldTag.setField(TagKey.ARTIST, strArtist);
    oldTag.setField(TagKey.ALBUM, strAlbum);
    oldTag.setField(TagKey.YEAR, iYear.intValue());
    oldTag.setField(TagKey.GENRE, strGenre);

    // do we proceed with track saving?
    if (view.trackId != null) {
      // get tracks' name/no
      String strTitle = tag.getFieldString(TagKey.TITLE);
      Integer iTrack = tag.getFieldInt(TagKey.TRACK);
      String strLyrics = tag.getFieldString(TagKey.LYRICS);

      oldTag.setField(TagKey.TITLE, strTitle);
      oldTag.setField(TagKey.TRACK, iTrack.intValue());
      oldTag.setField(TagKey.LYRICS, strLyrics);
    }

    // write updated tag to physical file
    boolean saved = fileRef.save();
    fileRef.release();
    if (!saved) {
      showMessage(view, R.string.activity_edit_file_ioexception);
    }
    return saved;
  }

  /** Shows a message from any thread. */
  private static void showMessage(final ActivityEditTag view, final int message) {
    view.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        ToastHelper.makeToast(view, message).show();
      }
    });
  }

  /**
   * True when the file's tag cannot be read: the editor then says whether the file is missing or
   * of a format it does not support, and closes.
   */
  private static boolean cannotEdit(ActivityEditTag view, String path, Tag tag) {
    if (tag != null) {
      return false;
    }
    ToastHelper.makeToast(view, new File(path).exists() ? R.string.activity_edit_file_format_not_supported
        : R.string.activity_edit_file_notfound).show();
    view.finish();
    return true;
  }

  /**
   * Apply changes to model after writing updated tags.
   *
   * @param track
   *          metadata container of the track
   * @param tag
   *          the tag passed by the user
   * @param remoteArtistId
   *          remote ID of the updated artist, if defined (can be null)
   * @param remoteAlbumId
   *          remote ID of the updated album, if defined (can be null)
   */
  public static void applyTagToModel(ActivityEditTag view, Track track,
      Tag tag, String remoteArtistId, String remoteAlbumId) {
    // stays true unless a new artist had to be created
    boolean knownArtist = true;

    // get updates of the tag
    String strArtist = tag.getFieldString(TagKey.ARTIST);
    String strAlbum = tag.getFieldString(TagKey.ALBUM);
    Integer iYear = tag.getFieldInt(TagKey.YEAR);
    String strGenre = tag.getFieldString(TagKey.GENRE);

    // Find or create the album
    // first we check if we have artist or not in db
    if (strArtist != null) {
      // let's check if it's a new one
      Long artistId = LibraryAccess.getDatabase().getArtistIdByName(strArtist);

      // artist exists?
      if (artistId != null) {
        // yes, we can use it
        track.album.artist = LibraryAccess.getArtist(artistId);
      } else {
        // ok we have to create it
        Artist artist = new Artist();
        artist.name = strArtist;

        // does it just become local?
        if ((view.albumId != null) && (remoteArtistId != null)
            && (track.album.artist.remoteId != null)) {
          // a special case we have to check
          // all albums of old artist
          LinkedList albums = LibraryAccess.getDatabase().getLocalAlbumIdsOfArtist(
              track.album.artist.id);

          // With more than one album the old artist keeps its remote ID, since its other albums
          // still rely on it.
          if ((albums != null) && (albums.size() == 1)) {
            // the old artist has only this one album

            // removing remote id from old artist
            track.album.artist.remoteId = null;

            // save old artist to db without remote id
            LibraryAccess.getDatabase().updateArtist(track.album.artist);

            // mark new artist as having remote id
            artist.remoteId = remoteArtistId;
          }
        }

        // here we can assign the new artist
        track.album.artist = artist;
        knownArtist = false;
      }
    }

    // do the same for album
    if (strAlbum != null) {
      Long albumId = null;

      if (knownArtist) {
        // ok we have to create/get it
        albumId = LibraryAccess.getDatabase().getAlbumIdByNameAndArtist(strAlbum,
            track.album.artist.id);
      }

      if (albumId != null) {
        // the album exists, use it
        track.album = LibraryAccess.getAlbum(albumId);
      } else {
        // it's a new album maybe, let's check
        Album newAlbum = new Album();
        // The new album keeps the artist, cover and remote and local flags of the track's previous
        // album; only its name comes from the tag.
        Album emptyAlbum = track.album;
        track.album = newAlbum;
        track.album.name = strAlbum;
        track.album.artist = emptyAlbum.artist;
        track.album.coverUrl = emptyAlbum.coverUrl;
        track.album.isRemote = emptyAlbum.isRemote;
        track.album.hasLocalTracks = emptyAlbum.hasLocalTracks;

        // Same as for the artist: in album mode the remote album ID moves from the previous album
        // to the new one.
        if ((view.albumId != null) && (remoteAlbumId != null)
            && (emptyAlbum.remoteId != null)) {
          emptyAlbum.remoteId = null;
          LibraryAccess.getDatabase().setAlbumRemoteId(emptyAlbum.id, null);

          track.album.remoteId = remoteAlbumId;
        }
      }
    }

    // we don't change the other info except name/number
    if (iYear != -1)
      track.year = iYear.intValue();

    if (strGenre != null) {
      // create genre
      Genre genre = LibraryAccess.getDatabase().getGenreByName(strGenre);

      // An unknown genre is created here only in memory; it reaches the database only through
      // saveTrack.
      if (genre == null) {
        // let's add it
        genre = new Genre();
        genre.name = strGenre;
      }

      track.genre = genre;
    }

    if (view.trackId != null) {
      // get updates of the track
      String strTitle = tag.getFieldString(TagKey.TITLE);
      int track_no = tag.getFieldInt(TagKey.TRACK);

      // The title is replaced only when the track already has a name; the number only when the
      // tag gives one other than -1.
      if (track.name != null)
        track.name = strTitle;

      if (track_no != -1)
        track.number = track_no;
    }

    // store the updated track
    LibraryAccess.getDatabase().updateTrack(track, track.path);
  }
}
