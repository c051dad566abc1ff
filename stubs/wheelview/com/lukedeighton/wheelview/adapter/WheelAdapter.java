// Stand-in for com.lukedeighton:wheelview, which no registry here serves: only what
// SDGScrollWheel calls.
package com.lukedeighton.wheelview.adapter;

import android.graphics.drawable.Drawable;

public interface WheelAdapter {

    Drawable getDrawable(int position);

    int getCount();
}
