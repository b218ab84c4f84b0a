/*
 * Configurable notice with a title, content, optional red line, button labels and an optional "not
 * again" checkbox. Setters only store values, and initViews copies them into the views when the
 * dialog is first created. Empty values keep the layout's text. dlg_close uses the positive path.
 * dlg_sure uses either the negative path or, when the checkbox is shown, a handler that dismisses
 * and reports the checkbox state.
 */
package com.market.easymod.floating.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.market.easymod.R;

public class NoticeDialog extends ActionDialog {
    /**
     * Raw type; when set, it receives a Boolean, the checkbox state.
     */
    private Callback callback;
    private CharSequence title;
    private CharSequence content;
    private boolean showNotAgain;
    private CharSequence cancelText;
    private CharSequence confirmText;
    private CharSequence redContent;
    private boolean hideRedContent;
    /**
     * Initial checkbox state, applied only when showNotAgain is true.
     */
    private boolean notAgainChecked = false;
    private ImageView notAgainCheck;

    public NoticeDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dlg_em_notice;
    }

    @Override
    protected void initViews(View root) {
        TextView title = (TextView) root.findViewById(R.id.virtual_dlg_notice_title);
        if (!TextUtils.isEmpty(this.title)) {
            title.setText(this.title);
        }
        TextView content = (TextView) root.findViewById(R.id.virtual_dlg_notice_content);
        if (!TextUtils.isEmpty(this.content)) {
            content.setText(this.content);
        }
        TextView contentRed = (TextView) root.findViewById(R.id.virtual_dlg_notice_content_red);
        if (hideRedContent) {
            contentRed.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(this.redContent)) {
            contentRed.setText(this.redContent);
        }
        TextView cancel = (TextView) root.findViewById(R.id.dlg_close);
        if (!TextUtils.isEmpty(this.cancelText)) {
            cancel.setText(this.cancelText);
        }

        TextView confirm = (TextView) root.findViewById(R.id.dlg_sure);
        if (!TextUtils.isEmpty(this.confirmText)) {
            confirm.setText(this.confirmText);
        }

        View notAgainLayout = root.findViewById(R.id.virtual_dlg_notice_notagin_layout);
        // The listener reads notAgainCheck, which is assigned on the next line; clicks only arrive
        // after initViews returns.
        notAgainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isCheck = notAgainCheck.isSelected();
                notAgainCheck.setSelected(!isCheck);
            }
        });
        notAgainCheck = (ImageView) root.findViewById(R.id.virtual_dlg_notice_notagin_change);

        // Visibility is only ever set to VISIBLE here; otherwise the layout default stays in
        // place.
        if (showNotAgain) {
            notAgainLayout.setVisibility(View.VISIBLE);
            notAgainCheck.setSelected(notAgainChecked);
        }

        // With no positive listener, the close button falls back to onPositiveDefault and simply
        // dismisses.
        bindPositive(R.id.dlg_close);
        if (showNotAgain) {
            root.findViewById(R.id.dlg_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (callback != null) {
                        // true when the box was ticked, for example after one tap on an unticked
                        // box.
                        callback.onResult(notAgainCheck.isSelected());
                    }
                }
            });
        } else {
            // With no negative listener, the confirm button does nothing.
            bindNegative(R.id.dlg_sure);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public void setShowNotAgain(boolean showNotAgain) {
        this.showNotAgain = showNotAgain;
    }

    public void setRedContent(CharSequence redContent) {
        this.redContent = redContent;
    }

    public void setNotAgainChecked(boolean notAgainChecked) {
        this.notAgainChecked = notAgainChecked;
    }

    public void setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
    }

    public void setHideRedContent(boolean hideRedContent) {
        this.hideRedContent = hideRedContent;
    }

    /**
     * The Res setters resolve strings through the context field, that is VirtualFloating's
     * resources.
     */
    public void setContentRes(int contentRes) {
        this.content = context.getResources().getString(contentRes);
    }

    public void setConfirmText(CharSequence confirmText) {
        this.confirmText = confirmText;
    }

    public void setCancelTextRes(int cancelTextRes) {
        this.cancelText = context.getResources().getString(cancelTextRes);
    }

    public void setConfirmTextRes(int confirmTextRes) {
        this.confirmText = context.getResources().getString(confirmTextRes);
    }

    /**
     * Stores the title for initViews instead of setting it directly on the window.
     */
    @Override
    public void setTitle(int titleId) {
        this.title = context.getResources().getString(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }
}
