package unnamed;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.callevex.ptm.glscreen.Main;

/**
 * This class represents shuffle button listener.
 * <p>
 * 2 modes (cycling through).
 * 
 */
public final class ShuffleButtonListener implements OnClickListener
{

  final Main main;
  
  /**
   * Create new instance for given {@link Main} parent.
   */
  public ShuffleButtonListener(final Main main)
  {
    this.main = main;
  }

  /**
   * Handle shuffle button onClick Event: pick the next mode and display it.
   * <p>
   * 2-state button (cycle)
   */
  @Override
  public final void onClick(View v)
  {
	  // Without an audio service state there is nothing to read, so only an error is logged.
	  if (null != Main.getAudioServiceState(main) && null != Main.getAudioServiceState(main).binder)
	  {
		  /* Get mode */
		  int mode = Main.getAudioServiceState(main).binder.getShuffleMode();
		  /* Increment mode -> we will set this one */ 
		  mode++;
		  /* Cap the number */
		  if (mode > 1) {
			  mode = 0;
		  }

		  Main.getAudioServiceState(main).binder.setShuffleMode(mode);

		  /* Display shuffle mode */
		  final String shuffleModeText = Main.getShuffleLabel(main, mode);
		  ToastHelper.createStyledToast(main, shuffleModeText, Toast.LENGTH_SHORT).show();
	  }
	  else
	  {
	    DebugLog.error("ErrorState", "state or service is null at "+"shuffle button OnClick()!");
	  }
  }

}
