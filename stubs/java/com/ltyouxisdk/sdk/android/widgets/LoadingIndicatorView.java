package com.ltyouxisdk.sdk.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the publisher SDK's loading animation: a plain view in the indicator colour.
 */
public class LoadingIndicatorView extends View {
    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorColor(int color) {
        setBackgroundColor(color);
    }

    public void setIndicator(String indicatorName) {
        setContentDescription(indicatorName);
    }
}
