/*
 * Progress dialog in the sdk_dialog style that cannot be dismissed by an outside touch or the back
 * key, showing one percentage on both a bar and a text label.
 */
package com.cyvolia.kungfu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CustomProgressDialog extends Dialog {
	private TextView mLoadingTv;
	private ProgressBar numberProgressBar;
	private TextView mTvRst;
	public CustomProgressDialog(Context context) {
		super(context, R.style.sdk_dialog);
		this.setCanceledOnTouchOutside(false);
	}
	
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * Works only after onCreate has run, which happens on the first show(), because the views are
	 * looked up in initView; for example, 42 sets the bar to 42 and the text to "42%".
	 */
	public void setContent(int progress) {
		numberProgressBar.setProgress(progress);
		mLoadingTv.setText(progress + "%");
	}

	private void initView() {
		setContentView(R.layout.progress_dialog);
		mLoadingTv = (TextView) findViewById(R.id.loadingTv);
		numberProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
	}

}
