/*
 * Non-cancelable base for dialogs with positive and negative buttons. Subclasses call bindPositive
 * and bindNegative from initViews. A click dismisses and then calls the set listener, or falls
 * back to onPositiveDefault, which dismisses, or onNegativeDefault, which does nothing. Listeners
 * are read at click time, so the chaining setters work before or after showing.
 */
package com.market.easymod.floating.dialog;

import android.content.Context;
import android.view.View;

public abstract class ActionDialog extends BaseDialog {

    public ActionDialog(Context context) {
        super(context);
        this.setCancelable(false);
    }

    public ActionDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.setCancelable(false);
    }
    protected View.OnClickListener positiveListener;
    protected View.OnClickListener negativeListener;

    public ActionDialog setPositiveListener(View.OnClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    /**
     * Needs contentView, which BaseDialog.onCreate sets, so this is only valid from initViews
     * onwards.
     */
    protected void bindPositive(int id) {
        contentView.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    dismiss();
                    positiveListener.onClick(v);
                } else {
                    onPositiveDefault();
                }
            }
        });
    }

    public ActionDialog setNegativeListener(View.OnClickListener listener) {
        this.negativeListener = listener;
        return this;
    }

    protected void bindNegative(int id) {
        contentView.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    dismiss();
                    negativeListener.onClick(v);
                } else {
                    onNegativeDefault();
                }
            }
        });
    }

    protected void onPositiveDefault() {
        dismiss();
    }

    /**
     * Empty by default: without a negative listener the negative button leaves this non-cancelable
     * dialog open.
     */
    protected void onNegativeDefault() {

    }

    public interface Callback<T> {
        void onResult(T value);
    }

}
