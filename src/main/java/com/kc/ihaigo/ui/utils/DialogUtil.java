/*
 * Builds the app's dialogs on a common base. createDialog gives a titleless dialog holding a view,
 * and createBottomDialog pins that dialog to the bottom of the screen at full width. Buttons
 * report through BackCall.deal with the clicked view id and the dialog, so the caller usually
 * decides when to dismiss. Some methods show the dialog at once, and others return it unshown for
 * the caller to show. The TIMES table supplies the labels for the notification time pickers.
 */
package com.kc.ihaigo.ui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.kc.ihaigo.BackCall;
import com.kc.ihaigo.R;

/**
 * 各种对话框。按钮点击回调 BackCall.deal(按钮id, 对话框, ...)
 */
public class DialogUtil {

	/** 可选的时间 00:00 ~ 23:00 */
	private static final String[] TIMES = new String[24];
	static {
		for (int i = 0; i < TIMES.length; i++) {
			// Builds 24 labels: i=5 gives "05:00" and i=13 gives "13:00". An index into TIMES is
			// therefore the hour.
			TIMES[i] = (i < 10 ? "0" : "") + i + ":00";
		}
	}

	/** 无标题、内容为view的对话框(UIUtils也用) */
	static Dialog createDialog(Context context, View view) {
		Dialog dialog = new Dialog(context);
		// Window features must be requested before content is set, which is why this call comes
		// before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		return dialog;
	}

	/** 从底部弹出、与屏幕同宽的对话框 */
	private static Dialog createBottomDialog(Context context, View view) {
		Dialog dialog = createDialog(context, view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// MATCH_PARENT width is what stretches the bottom dialog across the screen. Height follows
		// the content.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	/** 分享：点图标后关闭对话框并回调图标 id */
	public static void showShareDialog(Activity activity, final BackCall call, Object obj) {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
		final Dialog dialog = createBottomDialog(activity, view);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every icon closes the sheet first. Cancel only closes, and the other ids are
				// passed to the callback along with the already dismissed dialog.
				dialog.dismiss();
				if (v.getId() != R.id.dialog_share_cancel) {
					call.deal(v.getId(), dialog);
				}
			}
		};
		view.findViewById(R.id.iv_share_weixin).setOnClickListener(listener);
		view.findViewById(R.id.iv_share_circle_of_friends).setOnClickListener(listener);
		view.findViewById(R.id.iv_share_qq).setOnClickListener(listener);
		view.findViewById(R.id.iv_share_sina).setOnClickListener(listener);
		view.findViewById(R.id.dialog_share_cancel).setOnClickListener(listener);
		dialog.show();
	}

	/** 头像：拍照/相册回调，取消关闭 */
	public static void showUserPhotoDialog(Activity activity, BackCall call, Object obj) {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_user_edit_head_icon, null);
		// The two ids are the option buttons. They call back without dismissing, so the callback
		// must close the dialog itself.
		showChoiceDialog(activity, view, call, R.id.dialog_user_photo, R.id.dialog_user_Album);
	}

	/** 性别：男/女回调，取消关闭 */
	public static void showUserSexDialog(Activity activity, BackCall call, Object obj) {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_user_edit_sex_icon, null);
		showChoiceDialog(activity, view, call, R.id.dialog_user_man, R.id.dialog_user_woman);
	}

	private static void showChoiceDialog(Activity activity, View view, final BackCall call,
			int... ids) {
		final Dialog dialog = createBottomDialog(activity, view);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				call.deal(v.getId(), dialog);
			}
		};
		// All option buttons share one listener, and the callback tells them apart by view id.
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(listener);
		}
		// Cancel is the only button here that dismisses without calling back.
		view.findViewById(R.id.dialog_user_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** 接收通知的时间段；完成回调 (addr_complete, 对话框, 开始, 结束)，不自动显示 */
	public static Dialog showSettiingTimeDialog(Context context, final BackCall call) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_settings_time, null);
		final Dialog dialog = createBottomDialog(context, view);
		final NumberPicker minTime = (NumberPicker) view.findViewById(R.id.minTime);
		final NumberPicker maxTime = (NumberPicker) view.findViewById(R.id.maxTime);
		// Both pickers use the range 0 to 23 with TIMES as labels, so a picker's value is also the
		// index of its label.
		for (NumberPicker picker : new NumberPicker[] { minTime, maxTime }) {
			picker.setMinValue(0);
			picker.setMaxValue(TIMES.length - 1);
			picker.setDisplayedValues(TIMES);
			// Blocking descendant focus keeps the picker's inner text field from taking focus, so
			// no keyboard opens for typing.
			picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		}
		// The defaults show "08:00" and "22:00", the same values SettingsConfig returns when
		// nothing is stored.
		minTime.setValue(8);
		maxTime.setValue(22);
		view.findViewById(R.id.addr_complete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes labels, not indexes: values 8 and 22 go out as "08:00" and "22:00". The
				// two are sent as picked, with no ordering between them enforced here.
				call.deal(v.getId(), dialog, TIMES[minTime.getValue()], TIMES[maxTime.getValue()]);
			}
		});
		view.findViewById(R.id.addr_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel also goes through the callback with its own id, so closing this dialog is
				// left to the caller.
				call.deal(v.getId(), dialog);
			}
		});
		return dialog;
	}

	/** 加载中(文字在 R.id.content)，不自动显示 */
	public static Dialog showLoadingDialog(Context context, String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_loading, null);
		((TextView) view.findViewById(R.id.content)).setText(text);
		Dialog dialog = createDialog(context, view);
		// Tapping outside does not close the loading dialog. It stays until the caller dismisses
		// it or the user presses back.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** 提示信息(R.id.content)，点 R.id.confirm 回调，不自动显示 */
	public static Dialog showInfoDialog(Context context, final BackCall call) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_info, null);
		final Dialog dialog = createDialog(context, view);
		// Only the confirm button is wired, and it does not dismiss. The callback has to do that.
		view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				call.deal(v.getId(), dialog);
			}
		});
		return dialog;
	}

	/** 退出账号确认，确定/取消都回调 */
	public static void showLoginOutDialog(Context context, final BackCall call) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_loginout_hint, null);
		final Dialog dialog = createDialog(context, view);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				call.deal(v.getId(), dialog);
			}
		};
		// Both buttons share the listener. The callback decides by id whether to log out, and it
		// closes the dialog in either case.
		view.findViewById(R.id.exit_oks).setOnClickListener(listener);
		view.findViewById(R.id.exit_cancels).setOnClickListener(listener);
		dialog.show();
	}
}
