/*
 * AlertDialog base that builds its own content. The final onCreate inflates the subclass layout
 * with VirtualFloating's resources into a DialogContainer sized by getDialogWidth, then passes it
 * to initViews. Subclasses supply only getLayoutRes and initViews.
 */
package com.market.easymod.floating.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.market.easymod.R;
import com.market.easymod.floating.VirtualFloating;
import com.market.easymod.floating.helper.DisplayUtils;

public abstract class BaseDialog extends AlertDialog {

    /**
     * Resource lookups in subclasses go through VirtualFloating rather than the context passed to
     * the constructor.
     */
    protected Context context = VirtualFloating.getInstance();
    protected View contentView;

    public Handler handler = new Handler();

    public static void dismissIfShowing(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public BaseDialog(Context context) {
        // The one-argument form applies THEME_TRADITIONAL; both constructors leave the context
        // field pointing at VirtualFloating.
        this(context, THEME_TRADITIONAL);
        this.context = VirtualFloating.getInstance();
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected abstract int getLayoutRes();

    protected abstract void initViews(View root);

    /**
     * Landscape uses wrap_content. Otherwise it is the screen width minus common_margin on each
     * side, for example 1080 − 2×32 = 1016 pixels.
     */
    protected int getDialogWidth() {
        if (this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        int margin = VirtualFloating.getInstance().getResources().getDimensionPixelSize(R.dimen.common_margin);
        return DisplayUtils.getScreenWidth(this.getContext()) - margin * 2;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogContainer container = new DialogContainer(getContext(), getDialogWidth());
        // Inflating with a non-null root attaches the layout to the container and returns the
        // container, so contentView is the container itself and findViewById searches the whole
        // layout.
        contentView = LayoutInflater.from(VirtualFloating.getInstance()).inflate(getLayoutRes(), container);
        setContentView(container);
        initViews(contentView);
    }

    /**
     * Shows unless the context is an Activity that is finishing; non-Activity contexts always
     * show.
     */
    public BaseDialog showIfAlive() {
        if (!(getContext() instanceof Activity) || !((Activity)getContext()).isFinishing()) {
            show();
        }
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
