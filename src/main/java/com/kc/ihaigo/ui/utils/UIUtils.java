/*
 * Static helpers shared by screens: toasts, dp conversion, hiding the keyboard, lenient number
 * parsing, decimal formatting, epoch-second timestamps to text, JSON flattening, cache clearing,
 * avatar upload and scaled image decoding. The class also tracks one loading dialog and one
 * confirm dialog in static fields. Showing a new one closes the old one first, so at most one of
 * each is tracked. Both are built through DialogUtil.createDialog. Methods that take no Context
 * use DBUtils.context, which must already be set.
 */
package com.kc.ihaigo.ui.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kc.ihaigo.R;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.dao.DBUtils;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 界面通用工具：提示、对话框、单位换算、数字和时间格式
 */
@SuppressLint("SimpleDateFormat")
public class UIUtils {

	/** 屏幕宽度(像素) */
	public static int screenW = Resources.getSystem().getDisplayMetrics().widthPixels;

	/** 加载对话框，LoadTask 打开，各页面关闭 */
	private static Dialog loadingDialog;
	/** 确认对话框 */
	private static Dialog confirmDialog;

	public static void toastShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void toastLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/** 屏幕宽度 */
	@SuppressWarnings("deprecation")
	public static int getWidth(Activity activity) {
		// Reads the display width in pixels at call time, so the value follows rotation.
		return activity.getWindowManager().getDefaultDisplay().getWidth();
	}

	public static int dipToPixels(Context context, int dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 3dp at density
		// 1.5 gives 4.5 + 0.5 = 5, where plain truncation would give 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * text 中的 %s 换成 colorStr(没有 %s 时 text 里应已含 colorStr，否则接在后面)，colorStr 着 colorRes 色
	 */
	public static void colorTextView(TextView tv, String text, String colorStr, int colorRes) {
		// When text has no %s, String.format returns it unchanged. A literal % other than %s in
		// text would make String.format throw.
		String str = String.format(text, colorStr);
		if (str.indexOf(colorStr) < 0) {
			str = str + colorStr;
		}
		// indexOf finds the first occurrence, so a copy of colorStr earlier in text is the one
		// colored. For example, text "3件共%s" with colorStr "3" colors index 0.
		int start = str.indexOf(colorStr);
		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		// 0 表示不着色
		if (colorRes != 0) {
			// colorRes is a color resource id resolved through getColor. It is not a color value.
			builder.setSpan(new ForegroundColorSpan(tv.getResources().getColor(colorRes)), start,
					start + colorStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv.setText(builder);
	}

	/** 按子项高度设置 ListView 高度(放在 ScrollView 里时用) */
	public static void setIhGoListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) means UNSPECIFIED in both directions, so each row reports its natural
			// height without the list's width applied.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers go between rows only. Three rows of 100 with a divider of 2 give 300 + 2 × 2 =
		// 304.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/** 隐藏软键盘 */
	public static void hideKeyBoard(Activity activity) {
		hideKeyBoard(activity, WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/** 强制隐藏软键盘 */
	public static void hideKeyBoardForce(Activity activity) {
		hideKeyBoard(activity, WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN, 0);
	}

	private static void hideKeyBoard(Activity activity, int softInputMode, int flags) {
		// The window mode governs the keyboard when the window next gains focus. The explicit hide
		// deals with a keyboard already showing, and it only runs when some view has focus,
		// because it needs that view's window token.
		activity.getWindow().setSoftInputMode(softInputMode);
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), flags);
		}
	}

	// ------------------------------ 数字 ------------------------------

	public static int StringToInt(String str) {
		try {
			// Any failure, including null, blank or decimal text, yields 0. " 12 " gives 12,
			// "12.5" gives 0, and trim on null throws inside the try.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static double StringToDouble(String str) {
		try {
			// "1e3" parses to 1000.0 and "abc" gives 0.
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static float StringToFloat(String str) {
		try {
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 保留两位小数 */
	public static String format(double d) {
		// Always two decimals: 3 gives "3.00" and 0.5 gives "0.50". Rounding uses DecimalFormat's
		// default half-even mode, and the decimal separator follows the default locale.
		return new DecimalFormat("0.00").format(d);
	}

	public static String format(String str) {
		// Text that cannot be parsed formats as "0.00".
		return format(StringToDouble(str));
	}

	/** 保留两位小数(支付金额) */
	public static String format2(float f) {
		// Unlike format, this rounds half up through BigDecimal.
		return round(f, 2);
	}

	/** 两个数相加(不丢精度) */
	public static String floatAddFloat(String a, String b) {
		// The BigDecimal sum is exact: "0.1" plus "0.2" gives "0.3". Null or unparsable input
		// throws, unlike the StringTo helpers.
		return new BigDecimal(a).add(new BigDecimal(b)).toPlainString();
	}

	/** 四舍五入到 scale 位小数 */
	public static String round(float f, int scale) {
		// Float.toString gives the float's shortest decimal text, so 1.005f becomes "1.005" and
		// rounds to "1.01". Building BigDecimal from the float itself would carry binary digits
		// just below 1.005 and give "1.00".
		return new BigDecimal(Float.toString(f)).setScale(scale, BigDecimal.ROUND_HALF_UP)
				.toPlainString();
	}

	public static float round(String str, int scale) {
		// Rounding is exact on the decimal text, but the float result can again hold binary
		// approximation. Bad text throws NumberFormatException.
		return new BigDecimal(str).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	// ------------------------------ 时间 ------------------------------

	/** 时间戳(秒)转 "MM-dd HH:mm" */
	public static String LongToMonthDayTime(String time) {
		return longToTime(time, "MM-dd HH:mm");
	}

	/** 时间戳(秒)转 "yyyy-MM-dd HH:mm" */
	public static String LongToYearMonthDayTime(String time) {
		return longToTime(time, "yyyy-MM-dd HH:mm");
	}

	private static String longToTime(String time, String pattern) {
		long seconds;
		try {
			// The input is epoch seconds. It is multiplied by 1000 because Date takes
			// milliseconds.
			seconds = Long.parseLong(time.trim());
		} catch (Exception e) {
			// Text that is not a number comes back unchanged instead of failing.
			return time;
		}
		// The formatter is built per call and uses the default time zone, so no formatter state is
		// shared between callers.
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}

	// ------------------------------ JSON ------------------------------

	/** JSON 对象转成 Map */
	public static Map<String, String> setJSONToMap(String json) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject object = new JSONObject(json);
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// getString also returns non-string values as text, so numbers and nested objects
				// arrive as their JSON text. Invalid JSON gives an empty map rather than an
				// exception.
				map.put(key, object.getString(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/** 规格 JSON 转成文字，如 [{"color":"red"}] 转成 {"color:red"}，至少一项 */
	public static String[] setJSONString(String json) {
		try {
			JSONArray array = new JSONArray(json);
			// Math.max keeps at least one slot, so "[]" yields one empty string. A non-empty array
			// overwrites slot 0 in the loop.
			String[] strs = new String[Math.max(array.length(), 1)];
			strs[0] = "";
			for (int i = 0; i < array.length(); i++) {
				// An element {"color":"red","size":"L"} becomes color:red,size:L once braces and
				// quotes are removed.
				strs[i] = array.getString(i).replace("{", "").replace("}", "").replace("\"", "");
			}
			return strs;
		} catch (Exception e) {
			// Input that is not a JSON array gives one entry of its stripped text. Null input
			// becomes "null" through String.valueOf.
			return new String[] { String.valueOf(json).replace("{", "").replace("}", "")
					.replace("\"", "") };
		}
	}

	// ------------------------------ 加载对话框 ------------------------------

	public static void showLoadingDialog(Context context, String text) {
		// Closes any earlier loading dialog before replacing the static reference, so the old one
		// is not left on screen untracked.
		dismissLoadingDialog();
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		((TextView) view.findViewById(R.id.loading_msg)).setText(text);
		loadingDialog = DialogUtil.createDialog(context, view);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	public static void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// The reference is cleared even when the dialog was not showing, so a second dismiss does
		// nothing.
		loadingDialog = null;
	}

	// ------------------------------ 确认对话框 ------------------------------

	/** 只有内容的确认框，取消按钮关闭对话框 */
	public static void showConfirm(Context context, String msg, View.OnClickListener okListener) {
		// The default cancel closes through dismissConfirmDialog. okListener must dismiss the
		// dialog itself if it should close.
		showConfirm(context, null, msg, context.getString(R.string.dialog_confirm), okListener,
				context.getString(R.string.cancel), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissConfirmDialog();
					}
				});
	}

	/** 确认框，title 为 null 时不显示标题 */
	public static void showConfirm(Context context, String title, String msg, String okText,
			View.OnClickListener okListener, String cancelText,
			View.OnClickListener cancelListener) {
		dismissConfirmDialog();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
		TextView titleText = (TextView) view.findViewById(R.id.dialog_title);
		if (title == null) {
			titleText.setVisibility(View.GONE);
			// The divider under the title is hidden along with the title.
			view.findViewById(R.id.dialog_divider).setVisibility(View.GONE);
		} else {
			titleText.setText(title);
		}
		((TextView) view.findViewById(R.id.dialog_message)).setText(msg);
		Button ok = (Button) view.findViewById(R.id.ok);
		ok.setText(okText);
		ok.setOnClickListener(okListener);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setText(cancelText);
		cancel.setOnClickListener(cancelListener);
		// The dialog is stored before being shown, so dismissConfirmDialog and getDialog reach
		// this instance.
		confirmDialog = DialogUtil.createDialog(context, view);
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.show();
	}

	public static void dismissConfirmDialog() {
		if (confirmDialog != null && confirmDialog.isShowing()) {
			// Unlike dismissLoadingDialog, the reference is kept, so getDialog still returns the
			// last confirm dialog after it is closed.
			confirmDialog.dismiss();
		}
	}

	/** 当前的确认对话框 */
	public static Dialog getDialog() {
		return confirmDialog;
	}

	/** 优惠评论详情 */
	public static void showConfirmComment(Activity activity, String icon, String name,
			String level, String introduce, String content, String time) {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_discount_comment, null);
		ImageLoader.getInstance().displayImage(icon,
				(ImageView) view.findViewById(R.id.dialog_discount_comment_icon));
		((TextView) view.findViewById(R.id.dialog_discount_comment_name)).setText(name);
		((TextView) view.findViewById(R.id.dialog_discount_comment_content)).setText(content);
		((TextView) view.findViewById(R.id.dialog_discount_comment_detail)).setText(introduce);
		((TextView) view.findViewById(R.id.dialog_discount_comment_time)).setText(time);
		final Dialog dialog = DialogUtil.createDialog(activity, view);
		// The dialog closes on a tap outside it or on a tap anywhere on its content.
		dialog.setCanceledOnTouchOutside(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// ------------------------------ 应用 ------------------------------

	/** 版本名 */
	public static String getAppVersion() {
		Context context = DBUtils.context;
		try {
			// Returns an empty string if the package is not found.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 清除缓存(缓存目录和图片缓存)，返回清掉的字节数 */
	public static long clearCache() {
		Context context = DBUtils.context;
		// The result is the byte count of files under the internal and external cache directories.
		// When the external directory is null, that side counts as 0.
		long size = deleteFiles(context.getCacheDir()) + deleteFiles(context.getExternalCacheDir());
		if (ImageLoader.getInstance().isInited()) {
			// Only the image loader's memory cache is cleared here. Its files count only if they
			// sit in those two directories.
			ImageLoader.getInstance().clearMemoryCache();
		}
		return size;
	}

	/** 删除目录下的文件，返回字节数 */
	private static long deleteFiles(File dir) {
		long size = 0;
		if (dir == null || dir.listFiles() == null) {
			return 0;
		}
		for (File file : dir.listFiles()) {
			// Recurses depth first: a subdirectory's contents are counted and deleted before the
			// directory itself is deleted, because delete does not remove a non-empty directory.
			if (file.isDirectory()) {
				size += deleteFiles(file);
			} else {
				size += file.length();
			}
			file.delete();
		}
		return size;
	}

	// ------------------------------ 图片 ------------------------------

	/** 上传头像图片(multipart 字段 file)，返回服务器的 JSON {"url":...} */
	public static String uploadImage(Context context, String path) throws IOException {
		// The user id from Config goes into the upload path, so a user must be known first.
		// IOExceptions from the client reach the caller.
		return CustomerHttpClient.upload("http://api.ihaigo.com/ihaigo2/user/" + Config.getUserId(context)
				+ "/upload", new File(path));
	}

	/** 按 480x800 缩小读入图片 */
	public static Bitmap getimage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first decode reads only the image size and allocates no pixels.
		BitmapFactory.decodeFile(path, options);
		int scale = 1;
		while (options.outWidth / scale > 480 || options.outHeight / scale > 800) {
			// Doubles the scale until both sides fit. A 2000×3000 image tries 2 (1000×1500), then
			// 4 (500×750, still wider than 480), then stops at 8 (250×375).
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		// If the file cannot be read, outWidth stays negative, the loop does not run, and this
		// decode returns null.
		return BitmapFactory.decodeFile(path, options);
	}
}
