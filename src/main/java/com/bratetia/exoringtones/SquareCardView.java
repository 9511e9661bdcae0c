/*
 * Card view whose measured height is always 30% of the width it is offered, whatever height the
 * parent proposes.
 */
package com.bratetia.exoringtones;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class SquareCardView extends CardView {
    public SquareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);

        // height is 30% of the width
        int newWidthSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        // For example, a width of 500 px gives a height of 150. The cast truncates, so a width of
        // 333 gives 99.
        int newHeightSpec = MeasureSpec.makeMeasureSpec((int) (size * 0.3), MeasureSpec.EXACTLY);

        super.onMeasure(newWidthSpec, newHeightSpec);
    }
}
