/*
 * Contract with two hooks: a no-argument visibility callback and one receiving a Context.
 */
package com.velnetec.rasnal.interfaces;

import android.content.Context;

public interface FragmentVisible {
    public void onFragmentVisible();
    public void attachBaseContext(Context context);
}
