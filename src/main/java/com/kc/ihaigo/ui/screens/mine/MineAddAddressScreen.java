/*
 * Shows a form for one shipping address and creates, edits or deletes it, with behavior chosen by
 * the integer "data" intent extra. onCreate reads the user id. initData then sets the titles and,
 * for type 1, copies the fields of the passed AddressInfo. initView binds the widgets and fills
 * and locks them. onClick and onKeyDown route the title buttons, back key, area picker and
 * checkbox. check validates the fields and hands them to addAddressToService or updateAddressInfo,
 * which post inside a LoadTask and navigate back through ScreenManager when the server code is
 * "1". STATUS, IS_EDIT and HAS_CHANGE carry state between clicks and these requests.
 */
package com.kc.ihaigo.ui.screens.mine;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.lib.model.mine.AddressInfo;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.screens.shopcar.ShippingAddressScreen;
import com.kc.ihaigo.ui.screens.shopcar.ShopCarConfirmScreen;
import com.kc.ihaigo.ui.utils.CheckUtil;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.utils.address.CityPicker;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加或编辑收货信息 1:管理页面来编辑 2：确认页面来添加 3：运送地区来添加 4:返回结果给上一个页面
 * 
 */
public class MineAddAddressScreen extends Activity implements View.OnClickListener {
	// 标题栏
	private MySearchTitle mTitleLayout;
	/**
	 * Created in onCreate for this activity; every exit from the screen, on success or on back,
	 * goes through it.
	 */
	private ScreenManager mScreenManager;
	// 联系人
	private EditText mContacts;
	// 电话
	private EditText mContactNumber;
	// 地区选择
	private TextView mAreaSelection;
	// 详细地址
	private EditText mDetailedAddress;
	// 设置地址状态
	private CheckBox mSettingsAddressStatus;
	// 邮政编码
	private EditText mPostalCode;
	// 区域选择layout
	private RelativeLayout selectLayout;
	// 城市选择器
	private CityPicker cityPicker = Config.cityPicker;
	// 确定按钮
	private Button okBtn;

	// 删除按钮
	private Button mDeleteBtn;

	// 取消按钮
	private Button cancelBtn;
	// 用户id
	private String USER_ID;
	/**
	 * Row holding the default-address checkbox; initView hides it for type 2, where STATUS is
	 * already forced to 2.
	 */
	private LinearLayout statusLayout;
	// 修改对象
	private AddressInfo updateAddress;

	/**
	 * These five strings are filled only for type 1, from the passed AddressInfo, and initView
	 * copies them into the fields.
	 */
	private String contactsStr;
	private String contactNumberStr;
	private String areaStr;
	private String addressStr;
	private String postalCodeStr;

	// 是否点击编辑
	private boolean IS_EDIT = false;
	// 设置默认地址的状态 单选框，如果选上 表示要设定为默认地址 传给后台就是2
	private int STATUS = 1;
	// 打开界面的类型 1:编辑已有地址 2、3、4:从其他界面来添加 其他:从管理界面来添加
	private int DATA_TYPE;

	/**
	 * Request code given to returnResult, together with result 1, when the screen was opened as
	 * type 4.
	 */
	public static final int MINE_ADD_ADDRESS_SCREEN = 1025;

	/**
	 * Status string of the edited address: "2" checks the box and gives STATUS 2, "1" unchecks it,
	 * and any other value leaves the box as laid out while STATUS stays 1.
	 */
	private String statusStr;

	// 浏览状态下改动了默认地址的单选框 返回时需要提交修改
	private boolean HAS_CHANGE = false;

	private int SHOW_DEFALUT_BTN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initTitle must run before initData, which sets texts on mTitleLayout, and initData
		// before initView, which reads DATA_TYPE and the copied strings.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_add_receving_address_info);
		mScreenManager = new ScreenManager(MineAddAddressScreen.this);
		this.USER_ID = Config.getUserId(this);
		initTitle();
		initData();
		initView();
	}

	private void initTitle() {
		mTitleLayout = (MySearchTitle) findViewById(R.id.screen_add_receving_address_info_title);
		// Both title buttons are handled in this class's onClick, keyed by their view ids.
		mTitleLayout.setLeftListener(this);
		mTitleLayout.setRightListener(this);
	}

	/**
	 * 初始化数据 根据不同的情况 显示不一样的标题等数据
	 */
	private void initData() {
		// 获取从上一个界面传过来的type
		DATA_TYPE = getIntent().getIntExtra("data", 0);
		// 如果是1 从管理界面过来编辑
		if (DATA_TYPE == 1) {
			// Type 1 expects an AddressInfo under "addressinfo". The right button starts as 编辑 and
			// is used to switch the form into edit mode.
			mTitleLayout.setSingleTextTtile("收货地址");
			mTitleLayout.setRightBtnText("编辑");
			updateAddress = (AddressInfo) getIntent().getExtras()
					.getSerializable("addressinfo");
			this.contactsStr = updateAddress.getContact();
			this.contactNumberStr = updateAddress.getContactNumber();
			this.areaStr = updateAddress.getArea();
			this.addressStr = updateAddress.getAddress();
			this.postalCodeStr = updateAddress.getPostalCode();
			this.statusStr = updateAddress.getStatus();
			// Maps the server status to the checkbox value: "2" gives 2, and anything else, null
			// included, gives 1.
			STATUS = "2".equals(statusStr) ? 2 : 1;
		} else if (DATA_TYPE == 2) {
			// 如果是2 从确认界面过来
			mTitleLayout.setRightBtnText("完成");
			mTitleLayout.setSingleTextTtile("添加地址");
			// The checkbox row is hidden for this type, so a new address added from the confirm
			// page is always sent with status 2.
			STATUS = 2;
		} else {
			// Covers types 3 and 4, and 0 when the extra is missing; STATUS keeps its initial 1
			// until the checkbox is ticked.
			mTitleLayout.setRightBtnText("完成");
			mTitleLayout.setSingleTextTtile("添加地址");
		}
	}

	private void initView() {
		mContacts = (EditText) findViewById(R.id.screen_add_receving_address_info_contacts);
		mContactNumber = (EditText) findViewById(R.id.screen_add_receving_address_info_contact_number);
		mAreaSelection = (TextView) findViewById(R.id.screen_add_receving_address_info_area_selection);
		mDetailedAddress = (EditText) findViewById(R.id.screen_add_receving_address_info_detailed_address);
		statusLayout = (LinearLayout) findViewById(R.id.setting_defalut_addr);
		mPostalCode = (EditText) findViewById(R.id.screen_add_receving_address_info_postalCode);
		mSettingsAddressStatus = (CheckBox) findViewById(R.id.screen_add_receving_address_info_settings_address_status);
		selectLayout = (RelativeLayout) findViewById(R.id.screen_add_receving_address_select_layout);
		// Replaces the picker taken from Config with the one in this layout; the ok button reads
		// the city from this instance.
		cityPicker = (CityPicker) findViewById(R.id.citypicker);
		okBtn = (Button) findViewById(R.id.screen_add_receving_address_select_ok_btn);
		okBtn.setOnClickListener(this);
		cancelBtn = (Button) findViewById(R.id.screen_add_receving_address_select_cancel_btn);
		cancelBtn.setOnClickListener(this);
		mDeleteBtn = (Button) findViewById(R.id.screen_add_receving_address_delelte_btn);
		mDeleteBtn.setOnClickListener(this);

		// The picker panel stays hidden until the area text is tapped.
		selectLayout.setVisibility(View.GONE);
		// 删除按钮先隐藏 编辑时才显示
		mDeleteBtn.setVisibility(View.GONE);

		if (DATA_TYPE == 2) {
			statusLayout.setVisibility(View.GONE);
		} else {
			statusLayout.setVisibility(View.VISIBLE);
		}
		mAreaSelection.setOnClickListener(this);
		mSettingsAddressStatus.setOnClickListener(this);
		// For an existing address the fields are filled and then locked. noCanEdit leaves the
		// checkbox active, which is why a toggle in view mode is tracked by HAS_CHANGE.
		if (DATA_TYPE == 1) {
			mContacts.setText(contactsStr);
			mContactNumber.setText(contactNumberStr);
			mAreaSelection.setText(areaStr);
			mDetailedAddress.setText(addressStr);
			mPostalCode.setText(postalCodeStr);
			if ("1".equals(statusStr)) {
				this.mSettingsAddressStatus.setChecked(false);
			} else if ("2".equals(statusStr)) {
				this.mSettingsAddressStatus.setChecked(true);
			}
			noCanEdit();

		}
	}

	@Override
	public void onClick(View v) {
		String area;
		switch (v.getId()) {
		case R.id.layout_search_title_return_btn:
			if (DATA_TYPE == 1) {
				// 判断默认地址是否有改动
				if (HAS_CHANGE) {
					// Only the default checkbox was changed while viewing, so the whole form is
					// validated and sent through updateAddressInfo, which navigates back on
					// success. Without a change, the screen leaves without a request.
					check(true);
				} else {
					mScreenManager
							.showReturn(MineManagerRecevingAddressScreen.class);
				}
			} else if (DATA_TYPE == 2) {
				mScreenManager.showReturn(ShopCarConfirmScreen.class);
			} else if (DATA_TYPE == 3) {
				mScreenManager.showReturn(ShippingAddressScreen.class);
			} else if (DATA_TYPE == 4) {
				// Type 4 hands result 1 with request code 1025 back to the caller instead of
				// opening a named screen.
				mScreenManager.returnResult(1,
						MINE_ADD_ADDRESS_SCREEN);
			} else {
				mScreenManager
						.showReturn(MineManagerRecevingAddressScreen.class);
			}
			break;
		case R.id.layout_search_title_right_btn:
			// For type 1 this button toggles. The first tap unlocks the fields and relabels it 保存,
			// and the next tap locks them and saves. Other types always create a new address.
			if (DATA_TYPE == 1) {
				// 判断是否点击过编辑
				if (IS_EDIT) {
					noCanEdit();
					IS_EDIT = false;
					// The full save already sends the current STATUS, so a pending checkbox change
					// needs no separate submission.
					HAS_CHANGE = false;
					// 编辑后的处理
					check(true);

				} else {
					mTitleLayout.setRightBtnText("保存");
					CanEdit();
					IS_EDIT = true;
				}
			} else {
				check(false);
			}
			break;
		case R.id.screen_add_receving_address_info_area_selection: // 地区选择
			// Opens the picker panel and hides the soft keyboard so the keyboard does not cover
			// it.
			selectLayout.setVisibility(View.VISIBLE);
			// 隐藏软键盘
			UIUtils.hideKeyBoard(this);
			break;
		case R.id.screen_add_receving_address_info_settings_address_status: // 设置为默认地址
			if (DATA_TYPE == 1) {
				if (!IS_EDIT) {
					// Only a toggle outside edit mode marks a pending change; in edit mode the
					// save tap submits STATUS anyway.
					HAS_CHANGE = true;
				}
			}
			// STATUS follows the checkbox after each tap: checked sends 2 (default address),
			// unchecked sends 1.
			if (mSettingsAddressStatus.isChecked()) {
				STATUS = 2;
			} else {
				STATUS = 1;
			}
			break;
		case R.id.screen_add_receving_address_delelte_btn: // 删除按钮
			deleteAddress();
			break;
		case R.id.screen_add_receving_address_select_cancel_btn: // 地区选择里的cancel按钮
			selectLayout.setVisibility(View.GONE);
			break;
		case R.id.screen_add_receving_address_select_ok_btn: // 地区选择里的ok按钮
			// Copies the picker's current city string into the area text; cancel closes the panel
			// and keeps the earlier text.
			area = cityPicker.getCity_string();
			mAreaSelection.setText(area);
			selectLayout.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 
	 * @param HAS_MODIFIED
	 * 
	 *            是否点击了编辑按钮或者是默认地址的单选框 true：编辑后的处理 false：新增地址时的处理
	 */
	private void check(boolean HAS_MODIFIED) {

		// 联系人
		String contacts = mContacts.getText().toString();
		// Fields are checked in form order, and the first empty one shows a toast and stops. The
		// phone number must also pass CheckUtil.isMobileNo. Nothing is sent until all five fields
		// pass.
		if ("".equals(contacts) || contacts == null) {
			UIUtils.toastLong(this, "联系人不能为空！");
			return;
		}
		// 电话
		String contactNumber = mContactNumber.getText().toString();
		if ("".equals(contactNumber) || contactNumber == null) {
			UIUtils.toastLong(this, "手机号码不能为空！");
			return;
		}
		if (!CheckUtil.isMobileNo(contactNumber)) {
			UIUtils.toastLong(this, "请输入正确的手机号码！");
			return;
		}
		// 地区选择
		String area = mAreaSelection.getText().toString();
		if ("".equals(area) || area == null) {
			UIUtils.toastLong(this, "所在地区不能为空！");
			return;
		}
		// 详细地址
		String detailedAddress = mDetailedAddress.getText().toString();
		if ("".equals(detailedAddress) || detailedAddress == null) {
			UIUtils.toastLong(this, "详细地址不能为空！");
			return;
		}
		// 邮政编码
		String postalCode = mPostalCode.getText().toString();
		if ("".equals(postalCode) || postalCode == null) {
			UIUtils.toastLong(this, "邮编不能为空！");
			return;
		}
		// true updates the address loaded for type 1, using updateAddress's id; false posts a new
		// address.
		if (HAS_MODIFIED) {
			// 修改地址
			updateAddressInfo(contacts, contactNumber, area, detailedAddress,
					postalCode);
		} else {
			// 添加新的地址
			addAddressToService(contacts, contactNumber, area,
					detailedAddress, postalCode);
		}

	}

	/**
	 * 添加新的地址到服务器 返回码 1：添加成功
	 */
	private void addAddressToService(final String contacts,
			final String contactNumber, final String area,
			final String detailedAddress, final String postalCode) {
		// The POST runs in doInBackground and its result reaches onPostExecute, which decides
		// where to go.
		new LoadTask(this, "添加中...") {

			@Override
			protected Object doInBackground(Object... params) {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("contact", contacts));
				param.add(new BasicNameValuePair("contactNumber",
						contactNumber));
				param.add(new BasicNameValuePair("area", area));
				param.add(new BasicNameValuePair("address", detailedAddress));
				param.add(new BasicNameValuePair("postalCode", postalCode));
				// STATUS is read when the request is built, so the latest checkbox tap is what
				// gets sent.
				param.add(new BasicNameValuePair("status", STATUS + ""));
				String url = "https://api.shop.example/v2/usercenter/" + USER_ID
						+ "/addresses";
				Log.i("添加地址到服务器", "url=" + url);
				return CustomerHttpClient.post(url, param, null);
			}

			protected void onPostExecute(Object result) {

				// A null result skips straight to dismissing the dialog, leaving the user on the
				// form. A code other than "1" shows 添加失败, and JSON errors are only printed.
				if (result != null) {
					try {
						Log.i("添加地址到服务器", result.toString());
						JSONObject jsonObject = new JSONObject(
								result.toString());
						String code = jsonObject.getString("code");
						if ("1".equals(code)) {
							if (DATA_TYPE == 1) {
								mScreenManager
										.showReturn(
												MineManagerRecevingAddressScreen.class,
												1);
							} else if (DATA_TYPE == 2) {
								// The confirm page receives an AddressInfo built from the
								// submitted fields, without an id or status.
								AddressInfo addressinfo = new AddressInfo();
								addressinfo.setContact(contacts);
								addressinfo.setContactNumber(contactNumber);
								addressinfo.setArea(area);
								addressinfo.setAddress(detailedAddress);
								addressinfo.setPostalCode(postalCode);
								mScreenManager
										.showReturnAddAddressToShopCarConfirm(addressinfo);

							} else if (DATA_TYPE == 3) {
								AddressInfo addressinfo = new AddressInfo();
								addressinfo.setContact(contacts);
								addressinfo.setContactNumber(contactNumber);
								addressinfo.setArea(area);
								addressinfo.setAddress(detailedAddress);
								addressinfo.setPostalCode(postalCode);
								mScreenManager.showReturn(
										ShippingAddressScreen.class,
										1);
							} else { // 4及其他：从管理界面来添加
								mScreenManager
										.showReturn(
												MineManagerRecevingAddressScreen.class,
												1);
							}
						} else {
							UIUtils.toastShort(MineAddAddressScreen.this,
									"添加失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// Runs on every path, including null results and JSON errors, so the loading
				// dialog never stays up.
				UIUtils.dismissLoadingDialog();
			};
		}.execute();
	}

	/**
	 * 修改地址 返回码 1：修改成功 2：修改失败
	 */
	private void updateAddressInfo(final String contacts,
			final String contactNumber, final String area,
			final String detailedAddress, final String postalCode) {

		// The URL ends with updateAddress's id, so this request only works when an AddressInfo was
		// passed in, which happens for type 1.
		new LoadTask(this, "保存中....") {
			@Override
			protected Object doInBackground(Object... params) {
				// 请求url
				String url = "https://api.shop.example/v2/usercenter/" + USER_ID
						+ "/addresses/" + updateAddress.getId();
				// 请求参数
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				// 联系人
				param.add(new BasicNameValuePair("contact", contacts));
				// 电话
				param.add(new BasicNameValuePair("contactNumber",contactNumber));
				// 地区选择
				param.add(new BasicNameValuePair("area", area));
				// 详细地址
				param.add(new BasicNameValuePair("address", detailedAddress));
				// 邮政编码
				param.add(new BasicNameValuePair("postalCode", postalCode));
				// 地址状态
				param.add(new BasicNameValuePair("status", STATUS + ""));
				Log.i("修改地址到服务器", "url=" + url);
				// POST方式 url 请求参数 cookie
				return CustomerHttpClient.post(url, param, Config.cookie);
			}

			@Override
			protected void onPostExecute(Object result) {

				if (result != null) {
					Log.i("修改地址", result.toString());
					if (!"".equals(result)) {

						try {
							JSONObject jso = new JSONObject(result.toString());
							String code = jso.getString("code");
							// Code "1" shows a toast and returns to the management list with 1.
							// Code "2" shows a failure toast and stays on the form. Any other code
							// is silent.
							if ("1".equals(code)) {
								UIUtils.toastShort(MineAddAddressScreen.this,
										"修改成功");
								mScreenManager
										.showReturn(
												MineManagerRecevingAddressScreen.class,
												1);
							} else if ("2".equals(code)) {
								UIUtils.toastShort(MineAddAddressScreen.this,
										"修改失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				UIUtils.dismissLoadingDialog();
			};
		}.execute();
	}

	/**
	 * 删除地址
	 */
	private void deleteAddress() {

		// The delete button only becomes visible through CanEdit, which means a type 1 address in
		// edit mode, so updateAddress is set here.
		new LoadTask(this, "删除中...") {
			@Override
			protected Object doInBackground(Object... params) {
				// 请求url
				String url = "http://api.shop.example/v2/usercenter/" + USER_ID
						+ "/addresses/" + updateAddress.getId();
				// DELETE方式
				return CustomerHttpClient.deleteData(url);
			}

			@Override
			protected void onPostExecute(Object result) {

				if (result != null) {

					try {
						JSONObject jso = new JSONObject(result.toString());
						String code = jso.getString("code");
						// The codes are handled as in the update: "1" returns to the list with 1,
						// "2" shows a failure toast and stays, and other codes do nothing.
						if ("1".equals(code)) {
							UIUtils.toastShort(MineAddAddressScreen.this,
									"删除成功");
							mScreenManager.showReturn(
									MineManagerRecevingAddressScreen.class,
									1);
						} else if ("2".equals(code)) {
							UIUtils.toastShort(MineAddAddressScreen.this,
									"删除失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				UIUtils.dismissLoadingDialog();
			};
		}.execute();
	}

	/**
	 * 让界面上的东西都不可以编辑
	 */
	private void noCanEdit() {
		
		// Hides and disables delete, makes the text fields unfocusable and stops the area text
		// from opening the picker; the checkbox is left untouched.
		mDeleteBtn.setVisibility(View.GONE);
		mDeleteBtn.setClickable(false);
		mContacts.setFocusable(false);
		mContactNumber.setFocusable(false);
		mAreaSelection.setClickable(false);

		mDetailedAddress.setFocusable(false);
		mPostalCode.setFocusable(false);

	}

	/**
	 * 让界面上的东西都可以编辑
	 */
	private void CanEdit() {
		mDeleteBtn.setVisibility(View.VISIBLE);
		mDeleteBtn.setClickable(true);
		mContacts.setFocusable(true);
		// setFocusable(false) also clears touch-mode focusability, so each field needs
		// setFocusableInTouchMode(true) again, or taps would not focus it.
		mContacts.setFocusableInTouchMode(true);
		mContactNumber.setFocusable(true);
		mContactNumber.setFocusableInTouchMode(true);
		mAreaSelection.setClickable(true);

		mDetailedAddress.setFocusable(true);
		mDetailedAddress.setFocusableInTouchMode(true);
		mPostalCode.setFocusable(true);
		mPostalCode.setFocusableInTouchMode(true);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// A first, non-repeated back press takes the same routes as the title back button, and
		// returning true consumes it so the activity does not finish on its own.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) { // 按下的如果是BACK，同时没有重复
			if (DATA_TYPE == 1) {
				// 判断默认地址是否有改动
				if (HAS_CHANGE) {
					check(true);
				} else {
					mScreenManager
							.showReturn(MineManagerRecevingAddressScreen.class);
				}
			} else if (DATA_TYPE == 2) {
				mScreenManager.showReturn(ShopCarConfirmScreen.class);
			} else if (DATA_TYPE == 3) {
				mScreenManager.showReturn(ShippingAddressScreen.class);
			} else if (DATA_TYPE == 4) {
				mScreenManager.returnResult(1,
						MINE_ADD_ADDRESS_SCREEN);
			} else {
				mScreenManager
						.showReturn(MineManagerRecevingAddressScreen.class);
			}

		} else {
			// Every other key, and repeated back events, keep the default Activity handling.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
