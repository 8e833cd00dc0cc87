package com.drateno.android.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A grid as tall as all its rows, for the cashier's wrap-content sheet. */
public class Yodo1PayCashierGridView extends GridView {
    public Yodo1PayCashierGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
