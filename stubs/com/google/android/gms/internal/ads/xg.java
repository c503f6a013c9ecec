// Stand-in for the Play-services type that ApiCall.register receives, under the obfuscated name the code keeps.
package com.google.android.gms.internal.ads;

public final class xg {
}
