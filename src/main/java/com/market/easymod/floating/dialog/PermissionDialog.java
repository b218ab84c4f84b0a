/*
 * Non-cancelable dialog with storage and overlay buttons that show a granted or a "go to open"
 * state, plus close and confirm. All four clicks only forward to PermissionListener, so the owner
 * decides what each does. refreshState reads RuntimePermissions.hasStorageAccess() and
 * PermissionSettings.canDrawOverlays and disables each button whose permission is granted.
 * initViews calls it once, and the owner calls it again after returning from settings.
 */
package com.market.easymod.floating.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.market.easymod.R;
import com.market.easymod.floating.helper.permission.PermissionSettings;
import com.market.easymod.floating.helper.permission.RuntimePermissions;

public class PermissionDialog extends BaseDialog {
    private PermissionListener listener;
    private TextView storageButton;
    private TextView floatButton;
    public PermissionDialog(Context context) {
        super(context);
        this.setCancelable(false);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dlg_em_check_float_and_storage_permission;
    }

    @Override
    protected void initViews(View root) {
        storageButton = (TextView) root.findViewById(R.id.dlg_vs_check_storage_permission);
        storageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onStoragePermission();
            }
        });
        floatButton = (TextView) root.findViewById(R.id.dlg_vs_check_float_permission);
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onFloatPermission();
            }
        });

        root.findViewById(R.id.dlg_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClose();
            }
        });

        root.findViewById(R.id.dlg_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onConfirm();
            }
        });

        refreshState();
    }

    /**
     * Read at click time; with no listener the clicks do nothing.
     */
    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    /**
     * The null checks let this run before the dialog is created, when it only queries the
     * permissions.
     */
    public void refreshState() {
        if (RuntimePermissions.hasStorageAccess()) {
            if (storageButton != null) {
                storageButton.setText(R.string.dlg_vs_em_permission_opend);
                // Both flags are cleared so a granted permission cannot be requested again from
                // this button.
                storageButton.setClickable(false);
                storageButton.setEnabled(false);
            }
        } else {
            if (storageButton != null) {
                storageButton.setText(R.string.dlg_vs_em_permission_goto_open);
                storageButton.setClickable(true);
                storageButton.setEnabled(true);
            }
        }

        // The overlay check uses the context field, that is VirtualFloating, not the dialog's
        // window context.
        if (PermissionSettings.canDrawOverlays(context)) {
            if (floatButton != null) {
                floatButton.setText(R.string.dlg_vs_em_permission_opend);
                floatButton.setClickable(false);
                floatButton.setEnabled(false);
            }
        } else {
            if (floatButton != null) {
                floatButton.setText(R.string.dlg_vs_em_permission_goto_open);
                floatButton.setClickable(true);
                floatButton.setEnabled(true);
            }
        }
    }

    public interface PermissionListener {
        void onStoragePermission();
        void onFloatPermission();
        void onClose();
        void onConfirm();
    }
}
