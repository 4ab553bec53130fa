/*
 * Shows the About settings screen: the installed version name, a share dialog, links to the
 * opinion and agreement screens, and a manual update check. Tapping the version row posts a
 * request in a background LoadTask. If the returned version differs from the installed one, a
 * confirm dialog offers the update. Confirming downloads the package to app storage in a second
 * task and checks that its package name and signatures match the installed app. A notification
 * first reports the download in progress and is replaced by an install action only after a
 * verified download.
 */
package com.kc.ihaigo.ui.screens.mine;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.kc.ihaigo.BackCall;
import com.kc.ihaigo.R;
import com.kc.ihaigo.dao.DBUtils;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.lib.model.VersionEntity;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.utils.DialogUtil;
import com.kc.ihaigo.ui.utils.ShareUtils;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MineSettingAbout extends Activity implements OnClickListener {
	@SuppressWarnings("unused")
	private boolean flag = true;
	private MySearchTitle mTitleLayout;
	private ScreenManager mScreenManager;
	private ImageView mailus;
	private TextView settingVersion;
	private TextView settingsUserWelcome, settingsUserOpinion,
			settingsUserAgreement;

	/**
	 * Filled from the update check's reply and read later by downloadFile for the download
	 * address, so a download depends on an earlier successful check in the same screen instance.
	 */
	VersionEntity versionEntity = new VersionEntity();
	/**
	 * Stays empty if the package lookup fails; then any non-empty version string from the server
	 * counts as different and triggers the update prompt.
	 */
	private String currentVersion = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_setting_about_detail);

		mScreenManager = new ScreenManager(this);
		try {
			PackageInfo packInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// Read before initView, which copies it into the version TextView.
			currentVersion = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		initView();
	}

	private void initView() {
		mTitleLayout = (MySearchTitle) findViewById(R.id.screen_setting_about_detail_title);
		mTitleLayout.setSingleTextTtile(R.string.screen_setting_about_detail_middle);
		mTitleLayout.setRightBtnText(R.string.screen_setting_about_detail_right);
		mTitleLayout.setRightBtnImg(R.drawable.share_icon);
		mailus = (ImageView) findViewById(R.id.screen_setting_about_detail_mailus);
		settingVersion = (TextView) findViewById(R.id.setting_version);
		settingsUserWelcome = (TextView) findViewById(R.id.settings_user_welcome);
		settingsUserOpinion = (TextView) findViewById(R.id.settings_user_opinion);
		settingsUserAgreement = (TextView) findViewById(R.id.settings_user_agreement);

		findViewById(R.id.setting_version_ll).setOnClickListener(this);
		mailus.setOnClickListener(this);
		settingsUserWelcome.setOnClickListener(this);
		settingsUserOpinion.setOnClickListener(this);
		settingsUserAgreement.setOnClickListener(this);
		mTitleLayout.setLeftListener(this);
		mTitleLayout.setRightListener(this);

		settingVersion.setText(currentVersion);
	}

	@Override
	public void onClick(View v) {
		// The return and share buttons are matched by the ids that MySearchTitle's own layout
		// gives them, not by ids from this screen's layout.
		switch (v.getId()) {
		case R.id.layout_search_title_return_btn:
			mScreenManager.showReturn(MineSystemSetting.class);
			break;
		case R.id.layout_search_title_right_btn:
			DialogUtil.showShareDialog(MineSettingAbout.this, new BackCall() {
				@Override
				public void deal(int which, Object... obj) {
					// A ShareUtils is built per choice inside the callback; a which value other
					// than the four share ids falls through the switch and shares nothing.
					ShareUtils shareUtils = new ShareUtils(
							MineSettingAbout.this,
							5);
					switch (which) {
					case R.id.iv_share_weixin:
						shareUtils
								.sharedToWechart(
										"爱海购—自助海淘神器",
										"爱海购，让海淘就像某宝一样简单的APP应用，带你发现世界的另一面…",
										"");
						break;
					case R.id.iv_share_circle_of_friends:
						shareUtils
								.sharedToWecharFriden(
										"爱海购，就像某宝某东一样简单的自助海淘神器", "");
						break;
					case R.id.iv_share_qq:
						shareUtils
								.sharedToQQ(
										"爱海购",
										"最实时的优惠折扣，最强大的精准搜索，最便捷的海淘体验，最齐全的转运信息。iHaigo，让海淘就像某宝一样简单的APP应用，带你发现世界的另一面…（http://www.shop.example）");
						break;
					case R.id.iv_share_sina:
						shareUtils
								.sharedToWeibo(
										"爱海购",
										"最实时的优惠折扣，最强大的精准搜索，最便捷的海淘体验，最齐全的转运信息。iHaigo，让海淘就像某宝一样简单的APP应用，带你发现世界的另一面…（http://www.shop.example）");
						break;
					}
				}
			}, null);
			break;
		case R.id.setting_version_ll:
			hasNewVersion();
			break;
		case R.id.settings_user_opinion:
			mScreenManager.show(MineSettingOpinion.class);
			break;
		case R.id.settings_user_agreement:
			mScreenManager.show(UserAgreementAWebView.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 判断是否有新版本
	 */
	private void hasNewVersion() {
		new LoadTask() {
			@Override
			protected Object doInBackground(Object... params) {
				String url = "http://api.shop.example/shop2/version/getVersion";
				@SuppressWarnings("deprecation")
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("type", "2"));
				return CustomerHttpClient.post(url, nameValuePairs, null);
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				String response = (String) result;
				// An empty or missing response is treated as a failed check and only shown as a toast.
				if ("".equals(response) || null == response) {
					UIUtils.toastShort(MineSettingAbout.this, "检测失败，请稍后再试");
				} else {
					try {
						// Expects a top-level object holding a "version" object with five string
						// keys; getString throws JSONException for any missing key.
						JSONObject version = new JSONObject(response)
								.getJSONObject("version");
						versionEntity.setDescription(version
								.getString("description"));
						versionEntity.setStatus(version.getString("status"));
						versionEntity.setVernum(version.getString("vernum"));
						versionEntity.setVertitle(version
								.getString("vertitle"));
						versionEntity.setWebsite(version.getString("website"));
						// Plain string inequality, not a numeric comparison: installed "1.2"
						// against server "1.1" still opens the update prompt, and only an exact
						// match shows the no-update toast.
						if (!currentVersion.equals(versionEntity.getVernum())) {
							UIUtils.showConfirm(MineSettingAbout.this,
									versionEntity.getVertitle(),
									versionEntity.getDescription(), "确定",
									new OnClickListener() {
										@Override
										public void onClick(View v) {
											// Starts the download task first and then closes the
											// dialog, so the in-progress notification is posted
											// while the confirm dialog is being dismissed.
											downloadFile();
											UIUtils.dismissConfirmDialog();
										}
									}, "取消", new OnClickListener() {
										@Override
										public void onClick(View v) {
											UIUtils.dismissConfirmDialog();
										}
									});
						} else {
							UIUtils.toastShort(MineSettingAbout.this, "没有可更新版本");
						}
					} catch (JSONException e) {
						// A reply missing any of these keys, or not valid JSON, is a failed check too.
						flag = false;
						e.printStackTrace();
						UIUtils.toastShort(MineSettingAbout.this, "检测失败，请稍后再试");
					}
				}
			}
		}.execute();
	}

	/**
	 * 启动下载，并显示notification
	 */
	private void downloadFile() {

		// 下载到本地存储路径
		final String fileUrl = new StringBuilder().append(
				DBUtils.SDCARD_APP_PATH).append("/").append("ihaigo.apk")
				.toString();

		// execute() returns at once, so the in-progress notification posted after it normally
		// appears before onPostExecute. Both notifications use id 1, so the finished one replaces
		// the in-progress one.
		new LoadTask() {
			@Override
			protected Object doInBackground(Object... params) {
				String url = versionEntity.getWebsite();
				Object downloaded = CustomerHttpClient.downloadFile(url, fileUrl);
				// Only a Boolean.TRUE result is checked. If the archive fails the signature check,
				// the file is deleted and false is returned, so no install notification is shown
				// for it.
				if (Boolean.TRUE.equals(downloaded)
						&& !isSignedLikeInstalledApp(fileUrl)) {
					new File(fileUrl).delete();
					return false;
				}
				return downloaded;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// Any other result leaves the in-progress notification in place.
				boolean downloaded = (Boolean) result;
				// 如果下载成功，修改notification显示结果
				if (downloaded) {
					showDownloadNotification(fileUrl, downloaded);
				}
			}
		}.execute();

		// 显示notification，提示正在下载
		showDownloadNotification(fileUrl, false);
	}

	/**
	 * 校验下载的安装包与当前应用的包名和签名是否一致
	 */
	private boolean isSignedLikeInstalledApp(String apkPath) {
		// Returns false when the archive cannot be parsed or carries no signatures. Otherwise it
		// needs the same package name and signature arrays that are equal element by element, in
		// the same order.
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// If the installed package cannot be looked up, the archive is treated as not
			// matching.
			return false;
		}
	}

	/**
	 * 显示下载notification
	 * 
	 * @param fileName
	 *            文件本地路径
	 * @param clickable
	 *            该通知是否可以点击
	 */
	private void showDownloadNotification(String fileName, boolean clickable) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		// 设置显示在手机最上边的状态栏的图标
		notification.icon = R.drawable.ic_launcher;

		// 设置下载过程中，状态栏的滚动提示条的提示信息
		notification.tickerText = clickable ? "新版ihaigo下载完成！" : "正在下载新版ihaigo！";
		// 设置该通知的时间
		notification.when = System.currentTimeMillis();
		// 点击后自动清除
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// 添加声音提示
		notification.defaults = Notification.DEFAULT_SOUND;

		PendingIntent pendingIntent = null;
		// Only the finished state gets an intent that opens the downloaded file as an Android
		// package; the in-progress notification carries an empty Intent.
		if (clickable) {
			// 点击后，执行安装状态页
			Uri uri = Uri.fromFile(new File(fileName));
			Intent viewIntent = new Intent(Intent.ACTION_VIEW);
			viewIntent.setDataAndType(uri, "application/vnd.android.package-archive");
			pendingIntent = PendingIntent.getActivity(getApplicationContext(),
					0, viewIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		} else {
			// 点击后，不做任何事
			pendingIntent = PendingIntent.getActivity(getApplicationContext(),
					0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
		}
		// The title follows the same clickable switch as the ticker, and the local file path is
		// shown as the body text.
		notification.setLatestEventInfo(getApplicationContext(), clickable ? "新版ihaigo下载完成！"
				: "正在下载新版ihaigo！", fileName, pendingIntent);
		nm.notify(1, notification);
	}
}
