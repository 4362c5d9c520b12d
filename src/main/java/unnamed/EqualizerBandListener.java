/*
 * Forwards each item-move callback to the singleton MusicQueueProvider, which moves a queue entry
 * between the two reported positions.
 */
package unnamed;

import com.callevex.ptm.glscreen.Main;

public final class EqualizerBandListener implements ItemMoveListener
{
    final Main main;
    
    public EqualizerBandListener(final Main main)
    {
        this.main = main;
    }
    
    @Override
    public final void onEqualizerBandChanged(final int newBand, final int currentBand)
    {
        // Arguments pass through unchanged: newBand first, then currentBand.
        MusicQueueProvider.getInstance().moveInQueue(newBand, currentBand);
    }
}
