/*
 * Base for background jobs that can show a loading dialog: onPreExecute shows it on the UI thread
 * before doInBackground runs, and onPostExecute dismisses it afterwards.
 */
package com.kc.ihaigo.logic;

import android.content.Context;
import android.os.AsyncTask;

import com.kc.ihaigo.R;
import com.kc.ihaigo.ui.utils.UIUtils;

/**
 * 后台任务: doInBackground在后台线程执行, 给了加载文字时执行期间显示加载对话框
 */
public abstract class LoadTask extends AsyncTask<Object, Integer, Object> {

	private Context context;
	/** 加载对话框的文字, null时不显示 */
	private String loadingText;

	/**
	 * Leaves context and loadingText null, so no dialog is shown.
	 */
	public LoadTask() {
	}

	public LoadTask(Context context, boolean showLoadingDialog) {
		this(context, showLoadingDialog ? context.getString(R.string.loading) : null);
	}

	public LoadTask(Context context, String loadingText) {
		this.context = context;
		this.loadingText = loadingText;
	}

	@Override
	protected void onPreExecute() {
		if (loadingText != null) {
			UIUtils.showLoadingDialog(context, loadingText);
		}
	}

	/**
	 * Subclasses that override this must call super, or the dialog stays on screen.
	 */
	@Override
	protected void onPostExecute(Object result) {
		if (loadingText != null) {
			UIUtils.dismissLoadingDialog();
		}
	}
}
