/*
 * Click handler that cycles the audio service's repeat mode 0→1→2→0 through the binder in Main's
 * audio service state. It then shows a short styled toast with Main's label for the new mode; when
 * the state or its binder is null, it only logs an error.
 */
package unnamed;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.callevex.ptm.glscreen.Main;

public final class RepeatButtonListener
  implements OnClickListener
{
  final Main main;

  public RepeatButtonListener(final Main main)
  {
    this.main = main;
  }

  @Override
  public final void onClick(View v)
  {
	  if (null != Main.getAudioServiceState(main) && null != Main.getAudioServiceState(main).binder)
	  {
	      int mode = Main.getAudioServiceState(main).binder.getRepeatMode();
	      mode++;
	      if (mode > 2)
	      {
	        mode = 0;
	      }
	      Main.getAudioServiceState(main).binder.setRepeatMode(mode);
	      final String repeatModeText = Main.getRepeatLabel(main, mode);
	      ToastHelper.createStyledToast(main, repeatModeText, Toast.LENGTH_SHORT).show();
	  }
	  else
	  {
      DebugLog.error("ErrorState", "state or service is null at "+"repeat button OnClick()!");
	  }
  }
}
