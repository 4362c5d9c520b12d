/*
 * Click handler tied to one radio button that switches Main's filter mode to ArtistSchema, passing
 * false, only if that button is checked when the click arrives.
 */
package unnamed;

import android.view.View;
import android.widget.RadioButton;

import com.callevex.ptm.glscreen.Main;

public final class RadioCheckedClickListener implements View.OnClickListener
{
    private final RadioButton radioButton;
    final Main main;
    
    public RadioCheckedClickListener(final Main main, final RadioButton radioButton)
    {
        this.main = main;
        this.radioButton = radioButton;
    }
    
    @Override
    public final void onClick(final View view)
    {
        if (radioButton.isChecked()) main.setFilterMode(ArtistSchema.class, false);
    }
}
