/*
 * Stand-in for the host engine's UZModule, the base of every module: it holds the window's Context
 * (an Activity here) and puts a module's views into that window.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public class UZModule {
    protected Context mContext;

    public UZModule(Context context) {
        mContext = context;
    }

    /** Adds the view to the Activity's window with the given params; fixedOn and fixed are the host's own. */
    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
        ((Activity) mContext).addContentView(view, params);
    }
}
