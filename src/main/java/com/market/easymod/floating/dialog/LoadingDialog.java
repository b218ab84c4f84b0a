/*
 * Loading dialog whose message can be set before or after its views exist. Before initViews the
 * message is stored and applied there. Afterwards it goes straight to the TextView. An empty
 * stored message keeps the layout's default text.
 */
package com.market.easymod.floating.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.market.easymod.R;

public class LoadingDialog extends BaseDialog {

    private TextView messageView;
    private CharSequence message;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dlg_em_loading;
    }

    public void setMessage(CharSequence msg) {
        if (messageView != null) {
            messageView.setText(msg);
        } else {
            message = msg;
        }
    }

    @Override
    protected void initViews(View root) {
        messageView = (TextView) root.findViewById(R.id.dlg_loading_text);

        if (TextUtils.isEmpty(message)) {
            return;
        }
        messageView.setText(message);
    }

}
