/*
 * Click handler that toggles Main's land now-playing drawer and then attaches the shared
 * now-playing adapter to the land list.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.glscreen.Main;

public final class MainActivityServiceClickListenerC implements View.OnClickListener
{
    final Main main;
    
    public MainActivityServiceClickListenerC(final Main main)
    {
        this.main = main;
    }
    
    @Override
    public final void onClick(final View v)
    {
        Main.getNowPlayingLandDrawer(main).toggle();
        Main.getNowPlayingAdapter(main).attach(Main.getNowPlayingLandList(main));
    }
}
