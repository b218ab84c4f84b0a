/*
 * Twelve-key numeric keypad laid out by hand as a 3-by-4 grid: digits 1 to 9 fill the first three
 * rows, and comma, 0 and point fill the last. onMeasure gives every child an equal cell, onLayout
 * places each key from the integer cell size, and onDraw paints gray lines between the cells. Each
 * key tap sends its character to the single listener, with this grid as the view and position -1.
 */
package com.market.easymod.floating.fw.widget.memory;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import com.market.easymod.R;
import com.market.easymod.floating.helper.DisplayUtils;
import com.market.easymod.floating.listener.OnItemClickListener;

public class FloatingMemoryGridLayout extends GridLayout {

    /**
     * The column and row counts drive measuring and divider drawing. The twelve keys are placed
     * one by one in onLayout, so changing these counts alone does not move the keys.
     */
    private static final int COLUMN_COUNT = 3;
    private static final int ROW_COUNT = 4;
    /**
     * Set in onLayout and reused in onDraw, so the divider lines fall on the same boundaries as
     * the keys.
     */
    private int cellWidth;
    private int cellHeight;
    private View key1;
    private View key2;
    private View key3;
    private View key4;
    private View key5;
    private View key6;
    private View key7;
    private View key8;
    private View key9;
    private View keyComma;
    private View key0;
    private View keyPoint;
    private Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Half the thickness of a 0.75dp line, so each divider is centered on its cell boundary.
     */
    private float dividerHalfWidth;
    private OnItemClickListener<String> itemListener;

    /**
     * Only the inflation constructor turns on drawing and sets the divider width and color. A grid
     * made with this one draws no dividers.
     */
    public FloatingMemoryGridLayout(Context context) {
        super(context);
    }

    public FloatingMemoryGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; this turns it on so the dividers get painted.
        setWillNotDraw(false);
        dividerHalfWidth = DisplayUtils.dpToPx(0.75f) / 2;
        dividerPaint.setColor(getResources().getColor(R.color.common_text_gray));
    }

    private void bindKey(View key, final String item) {
        key.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemClick(item);
            }
        });
    }

    private void notifyItemClick(String item) {
        // A listener must be set before any key is tapped, because it is called without a null
        // check.
        itemListener.onItemClick(this, -1, item);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rows are separated by lines at cellHeight, 2×cellHeight and 3×cellHeight. For example, a
        // height of 400 gives lines at 100, 200 and 300, each extending dividerHalfWidth to either
        // side.
        for (int row = 1; row < ROW_COUNT; row++) {
            canvas.drawRect(0, row * cellHeight - dividerHalfWidth, getWidth(), row * cellHeight + dividerHalfWidth, dividerPaint);
        }
        // Two vertical lines separate the three columns. For example, a width of 300 puts them at
        // x = 100 and x = 200.
        for (int column = 1; column < COLUMN_COUNT; column++) {
            canvas.drawRect(column * cellWidth - dividerHalfWidth, 0, column * cellWidth + dividerHalfWidth, getHeight(), dividerPaint);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        key0 = findViewById(R.id.virtual_floating_memory_num_0);
        bindKey(key0, "0");
        key1 = findViewById(R.id.virtual_floating_memory_num_1);
        bindKey(key1, "1");
        key2 = findViewById(R.id.virtual_floating_memory_num_2);
        bindKey(key2, "2");
        key3 = findViewById(R.id.virtual_floating_memory_num_3);
        bindKey(key3, "3");
        key4 = findViewById(R.id.virtual_floating_memory_num_4);
        bindKey(key4, "4");
        key5 = findViewById(R.id.virtual_floating_memory_num_5);
        bindKey(key5, "5");
        key6 = findViewById(R.id.virtual_floating_memory_num_6);
        bindKey(key6, "6");
        key7 = findViewById(R.id.virtual_floating_memory_num_7);
        bindKey(key7, "7");
        key8 = findViewById(R.id.virtual_floating_memory_num_8);
        bindKey(key8, "8");
        key9 = findViewById(R.id.virtual_floating_memory_num_9);
        bindKey(key9, "9");
        keyComma = findViewById(R.id.virtual_floating_memory_num_comma);
        bindKey(keyComma, ",");
        keyPoint = findViewById(R.id.virtual_floating_memory_num_point);
        bindKey(keyPoint, ".");
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Integer division can leave up to 2 spare pixels on the right and 3 at the bottom. For
        // example, a width of 302 gives 100px cells, and the last column ends at 300.
        cellWidth = getWidth() / COLUMN_COUNT;
        cellHeight = getHeight() / ROW_COUNT;
        // Keys go in row by row: 1 to 3 on top, then 4 to 6, then 7 to 9, then comma, 0 and point.
        // Each cell runs from (column×cellWidth, row×cellHeight) to the next boundary.
        key1.layout(0, 0, 0 + cellWidth, 0 + cellHeight);
        key2.layout(0 + cellWidth, 0, 0 + cellWidth + cellWidth, 0 + cellHeight);
        key3.layout(0 + cellWidth + cellWidth, 0, 0 + cellWidth + cellWidth + cellWidth, 0 + cellHeight);
        key4.layout(0, 0 + cellHeight, 0 + cellWidth, 0 + cellHeight + cellHeight);
        key5.layout(0 + cellWidth, 0 + cellHeight, 0 + cellWidth + cellWidth, 0 + cellHeight + cellHeight);
        key6.layout(0 + cellWidth + cellWidth, 0 + cellHeight, 0 + cellWidth + cellWidth + cellWidth, 0 + cellHeight + cellHeight);
        key7.layout(0, 0 + cellHeight + cellHeight, 0 + cellWidth, 0 + cellHeight + cellHeight + cellHeight);
        key8.layout(0 + cellWidth, 0 + cellHeight + cellHeight, 0 + cellWidth + cellWidth,
                0 + cellHeight + cellHeight + cellHeight);
        key9.layout(0 + cellWidth + cellWidth, 0 + cellHeight + cellHeight,
                0 + cellWidth + cellWidth + cellWidth, 0 + cellHeight + cellHeight + cellHeight);
        keyComma.layout(0, 0 + cellHeight + cellHeight + cellHeight, 0 + cellWidth,
                0 + cellHeight + cellHeight + cellHeight + cellHeight);
        key0.layout(0 + cellWidth, 0 + cellHeight + cellHeight + cellHeight, 0 + cellWidth + cellWidth,
                0 + cellHeight + cellHeight + cellHeight + cellHeight);
        keyPoint.layout(0 + cellWidth + cellWidth, 0 + cellHeight + cellHeight + cellHeight,
                0 + cellWidth + cellWidth + cellWidth, 0 + cellHeight + cellHeight + cellHeight + cellHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec mode is never read, so the keypad takes the spec size whatever the mode. For
        // example, an AT_MOST width of 600 gives a 600px grid with 200px keys.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int childWidth = width / COLUMN_COUNT;
        int childHeight = height / ROW_COUNT;

        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);

        int childCount = getChildCount();
        // Every child, not just the twelve keys, gets the same exact cell size.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }

        // The size reported is the raw spec size, not a sum of the child sizes.
        setMeasuredDimension(width, height);
    }

    public void setOnItemClickListener(OnItemClickListener<String> listener) {
        this.itemListener = listener;
    }

}
