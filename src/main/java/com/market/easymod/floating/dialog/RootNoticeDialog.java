/*
 * Shows a notice dialog whose body text and link behaviour are stored first; initViews then makes
 * the close button dismiss the dialog and copies the stored values into the layout's content view.
 */
package com.market.easymod.floating.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.market.easymod.R;
import com.market.easymod.floating.helper.span.SpanLinkMovement;

public class RootNoticeDialog extends BaseDialog {
	
	/**
	 * Null keeps whatever text the layout defines; the field is read only in initViews.
	 */
	private CharSequence contentText;
	private boolean linksClickable = false;
	
	
	public RootNoticeDialog(Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutRes() {
		return R.layout.dlg_em_root_notice;
	}
	
	@Override
	protected void initViews(View root) {
		root.findViewById(R.id.dlg_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		
		TextView content = (TextView) root.findViewById(R.id.virtual_dlg_notice_content);
		
		if (contentText != null) {
			content.setText(contentText);
		}
		
		// Spans in the content respond to taps only if setLinksClickable(true) came before initViews.
		if (linksClickable) {
			content.setMovementMethod(SpanLinkMovement.obtain());
		}
	}
	
	/**
	 * Only stores the text, so calling it after initViews leaves the view already shown unchanged.
	 */
	public void setContent(CharSequence content) {
		contentText = content;
	}
	
	public void setLinksClickable(boolean linksClickable) {
		this.linksClickable = linksClickable;
	}
}
