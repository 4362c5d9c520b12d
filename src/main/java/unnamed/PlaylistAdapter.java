/*
 * Adapter that shows one row per playlist id, taking each row's text either from the stored
 * playlist's name or from a caller-supplied map of names. The id list and the map are kept as the
 * references passed in, and each row looks its playlist up again whenever it is bound.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.genericadapters.AbsDataAdapter;

import java.util.HashMap;
import java.util.LinkedList;

public final class PlaylistAdapter extends AbsDataAdapter
{
    // Member variables
    private LayoutInflater inflater;
    /**
     * Elements are Long ids; getItemId and createView cast them to Long.
     */
    private LinkedList playlists;
    /**
     * Keyed by Long playlist id; consulted only for ids that are negative or have no stored
     * playlist.
     */
    private HashMap playlistNames;

    /**
     * Constructor for the PlaylistAdapter.
     * @param context Activity context
     * @param playlists playlist ids to show
     * @param playlistNames names used for ids without a stored playlist
     */
    public PlaylistAdapter(Context context , LinkedList playlists , HashMap playlistNames)
    {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.playlists = playlists;
        this.playlistNames = playlistNames;
    }

    @Override
    public final int getCount()
    {
        return playlists.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return playlists.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return (Long)playlists.get(position);
    }

    @Override
    public final View createView(int position, View convertView, ViewGroup parent)
    {
        PlaylistViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new PlaylistViewHolder();
            convertView = inflater.inflate(R.layout.row_playlist, parent, false);
            viewHolder.name = (TextView)convertView.findViewById(R.id.playlist_name);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (PlaylistViewHolder)convertView.getTag();
        }

        Long playlistId = (Long)playlists.get(position);

        // Short-circuit evaluation keeps negative ids away from the database; they and ids with no
        // stored playlist take their text from playlistNames, which may give null if the map lacks
        // the id.
        if (playlistId < 0 || LibraryAccess.getDatabase().getPlaylist(playlistId) == null)
        {
            viewHolder.name.setText((CharSequence)playlistNames.get(playlistId));
        }
        else
        {
            Playlist playlist = LibraryAccess.getDatabase().getPlaylist(playlistId);
            viewHolder.name.setText(playlist.name);
        }

        return convertView;
    }
}
