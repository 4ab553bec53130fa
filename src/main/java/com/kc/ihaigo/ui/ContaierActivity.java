/*
 * Hosts the app's four bottom tabs as fragments in one container, switching by hiding every
 * created fragment and then showing or lazily adding the chosen one. Tab changes come from the
 * radio group, from the "data" extra in onNewIntent and from initView at startup, and the selected
 * tab is kept in the static VIEW_TYPE, which the overlay logic and the cart launch read back. A
 * floating cart badge is added to the window on resume once the stored cart count is positive, and
 * it is visible only on tabs 1 and 2 while logged in. At creation a version request runs in the
 * background; a differing server version opens an update dialog whose download is tracked by
 * notifications, and the package's installer is offered only when its package name and signatures
 * match the installed app. Back first closes the search category list, and otherwise needs two
 * presses within two seconds to stop the address service and kill the process.
 */
package com.kc.ihaigo.ui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kc.ihaigo.R;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.dao.DBUtils;
import com.kc.ihaigo.dao.Settings;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.lib.model.VersionEntity;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.service.AddressService;
import com.kc.ihaigo.ui.fragment.DiscountFragment;
import com.kc.ihaigo.ui.fragment.MineFragment;
import com.kc.ihaigo.ui.fragment.SearchFragment;
import com.kc.ihaigo.ui.fragment.SubjectFragment;
import com.kc.ihaigo.ui.screens.mine.MineCheckUserScreen;
import com.kc.ihaigo.ui.screens.shopcar.ShopCarHomeScreen;
import com.kc.ihaigo.ui.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "InflateParams" })
public class ContaierActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {

	// Current tab: 1 discount, 2 search, 3 subject, 4 mine; it stays -1 until initView sets 1, and
	// being static it outlives a single instance.
	private static int VIEW_TYPE = -1;
	private WindowManager wm = null;
	private WindowManager.LayoutParams wmParams = null;
	private boolean flag = true;
	public static ContaierActivity main;
	VersionEntity versionEntity = new VersionEntity();
	// Default labels for the update dialog; showNewVersionDialog swaps both when status is "2",
	// and its click handlers compare against them to choose between dismissing and exiting.
	String okText = "是";
	String cancelText = "取消";
	@Override
	public void onAttachFragment(Fragment fragment) {
		// Only fragments implementing OnMainListener are kept; the failed cast for any other
		// fragment is caught and ignored, so the field holds the last attached fragment that
		// implements it.
		try {
			mainListener = (OnMainListener) fragment;
		} catch (Exception e) {
		}
		super.onAttachFragment(fragment);
	}

	// Lets setTabSelection and onKeyDown ask the attached fragment to show its category list after
	// the given delay in milliseconds.
	public interface OnMainListener {
		public void showCategoryList(long delay);
	}

	private OnMainListener mainListener;

	private SearchFragment searchFragment;
	private SubjectFragment subjectFragment;
	private MineFragment mineFragment;
	private DiscountFragment discountFragment;

	private RadioGroup mRadioGroup;
	private RadioButton mDiscountRadiButton, mSearchRadioButton,
			mSubjectRadioButton, mMineRadioButton;
	private RelativeLayout floatingShopCar;
	private TextView mShopCarNumText;
	private FragmentManager fragmentManager;
	private ScreenManager mScreenManager;
	// Time of the last back press that showed the exit toast; it starts at zero, so the first
	// press always toasts.
	private long mExitTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_contaier);

		fragmentManager = getSupportFragmentManager();
		mScreenManager = new ScreenManager(this);
		initView();
		main = this;
		initData();
	}

	private void initData() {
		hasNewVersion();
	}

	private void initView() {
		mRadioGroup = (RadioGroup) findViewById(R.id.bottomList);
		mRadioGroup.setOnCheckedChangeListener(this);
		mDiscountRadiButton = (RadioButton) findViewById(R.id.discount_check);
		mSearchRadioButton = (RadioButton) findViewById(R.id.search_check);
		mSubjectRadioButton = (RadioButton) findViewById(R.id.subject_check);
		mMineRadioButton = (RadioButton) findViewById(R.id.mine_check);

		// If this check changes the button's state, onCheckedChanged also runs setTabSelection(1);
		// the second call then finds discountFragment already set and only shows it instead of
		// adding another.
		mDiscountRadiButton.setChecked(true);
		VIEW_TYPE = 1;
		setTabSelection(1);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so the badge picks up cart count changes made on other screens.
		initFloatView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			// When the intent has no extras, getExtras() throws and the exception is swallowed, so
			// the intent is ignored. Type 0, also the default for a missing "data" key, reaches
			// setTabSelection's default case: all fragments are hidden, none is shown, and
			// VIEW_TYPE is left unchanged.
			int type = intent.getExtras().getInt("data", 0);
			if (type == 0) {
				setTabSelection(type);
			} else if (type == 1) {
				VIEW_TYPE = 1;
				mDiscountRadiButton.setChecked(true);
				setTabSelection(1);
			} else if (type == 2) {
				VIEW_TYPE = 2;
				mSearchRadioButton.setChecked(true);
				setTabSelection(2);
			} else if (type == 3) {
				VIEW_TYPE = 3;
				mSubjectRadioButton.setChecked(true);
				setTabSelection(3);
			} else if (type == 4) {
				VIEW_TYPE = 4;
				mMineRadioButton.setChecked(true);
				setTabSelection(4);
			}
		} catch (Exception e) {
		}
	}

	private void initFloatView() {
		int shopCarGoodsCount = Settings.getInt(this, "shop_car_goods_count");
		if (shopCarGoodsCount > 0) {
			// The overlay is added to the window only once, and later resumes update its count
			// and visibility. A count of zero or less hides it but leaves it attached.
			if (floatingShopCar == null) {
				wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				wmParams = new WindowManager.LayoutParams();
				// Not focusable and not touch modal: the badge takes taps on itself while touches
				// outside it and key input still reach the activity window.
				wmParams.format = PixelFormat.RGBA_8888;
				wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

				// With BOTTOM|RIGHT gravity, x and y are offsets from the bottom-right corner, so
				// the 55 dp square sits flush right and 65 dp above the bottom edge.
				wmParams.x = 0;
				wmParams.y = UIUtils.dipToPixels(this, 65);
				wmParams.width = UIUtils.dipToPixels(this, 55);
				wmParams.height = UIUtils.dipToPixels(this, 55);

				floatingShopCar = (RelativeLayout) LayoutInflater.from(this)
						.inflate(R.layout.layout_floating_chop_car, null);
				floatingShopCar.setOnClickListener(new Mylistener());
				mShopCarNumText = (TextView) floatingShopCar
						.findViewById(R.id.floating_shop_car_num_text);
				mShopCarNumText.setText(shopCarGoodsCount + "");
				wmParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				wm.addView(floatingShopCar, wmParams);

				// On first creation only login decides visibility, whatever tab is current.
				if (Settings.getBoolean(this, "is_login", false)) {
					checkFloating(true);
				} else {
					checkFloating(false);
				}
			} else {
				mShopCarNumText.setText(shopCarGoodsCount + "");
				// Shown again as setTabSelection does: on tabs 1 and 2, logged in.
				checkFloating(VIEW_TYPE <= 2 && Settings.getBoolean(this, "is_login", false));
			}
		} else {
			checkFloating(false);
		}
	}

	private void checkFloating(boolean showFloating) {
		// wm is assigned only when the badge is created, so before the first positive count this
		// does nothing, and a non-null wm means floatingShopCar exists.
		if (wm != null) {
			if (showFloating) {
				floatingShopCar.setVisibility(View.VISIBLE);
			} else {
				floatingShopCar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (R.id.discount_check == checkedId) {
			VIEW_TYPE = 1;
			setTabSelection(1);
		} else if (R.id.search_check == checkedId) {
			VIEW_TYPE = 2;
			setTabSelection(2);
		} else if (R.id.subject_check == checkedId) {
			VIEW_TYPE = 3;
			setTabSelection(3);
		} else if (R.id.mine_check == checkedId) {
			// Without login the mine tab is not shown: the user check screen opens instead, and
			// VIEW_TYPE and the shown fragment stay as they were.
			boolean isLogin = Settings.getBoolean(this,
					"is_login", false);
			if (isLogin) {
				VIEW_TYPE = 4;
				setTabSelection(4);
			} else {
				mScreenManager.show(MineCheckUserScreen.class, 2);
			}
		}
	}

	private void setTabSelection(int index) {
		// Hiding every created fragment before showing one keeps each fragment's state across tab
		// changes and creates each at most once.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);

		switch (index) {
		case 1:
			if (discountFragment != null) {
				transaction.show(discountFragment);
			} else {
				discountFragment = new DiscountFragment();
				transaction.add(R.id.content, discountFragment);
			}
			// Tabs 1 and 2 show the badge only with a positive cart count and a login; tabs 3 and
			// 4 always hide it.
			if (Settings.getInt(this, "shop_car_goods_count") > 0
					&& Settings.getBoolean(this, "is_login", false)) {
				checkFloating(true);
			} else {
				checkFloating(false);
			}
			break;
		case 2:
			if (searchFragment != null) {
				transaction.show(searchFragment);
				// Only re-showing an existing search fragment asks for the category list after
				// 2500 ms; a newly added one gets no call.
				mainListener.showCategoryList(2500L);
			} else {
				searchFragment = new SearchFragment(this);
				transaction.add(R.id.content, searchFragment);
			}
			if (Settings.getInt(this, "shop_car_goods_count") > 0
					&& Settings.getBoolean(this, "is_login", false)) {
				checkFloating(true);
			} else {
				checkFloating(false);
			}
			break;
		case 3:
			if (subjectFragment != null) {
				transaction.show(subjectFragment);
			} else {
				subjectFragment = new SubjectFragment();
				transaction.add(R.id.content, subjectFragment);
			}
			checkFloating(false);
			break;
		case 4:
			if (mineFragment != null) {
				transaction.show(mineFragment);
			} else {
				mineFragment = new MineFragment();
				transaction.add(R.id.content, mineFragment);
			}
			checkFloating(false);
			break;
		default:
			break;
		}

		// The fragment fields are set before this commit runs, so a repeated selection shows the
		// same instance instead of adding another.
		transaction.commit();
	}

	private void clearSelection() {
		mDiscountRadiButton.setChecked(false);
		mSearchRadioButton.setChecked(false);
		mSubjectRadioButton.setChecked(false);
		mMineRadioButton.setChecked(false);
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (discountFragment != null) {
			transaction.hide(discountFragment);
		}
		if (searchFragment != null) {
			transaction.hide(searchFragment);
		}
		if (subjectFragment != null) {
			transaction.hide(subjectFragment);
		}
		if (mineFragment != null) {
			transaction.hide(mineFragment);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFinish = false;
		// Held-key repeats and every other key fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// While the search fragment's LEVEL_1_IS_SHOW is true, back asks for the category list
			// after 800 ms and never counts toward exiting.
			if (searchFragment != null && searchFragment.LEVEL_1_IS_SHOW) {
				mainListener.showCategoryList(800L);
			} else {
				// Example: presses at 10000 ms and 11500 ms; the first toasts and records 10000,
				// and the second sees 1500, not above 2000, and exits. A press at 12500 would have
				// toasted again.
				if ((System.currentTimeMillis() - mExitTime) > 2000) {

					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					// Stops the address service, finishes, closes the database, then kills the
					// process and exits the VM.
					stopService(new Intent(this, AddressService.class));
					finish();
					DBUtils.close();
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
				isFinish = true;
			}
		} else {
			isFinish = super.onKeyDown(keyCode, event);
		}
		return isFinish;
	}

	// Handles taps on the floating badge; its case matches only the inflated root's id
	// floating_shop_car_layout.
	private class Mylistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.floating_shop_car_layout:
				if (Settings.getBoolean(ContaierActivity.this,
						"is_login", false)) {
					// Passes the current tab number when opening the cart screen.
					mScreenManager.show(ShopCarHomeScreen.class, VIEW_TYPE);
				} else {
					mScreenManager.show(MineCheckUserScreen.class, 2);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 检查是否已有新版本
	 */
	private void hasNewVersion() {
		new LoadTask() {
			protected Object doInBackground(Object... object) {
				String url = "http://api.app.example/app2/version/getVersion";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The request posts type=2 and returns the response body.
				params.add(new BasicNameValuePair("type", "2"));
				return CustomerHttpClient.post(url, params, null);
			}

			protected void onPostExecute(Object object) {
				super.onPostExecute(object);
				String result = (String) object;
				try {

					if (!("".equals(result)) && "" != result) {
						JSONObject jobDetail = new JSONObject(result);
						// A missing "version" object or any of its five string fields throws
						// JSONException, which is printed, and no dialog appears.
						JSONObject jsonVersion = jobDetail
								.getJSONObject("version");

						versionEntity.setDescription(jsonVersion
								.getString("description"));
						versionEntity.setStatus(jsonVersion.getString("status"));
						versionEntity
								.setVernum(jsonVersion.getString("vernum"));
						versionEntity.setVertitle(jsonVersion
								.getString("vertitle"));
						versionEntity
								.setWebsite(jsonVersion.getString("website"));

						PackageInfo packInfo = null;

						packInfo = getPackageManager().getPackageInfo(
								getPackageName(), 0);

						String currentVersion = packInfo.versionName;// 当前app的版本

						// Any difference triggers the dialog, older or newer: installed "1.2"
						// against server "1.1" still prompts.
						if (!currentVersion.equals(versionEntity.getVernum())) {
							showNewVersionDialog();
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}

		}.execute();
	}

	/**
	 * 弹出是否更新新版本ihaigo对话框
	 */
	protected void showNewVersionDialog() {
		// Under status "2" the cancel button exits the app instead of just closing, and the
		// confirm button downloads while leaving the dialog open; under other statuses confirm
		// downloads and dismisses.
		if("2".equals(versionEntity.getStatus())){
			okText = "确定";
			cancelText = "退出";
		}
		UIUtils.showConfirm(this, versionEntity.getVertitle(),
				versionEntity.getDescription(), okText,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						downloadFile();
						if("是".equals(okText)){
							UIUtils.dismissConfirmDialog();
						}
					}
				}, cancelText, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if("退出".equals(cancelText)){
							stopService(new Intent(
									"com.kc.ihaigo.service.AddressService"));
							finish();
							System.exit(0);
						}
						UIUtils.dismissConfirmDialog();
					}
				});
		// Consuming every key, back included, means the dialog closes only through its buttons.
		UIUtils.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return true;
			}
		});
	}

	/**
	 * 下载新版本安装包
	 */
	private void downloadFile() {
		// Every download targets this one fixed file under SDCARD_APP_PATH.
		final String fileUrl = DBUtils.SDCARD_APP_PATH + "/" + "ihaigo.apk";
		new LoadTask() {
			protected Object doInBackground(Object... object) {
				String url = versionEntity.getWebsite();
				return CustomerHttpClient.downloadFile(url, fileUrl);
			}

			protected void onPostExecute(Object object) {
				super.onPostExecute(object);
				// The installer notification is posted only for a successful download that passes
				// the signature check; otherwise the in-progress notification remains.
				boolean downloaded = (Boolean) object;
				if (downloaded && isSignedAsInstalledApp(fileUrl)) {
					showDownloadNotification(fileUrl, downloaded);
				}
			}
		}.execute();
		// Runs as soon as the task starts, before the download ends; a later success replaces it
		// because both use id 1.
		showDownloadNotification(fileUrl, false);
	}

	/**
	 * 校验安装包与当前应用包名及签名一致
	 */
	private boolean isSignedAsInstalledApp(String apkPath) {
		PackageManager pm = getPackageManager();
		// Reads the package name and signing certificates from the downloaded archive without
		// installing it.
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_SIGNATURES);
		// Rejects an archive that cannot be parsed, carries no signatures or declares another
		// package name.
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element in order, so the archive must carry the
			// installed app's signatures in the same order.
			return Arrays.equals(installedInfo.signatures,
					archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 显示下载完成推送
	 */
	private void showDownloadNotification(String path, boolean downloaded) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification();
		n.icon = R.drawable.ic_launcher;
		n.tickerText = downloaded ? "新版ihaigo下载完成！" : "正在下载新版ihaigo！";
		n.when = System.currentTimeMillis();
		n.flags = Notification.FLAG_AUTO_CANCEL;
		n.defaults = Notification.DEFAULT_SOUND;
		PendingIntent pendingIntent;
		if (downloaded) {
			// A finished download clears the stored user id and the login flag before building the
			// installer intent.
			Config.setUserId(this, "");
			Settings.setBoolean(false, this, "is_login");
			Uri uri = Uri.fromFile(new File(path));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			// FLAG_CANCEL_CURRENT with request code 0 replaces the in-progress pending intent; the
			// finished notification opens the installer for the file URI, while the in-progress
			// one holds an empty intent.
			pendingIntent = PendingIntent.getActivity(getApplicationContext(),
					0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		} else {
			pendingIntent = PendingIntent.getActivity(getApplicationContext(),
					0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
		}
		n.setLatestEventInfo(getApplicationContext(), downloaded ? "新版ihaigo下载完成！"
				: "正在下载新版ihaigo！", path, pendingIntent);
		// The fixed id 1 makes each post replace the previous one, and FLAG_AUTO_CANCEL removes it
		// when tapped.
		nm.notify(1, n);
	}
}
