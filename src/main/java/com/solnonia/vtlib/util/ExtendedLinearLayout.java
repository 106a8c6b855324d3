package com.solnonia.vtlib.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.solnonia.evvivan.R;

public class ExtendedLinearLayout extends LinearLayout {

    /**
     * This constructor reads no attributes, so the fields keep false and 0 and the background is
     * left as it is.
     */
    public ExtendedLinearLayout(Context context) {
        super(context);
    }

    public ExtendedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before setGradientColors so hasBorderRadius and cornerRadius are set when the
        // gradient is built.
        setCustomAttributes(context, attrs);
        // A ColorDrawable background is replaced by a one-color gradient so the corner radius can
        // apply. Any other background becomes a gradient of color 0 (transparent).
        Drawable background = getBackground();
        int color = 0;
        if (background instanceof ColorDrawable) {
            color = ((ColorDrawable) background).getColor();
        }
        setGradientColors(color, color);
    }

    public ExtendedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomAttributes(context, attrs);
        Drawable background = getBackground();
        int color = 0;
        if (background instanceof ColorDrawable) {
            color = ((ColorDrawable) background).getColor();
        }
        setGradientColors(color, color);
    }

    public final void setCustomAttributes(Context context, AttributeSet attrs) {
        TypedArray customAttr = context.obtainStyledAttributes(attrs, R.styleable.ExtendedLinearLayout, 0, 0);
        try {
            // Set views corner radius, whether it should be square and whether the radius is applied
            cornerRadius = customAttr.getDimension(R.styleable.ExtendedLinearLayout_cornerRadius, 30f);
            isSquare = customAttr.getBoolean(R.styleable.ExtendedLinearLayout_isSquare, false);
            hasBorderRadius = customAttr.getBoolean(R.styleable.ExtendedLinearLayout_hasBorderRadius, false);
        } finally {
            customAttr.recycle();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        setGradientColors(color, color);
    }

    public void setGradientColors(int color1, int color2) {
        // color1 is drawn at the bottom and color2 at the top. Each call creates a new drawable
        // and replaces the current background.
        GradientDrawable triangle = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{color1, color2});
        triangle.setShape(GradientDrawable.RECTANGLE);
        if (hasBorderRadius) {
            triangle.setCornerRadius(cornerRadius);
        }
        setBackground(triangle);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isSquare) {
            // Get the spec of the smaller side between the width and height
            int value = MeasureSpec.getSize(widthMeasureSpec) <= MeasureSpec.getSize(heightMeasureSpec)
                    ? widthMeasureSpec : heightMeasureSpec;
            super.onMeasure(value, value);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private boolean isSquare;
    private boolean hasBorderRadius;
    private float cornerRadius;
}
