/*
 * Keeps the owning NetworkService's messenger in step with a bound service. On connect it stores a
 * Messenger wrapping the binder. On disconnect it clears that messenger before calling the owner's
 * handleDisconnect.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

final class MessengerConnection implements ServiceConnection {
   final NetworkService owner;

   private MessengerConnection(NetworkService owner) {
      this.owner = owner;
   }

   MessengerConnection(NetworkService owner, byte marker) {
      this(owner);
   }

   public final void onServiceConnected(ComponentName name, IBinder binder) {
      owner.messenger = new Messenger(binder);
   }

   public final void onServiceDisconnected(ComponentName name) {
      owner.messenger = null;
      owner.handleDisconnect();
   }
}
