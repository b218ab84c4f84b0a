/*
 * Numeric entry panel for the value of a memory search. Keypad taps, the delete key and the search
 * key all call InputHelper.handleKey with the current text from the shared MemorySearchState
 * singleton. Each call passes this view as the callback for the ValueEditListener and
 * ResetCallback methods it implements. setValue writes the text into that shared state and shows
 * it in the input view. A confirm with empty text is dropped; any other confirm is forwarded as a
 * reset to the registered callback.
 */
package com.market.easymod.floating.fw.widget.memory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.market.easymod.R;
import com.market.easymod.floating.helper.memory.InputHelper;
import com.market.easymod.floating.helper.memory.MemorySearchState;
import com.market.easymod.floating.listener.OnItemClickListener;

public class FloatingMemoryActionLayout extends LinearLayout implements ResetCallback, ValueEditListener {

    private FloatingMemoryGridLayout gridView;
    private TextView inputView;
    /**
     * Optional; onReset does nothing while it is null.
     */
    private ResetCallback listener;

    public FloatingMemoryActionLayout(Context context) {
        super(context);
    }

    public FloatingMemoryActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onReset() {
        if (listener != null) {
            listener.onReset();
        }
    }

    @Override
    public void onConfirm() {
        // When the shared text is empty there is nothing to search, so the listener is not told.
        if (MemorySearchState.getInstance().isTextEmpty()) {
            return;
        }
        onReset();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inputView = findViewById(R.id.virtual_floating_memory_action_input);
        gridView = findViewById(R.id.virtual_floating_memory_num);
        // The grid hands over the character of the tapped key: a digit, a comma or a point.
        gridView.setOnItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(View view, int position, String item) {
                InputHelper.handleKey(MemorySearchState.getInstance().getText(), item, FloatingMemoryActionLayout.this);
            }
        });
        View keyDel = findViewById(R.id.virtual_floating_memory_num_del);
        keyDel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // "d" is passed for delete and "s" for search, in the same slot where a grid tap
                // passes its single character.
                InputHelper.handleKey(MemorySearchState.getInstance().getText(), "d", FloatingMemoryActionLayout.this);
            }
        });
        View keySearch = findViewById(R.id.virtual_floating_memory_num_search);
        keySearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                InputHelper.handleKey(MemorySearchState.getInstance().getText(), "s", FloatingMemoryActionLayout.this);
            }
        });
    }

    public void setOnFloatingMemoryActionListener(ResetCallback callback) {
        listener = callback;
    }

    @Override
    public void setValue(String num) {
        // The shared state is updated first, so the next key press reads the new text from
        // MemorySearchState rather than from the view.
        MemorySearchState.getInstance().setText(num);
        inputView.setText(num);
    }
}
