/*
 * Click handler that toggles Main's mini now-playing drawer and then attaches the shared
 * now-playing adapter to the mini list.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.glscreen.Main;

public final class MainActivityServiceClickListenerB implements View.OnClickListener
{
    final Main main;
    
    public MainActivityServiceClickListenerB(final Main main)
    {
        this.main = main;
    }
    
    @Override
    public final void onClick(final View v)
    {
        Main.getNowPlayingMiniDrawer(main).toggle();
        Main.getNowPlayingAdapter(main).attach(Main.getNowPlayingMiniList(main));
    }
}
