// Stand-in for the Play-services broadcast receiver that ReceiverUtils registers, under the obfuscated name the code keeps.
package com.google.android.gms.internal.ads;

import android.content.BroadcastReceiver;

public abstract class ev extends BroadcastReceiver {
}
