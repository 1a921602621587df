// Stand-in for the Fabric crash-reporting SDK, which is not served: starting it reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
