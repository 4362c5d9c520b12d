/*
 * Lists playlist entries as track rows, each showing track name, duration, artist, album and an
 * optional count label, with an optional checkbox per row. Checkbox state lives in the checked
 * array, one flag per item, which CheckedChangeListener updates and getChecked exposes to callers.
 * Making the checkboxes visible clears every flag, and each visibility change triggers a redraw.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.genericadapters.AbsDataAdapter;

import java.util.List;

public final class PlaylistSpecialsAdapter extends AbsDataAdapter
{
    private List items ;
    /**
     * GONE by default, so rows show no checkbox until setCheckboxVisibility makes them visible.
     */
    private int checkboxVisibility = View.GONE;
    /**
     * Indexed by list position and sized to the item count when initChecked last ran.
     */
    boolean [ ] checked ;

    public PlaylistSpecialsAdapter( List items )
    {
        this.items = items;
        initChecked ( ) ;
    }

    /**
     * Returns the adapter's own array, so the caller sees later checkbox changes.
     */
    public final boolean [ ] getChecked ( )
    {
        return this.checked ;
    }

    private void initChecked ( )
    {
        this.checked = new boolean [ this.getCount ( ) ] ;
        for ( int i = 0 ; i < this.getCount ( ) ; i++ )
            this.checked[ i ] = false ;
    }

    public final void setCheckboxVisibility ( final int visibility )
    {
        // Only showing the checkboxes resets the selection; hiding them keeps the old flags for
        // getChecked.
        if ( visibility == View.VISIBLE )
        {
            initChecked ( ) ;
        }

        this.checkboxVisibility = visibility;
        notifyDataSetChanged ( ) ;
    }

    @Override
    public final int getCount ( )
    {
        return items.size ( ) ;
    }

    @Override
    public final Object getItem ( int position )
    {
        return items.get ( position ) ;
    }

    @Override
    public final long getItemId ( int position )
    {
        // Positions serve as ids, so an item's id changes if the items are reordered.
        return position ;
    }

    @Override
    public final View createView ( final int position , View convertView , ViewGroup parent )
    {
        SpecialsViewHolder viewHolder ;

        if ( convertView == null )
        {
            final LayoutInflater vi = (LayoutInflater) parent.getContext ( ).
                getSystemService ( Context.LAYOUT_INFLATER_SERVICE ) ;

            convertView = vi.inflate ( R.layout.row_playlistspecials , parent , false ) ;

            viewHolder = new SpecialsViewHolder ( ) ;

            viewHolder.trackName = ( (TextView) convertView.findViewById ( R.id.track_name ) ) ;
            viewHolder.trackTime = ( (TextView) convertView.findViewById ( R.id.track_time ) ) ;
            viewHolder.artistName = ( (TextView) convertView.findViewById ( R.id.artist_name ) ) ;
            viewHolder.albumName = ( (TextView) convertView.findViewById ( R.id.album_name ) ) ;
            viewHolder.specInfo = ( (TextView) convertView.findViewById ( R.id.spec_info ) ) ;
            viewHolder.checkBox = ( (CheckBox) convertView.findViewById ( R.id.row_track_checkbox ) ) ;

            convertView.setTag ( viewHolder ) ;
        }

        // Read from the tag on both paths, so a fresh row and a recycled row are filled the same
        // way.
        viewHolder = (SpecialsViewHolder) convertView.getTag ( ) ;

        if ( viewHolder != null )
        {
            if ( viewHolder.checkBox != null )
            {
                viewHolder.checkBox.setVisibility ( this.checkboxVisibility ) ;
                // Hidden checkboxes get no tag or listener; the tag is set before setChecked so
                // that a listener left from the row's previous binding writes the new position's
                // own flag back, not a value onto the old position.
                if ( this.checkboxVisibility != View.GONE )
                {
                    viewHolder.checkBox.setTag ( new Integer ( position ) ) ;
                    viewHolder.checkBox.setChecked ( this.checked [ position ] ) ;
                    viewHolder.checkBox.setOnCheckedChangeListener ( new CheckedChangeListener ( this ) ) ;
                }
            }

            // Items must be PlaylistEntry objects whose track can be found; the row text comes
            // from that track and its album and artist.
            PlaylistEntry entry = (PlaylistEntry)this.getItem ( position ) ;
            Track track = LibraryAccess.getTrack ( entry.trackId ) ;

            viewHolder.trackTime.setText ( UiUtils.formatDuration ( (int)track.duration ) ) ;
            viewHolder.trackName.setText ( PolishCharMapper.mapPolishChars ( track.name ) ) ;
            viewHolder.artistName.setText ( PolishCharMapper.mapPolishChars ( track.album.artist.name ) ) ;
            viewHolder.albumName.setText ( PolishCharMapper.mapPolishChars ( track.album.name ) ) ;

            // A row without a label hides the label view, so a recycled row does not keep the
            // label of the entry it showed before.
            if ( entry.countLabel != null )
            {
                viewHolder.specInfo.setText ( entry.countLabel ) ;
                viewHolder.specInfo.setVisibility ( View.VISIBLE ) ;
            }
            else
            {
                viewHolder.specInfo.setVisibility ( View.GONE ) ;
            }
        }

        return convertView ;
    }

}
