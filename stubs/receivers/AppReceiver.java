// Stand-in for the library broadcast receiver that ReceiverUtils registers.
package receivers;

import android.content.BroadcastReceiver;

public abstract class AppReceiver extends BroadcastReceiver {
}
