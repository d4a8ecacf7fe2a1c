// Small replacement for the LabelsView library, written for this app.
package com.donkingliang.labels;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class LabelsView extends ViewGroup {

    private final int mGap;

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setLabels(List<String> labels) {
        removeAllViews();
        for (String label : labels) {
            TextView textView = new TextView(getContext());
            textView.setText(label);
            // Text size, padding, background and gap are fixed in this stub, and attrs only goes
            // to ViewGroup; the library reads such settings from its own XML attributes.
            textView.setTextSize(12);
            textView.setPadding(mGap, mGap / 2, mGap, mGap / 2);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xFFEEEEEE);
            background.setCornerRadius(mGap / 2);
            textView.setBackground(background);
            addView(textView);
        }
    }

    // Places labels left to right, wrapping rows; returns the height used.
    private int arrange(int maxWidth, boolean layout) {
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            if (x > 0 && x + width > maxWidth) {
                x = 0;
                y += rowHeight + mGap;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                        getPaddingLeft() + x + width, getPaddingTop() + y + height);
            }
            x += width + mGap;
            rowHeight = Math.max(rowHeight, height);
        }
        return y + rowHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = arrange(width - getPaddingLeft() - getPaddingRight(), false);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        arrange(r - l - getPaddingLeft() - getPaddingRight(), true);
    }
}
