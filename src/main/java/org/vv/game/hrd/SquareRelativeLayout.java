/*
 * A RelativeLayout that lays itself out as a square whose side is the width it is given.
 */
package org.vv.game.hrd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 正方形的布局
 */
public class SquareRelativeLayout extends RelativeLayout
{

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context)
    {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // 获取宽高
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // 计算高度
        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();
        // 高度和宽度一样
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);
        // Both specs become EXACTLY the measured width. A slot 1080 px wide and 1500 px tall gives
        // a 1080 by 1080 layout, while an UNSPECIFIED width makes getDefaultSize return 0.
        heightMeasureSpec = widthMeasureSpec;
        // The parent measures the children against the square specs and records the final size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
