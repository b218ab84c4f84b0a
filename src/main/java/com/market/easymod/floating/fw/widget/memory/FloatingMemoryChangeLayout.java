/*
 * Panel for writing a new value over one memory item. setFloatingMemoryItem stores the item in the
 * shared MemorySearchState and shows its current content. Keypad, delete and search keys then go
 * through InputHelper.handleKey with the shared text, passing this view as callback. setValue
 * keeps the shared text and the input view in step. On confirm, unless the state reports it needs
 * a reset, MemorySearcher commits the write, the entered text is cleared in both places and the
 * registered ActionCallback is told.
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
import com.market.easymod.floating.helper.memory.MemorySearcher;
import com.market.easymod.floating.listener.OnItemClickListener;

public class FloatingMemoryChangeLayout extends LinearLayout implements ActionCallback, ValueEditListener {

    private TextView originalText;
    private TextView inputText;
    private FloatingMemoryGridLayout gridView;
    /**
     * Optional; onAction does nothing while it is unset.
     */
    private ActionCallback listener;

    public FloatingMemoryChangeLayout(Context context) {
        super(context);
    }

    public FloatingMemoryChangeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAction() {
        if (listener != null) {
            listener.onAction();
        }
    }

    @Override
    public void onConfirm() {
        // When the shared state needs a reset, nothing is written, cleared or reported.
        if (MemorySearchState.getInstance().needsReset()) {
            return;
        }
        MemorySearcher.getInstance().commitWrite();
        // The shared text and the input view are both emptied so the next entry starts blank. The
        // original-value view keeps showing the old content.
        MemorySearchState.getInstance().setText("");
        inputText.setText("");
        onAction();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        originalText = findViewById(R.id.virtual_floating_memory_change_ori);
        inputText = findViewById(R.id.virtual_floating_memory_change_input);
        gridView = findViewById(R.id.virtual_floating_memory_num);
        gridView.setOnItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(View view, int position, String item) {
                InputHelper.handleKey(MemorySearchState.getInstance().getText(), item, FloatingMemoryChangeLayout.this);
            }
        });
        // The delete and search keys pass "d" and "s" where a grid key would pass its character.
        findViewById(R.id.virtual_floating_memory_change_del).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                InputHelper.handleKey(MemorySearchState.getInstance().getText(), "d", FloatingMemoryChangeLayout.this);
            }
        });
        findViewById(R.id.virtual_floating_memory_change_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                InputHelper.handleKey(MemorySearchState.getInstance().getText(), "s", FloatingMemoryChangeLayout.this);
            }
        });
    }

    /**
     * Call only after inflation, because originalText is looked up in onFinishInflate.
     */
    public void setFloatingMemoryItem(FloatingMemoryItem item) {
        MemorySearchState.getInstance().setItem(item);
        originalText.setText(item.content);
    }

    public void setOnFloatingChangeListener(ActionCallback callback) {
        listener = callback;
    }

    @Override
    public void setValue(String value) {
        MemorySearchState.getInstance().setText(value);
        inputText.setText(value);
    }
}
