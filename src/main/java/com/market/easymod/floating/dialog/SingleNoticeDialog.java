/*
 * Builds a one-button notice dialog: setters and their resource variants store a title, body and
 * close label, and initViews later puts each non-empty value into its view and makes the close
 * button dismiss the dialog.
 */
package com.market.easymod.floating.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.market.easymod.R;

public class SingleNoticeDialog extends BaseDialog {
	
	private CharSequence titleText;
	private CharSequence contentText;
	private CharSequence closeText;
	
	
	public SingleNoticeDialog(Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutRes() {
		return R.layout.dlg_em_notice_single;
	}
	
	/**
	 * Resolves the string at call time, so a later setContent call replaces it and the other way
	 * round.
	 */
	public void setContentRes(int resId) {
		contentText = context.getResources().getString(resId);
	}
	
	@Override
	protected void initViews(View root) {
		TextView titleView = (TextView) root.findViewById(R.id.virtual_dlg_notice_title);
		
		// Null or empty leaves the layout's own title text in place; the same rule holds for the
		// body and the close label below.
		if (!TextUtils.isEmpty(titleText)) {
			titleView.setText(titleText);
		}
		
		TextView tvContent = (TextView) root.findViewById(R.id.virtual_dlg_notice_content);
		
		if (!TextUtils.isEmpty(contentText)) {
			tvContent.setText(contentText);
		}
		
		TextView tvOK = (TextView) root.findViewById(R.id.dlg_close);
		
		if (!TextUtils.isEmpty(closeText)) {
			tvOK.setText(closeText);
		}
		
		tvOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		
	}
	
	public void setContent(CharSequence content) {
		contentText = content;
	}
	
	public void setCloseRes(int resId) {
		closeText = context.getResources().getString(resId);
	}
	
	public void setCloseText(CharSequence closeText) {
		this.closeText = closeText;
	}
	
	/**
	 * Both setTitle overrides only store the title for initViews and do not call super.
	 */
	@Override
	public void setTitle(int titleResId) {
		titleText = context.getResources().getString(titleResId);
	}
	
	
	@Override
	public void setTitle(CharSequence text) {
		titleText = text;
	}
}
