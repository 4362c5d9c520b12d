/*
 * Click handler that toggles Main's now-playing drawer and then attaches the shared now-playing
 * adapter to that drawer's list.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.glscreen.Main;

public final class MainActivityServiceClickListener implements View.OnClickListener
{
    final Main main;
    
    public MainActivityServiceClickListener(final Main main)
    {
        this.main = main;
    }
    
    @Override
    public final void onClick(final View v)
    {
        Main.getNowPlayingDrawer(main).toggle();
        Main.getNowPlayingAdapter(main).attach(Main.getNowPlayingList(main));
    }
}
