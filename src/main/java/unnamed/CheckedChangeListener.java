/*
 * Writes a checkbox's new state into the owning adapter's checked array, at the row position that
 * createView stored as the checkbox's Integer tag.
 */
package unnamed;

import android.widget.CompoundButton;

final class CheckedChangeListener implements
    android.widget.CompoundButton.OnCheckedChangeListener
{
    final PlaylistSpecialsAdapter owner ;

    CheckedChangeListener( PlaylistSpecialsAdapter owner2 )
    {
         owner = owner2 ;
    }

    @Override
    public final void onCheckedChanged ( CompoundButton buttonView , boolean isChecked )
    {

        int position = ( (Integer) buttonView.getTag ( ) ).intValue ( ) ;
        owner.checked [ position ] = isChecked ;


    }
}
