/*
 * Forwards item clicks from an AdapterView to the owning fragment's onListItemClick and casts the
 * parent to ListView, so it must only be attached to a ListView.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

final class ListItemClickRelay implements AdapterView.OnItemClickListener
{
    final BaseFragment owner;

    ListItemClickRelay( final BaseFragment owner )
    {
        this.owner = owner;
    }

    @Override
    public final void onItemClick( final AdapterView parent, final View view, final int position, final long id )
    {
//        relay event to owner
        owner.onListItemClick( ( ListView ) parent, view, position, id );
    }
}
