/*
 * Completion callback that posts message 1 to its PlaneAction's handler when run; it keeps no
 * other state.
 */
package unnamed;

import com.callevex.ptm.glscreen.camera.PlaneAction;

public final class PlaneShowAction implements DoneCallback 
{
    final PlaneAction planeAction;
    
    public PlaneShowAction(PlaneAction planeAction) 
    {
        this.planeAction = planeAction;
    }                                               
    
    @Override
    public final void onDone() 
    {
        PlaneAction.getHandler(this.planeAction).sendMessage(PlaneAction.createMessage(1));
    }

}
