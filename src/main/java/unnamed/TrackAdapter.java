/*
 * Shows tracks, given as a list of Long ids, as rows with name, duration, artist and album, looked
 * up from the library on each bind. The id list can be swapped, edited in place or read back, and
 * the row layout can be switched to a draggable variant.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.genericadapters.AbsDataAdapter;

import java.text.DecimalFormat;
import java.util.LinkedList;

public final class TrackAdapter extends AbsDataAdapter
{
    // Member variables
    private LayoutInflater inflater;
    private LinkedList     tracks;
    /**
     * Used for rows inflated from now on; setDraggable changes it, and recycled rows keep the
     * layout they were built with.
     */
    private int            layoutId = R.layout.row_track;

    /**
     * Constructor for the TrackAdapter.
     * @param context Activity context
     * @param tracks ids of the tracks to show
     */
    public TrackAdapter( final Context context , final LinkedList tracks )
    {
        this.inflater = (LayoutInflater) context.getSystemService ( Context.LAYOUT_INFLATER_SERVICE ) ;
        this.tracks = tracks;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the caller must do so.
     */
    public final void setTracks ( LinkedList trackList )
    {
        this.tracks = trackList ;
    }

    public final void setDraggable()
    {
        layoutId = R.layout.row_track_draggable;
    }

    /**
     * Returns the adapter's own list, so edits to it change what the adapter shows.
     */
    public final LinkedList getTracks ( )
    {
        return this.tracks ;
    }

    public final void insertTrack ( final Long trackId , final int position )
    {
        // position must lie between 0 and the list size, else LinkedList throws
        // IndexOutOfBoundsException.
        this.tracks.add ( position , trackId );
        this.notifyDataSetChanged ( ) ;
    }

    public final void removeTrack ( final Long trackId )
    {
        // A Long argument selects LinkedList.remove(Object), so this removes the first equal id
        // rather than an index; nothing changes if the id is absent.
        this.tracks.remove(trackId);
        this.notifyDataSetChanged ( ) ;
    }

    @Override
    public final int getCount ( )
    {
        return tracks.size ( ) ;
    }

    @Override
    public final Object getItem ( int position )
    {
        return tracks.get ( position ) ;
    }

    @Override
    public final long getItemId ( int position )
    {
        return (Long)tracks.get ( position ) ;
    }

    @Override
    public final View createView ( final int position , View convertView , ViewGroup parent )
    {
        final TrackViewHolder4 viewHolder ;

        if ( convertView == null )
        {
            viewHolder = new TrackViewHolder4 ( this );
            convertView = inflater.inflate ( layoutId , null , false ) ;
            viewHolder.trackName = (TextView) convertView.findViewById ( R.id.track_name ) ;
            viewHolder.trackTime = (TextView) convertView.findViewById ( R.id.track_time ) ;
            viewHolder.artistName = (TextView) convertView.findViewById ( R.id.artist_name ) ;
            viewHolder.albumName = (TextView) convertView.findViewById ( R.id.album_name ) ;
            viewHolder.ratingBar = (RatingBar) convertView.findViewById ( R.id.ratingbar ) ;

            convertView.setTag ( viewHolder ) ;
        }
        else
        {
            viewHolder = (TrackViewHolder4) convertView.getTag ( ) ;
        }

        /* Get track to populate the row with */
        Track currTrack = null ;

        // An out-of-range position or an id the library does not return leaves currTrack null, and
        // the row is blanked so a recycled view does not show the previous track.
        if ( position < tracks.size ( ) && position >= 0 )
        {
            currTrack = LibraryAccess.getTrack ( (Long) tracks.get ( position ) ) ;
        }

        /* Populate the row */
        if( currTrack == null )
        {
            viewHolder.trackTime.setText ( "" ) ;
            viewHolder.trackName.setText ( "" ) ;
            viewHolder.artistName.setText ( "" ) ;
            viewHolder.albumName.setText ( "" ) ;
        }
        else
        {
            // Duration is read as milliseconds and cut to whole seconds: 185000 gives 185, 185 /
            // 60 gives 3 minutes, 185 - 180 leaves 5, printed as 3:05.
            float trackLength = currTrack.duration/1000;
            final int currentTrackTime = (int) trackLength / 60;
            final DecimalFormat twoDigits = new DecimalFormat("00");

            String trackLengthString = "" + currentTrackTime + ":"
                    + twoDigits.format( (int) trackLength - (currentTrackTime * 60));

            viewHolder.trackTime.setText ( trackLengthString ) ;
            viewHolder.trackName.setText ( currTrack.name ) ;
            viewHolder.artistName.setText ( currTrack.album.artist.name ) ;
            viewHolder.albumName.setText ( currTrack.album.name ) ;
        }

        return convertView;
    }
}
