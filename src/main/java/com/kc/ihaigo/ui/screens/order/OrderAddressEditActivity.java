/*
 * Lets the user view, create, edit or delete one shipping address. onCreate looks up the views,
 * then reads the extra "data" as the starting mode and "info0" as the address. A null address
 * forces edit mode. The title's right button switches between view mode, with fields disabled, and
 * edit mode. Leaving edit mode checks the five text fields, then updates the existing address or
 * posts a new one. A successful add, update or delete returns ORDER_EDIT_ADDRESS_ACTIVITY through
 * ScreenManager, and a CityPicker overlay fills the area field.
 */
package com.kc.ihaigo.ui.screens.order;

import android.app.Activity;
import android.os.Bundle;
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
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.utils.address.CityPicker;
import com.kc.ihaigo.ui.widgets.MySearchTitle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderAddressEditActivity extends Activity implements View.OnClickListener{
	/**
	 * Result code sent through ScreenManager.returnResult after a successful add, update or
	 * delete; OrderAddressManager reloads its list when it receives this value.
	 */
	public static final int ORDER_EDIT_ADDRESS_ACTIVITY=1025;
	private Activity activity;
	private MySearchTitle mTitleLayout;
	// 收货人
	private EditText mContacts;
	// 电话号码
	private EditText mContactNumber;
	// 地区选择
	private TextView mAreaSelection;
	// 详细地址
	private EditText mDetailedAddress;
	private LinearLayout statusLayout;
	// 邮编
	private EditText mPostalCode;
	// 设置默认地址
	private CheckBox mSettingsAddressStatus;
	private Button mDeleteBtn;
	// 选择城市布局
	private RelativeLayout selectLayout;
	// 地区选择布局
	private CityPicker cityPicker=Config.cityPicker;
	private Button okBtn, cancelBtn;
	/**
	 * Read once in onCreate and joined into every request path below.
	 */
	private String USER_ID;
	// 0-查看模式
	// 1-编辑模式
	private int currentMode = 0;
	/**
	 * Null means this screen creates a new address; non-null selects the update request and allows
	 * the delete button to show.
	 */
	private AddressInfo addressInfo;
	private ScreenManager mScreenManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_add_receving_address_info);
		activity=this;
		mScreenManager=new ScreenManager(this);
		USER_ID = Config.getUserId(this);
		// initView must run first, because initViewData writes into the views it looks up.
		initView();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// getExtras() must be non-null here; a missing "data" key gives 0, so the screen opens in
		// view mode.
		currentMode = getIntent().getExtras().getInt("data");
		addressInfo = (AddressInfo) getIntent().getExtras().getSerializable(
				"info0");
		initViewData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mTitleLayout = (MySearchTitle) findViewById(R.id.screen_add_receving_address_info_title);
		mTitleLayout.setSingleTextTtile("添加地址");
		mTitleLayout.setLeftListener(this);
		mTitleLayout.setRightListener(this);
		mContacts = (EditText) findViewById(R.id.screen_add_receving_address_info_contacts);
		mContactNumber = (EditText) findViewById(R.id.screen_add_receving_address_info_contact_number);
		mAreaSelection = (TextView) findViewById(R.id.screen_add_receving_address_info_area_selection);
		mDetailedAddress = (EditText) findViewById(R.id.screen_add_receving_address_info_detailed_address);
		statusLayout=(LinearLayout)findViewById(R.id.setting_defalut_addr);
		mPostalCode = (EditText) findViewById(R.id.screen_add_receving_address_info_postalCode);
		mSettingsAddressStatus = (CheckBox) findViewById(R.id.screen_add_receving_address_info_settings_address_status);
		
		
		selectLayout = (RelativeLayout) findViewById(R.id.screen_add_receving_address_select_layout);
		cityPicker = (CityPicker) findViewById(R.id.citypicker);
		okBtn = (Button) findViewById(R.id.screen_add_receving_address_select_ok_btn);
		okBtn.setOnClickListener(this);
		cancelBtn = (Button) findViewById(R.id.screen_add_receving_address_select_cancel_btn);
		cancelBtn.setOnClickListener(this);
		mDeleteBtn=(Button)findViewById(R.id.screen_add_receving_address_delelte_btn);
		mDeleteBtn.setOnClickListener(this);
		// The picker overlay and delete button start hidden; only the area field opens the overlay
		// and only setViewNomalMode shows the delete button.
		selectLayout.setVisibility(View.GONE);
		mDeleteBtn.setVisibility(View.GONE);
		mAreaSelection.setOnClickListener(this);
		mSettingsAddressStatus.setOnClickListener(this);
	}

	/**
	 * 初始化控件数据
	 */
	private void initViewData() {

		if (addressInfo != null) {
			mContacts.setText(addressInfo.getContact());
			mContactNumber.setText(addressInfo.getContactNumber());
			mAreaSelection.setText(addressInfo.getArea());
			mDetailedAddress.setText(addressInfo.getAddress());
			mPostalCode.setText(addressInfo.getPostalCode());
			mSettingsAddressStatus
					.setChecked("2".equals(addressInfo.getStatus()));
		} else {
			// With no address to show, the screen opens straight into edit mode whatever "data"
			// held.
			currentMode = 1;
		}
		if (currentMode == 0) {
			mTitleLayout.setRightBtnText("编辑");
			setViewNomalMode(false);
		} else if (currentMode == 1) {
			mTitleLayout.setRightBtnText("完成");
			setViewNomalMode(true);
		}
	}

	/**
	 * 设置控件是否可编辑
	 */
	private void setViewNomalMode(boolean isEnable) {
		mContacts.setEnabled(isEnable);
		mContactNumber.setEnabled(isEnable);
		mAreaSelection.setEnabled(isEnable);
		mDetailedAddress.setEnabled(isEnable);
		statusLayout.setEnabled(isEnable);
		mPostalCode.setEnabled(isEnable);
		mSettingsAddressStatus.setEnabled(isEnable);
		// Delete is shown only in edit mode with an existing address, so deleteAddress always has
		// a non-null addressInfo to take the id from.
		mDeleteBtn.setVisibility(isEnable && addressInfo != null ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layout_search_title_return_btn:
			mScreenManager.returnBack();
			break;
		case R.id.layout_search_title_right_btn:
			// View to edit only enables the fields. Edit to view sets mode 0 and the button text
			// before submitData, which puts edit mode back when a field is empty.
			if (currentMode == 0) {
				currentMode = 1;
				mTitleLayout.setRightBtnText("完成");
				setViewNomalMode(true);
			} else if (currentMode == 1) {
				currentMode = 0;
				mTitleLayout.setRightBtnText("编辑");
				submitData();
			}
			break;
		case R.id.screen_add_receving_address_info_area_selection:
			selectLayout.setVisibility(View.VISIBLE);
			// Hides the soft keyboard so it does not cover the picker overlay.
			UIUtils.hideKeyBoard(this);
			break;
		case R.id.screen_add_receving_address_delelte_btn:
			deleteAddress();
			break;
		case R.id.screen_add_receving_address_select_cancel_btn:
			selectLayout.setVisibility(View.GONE);
			break;
		case R.id.screen_add_receving_address_select_ok_btn:
			// OK copies the picker's current city string into the area field; cancel closes the
			// overlay and leaves the field as it was.
			mAreaSelection.setText(cityPicker.getCity_string());
			selectLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 提交数据，判断是添加地址还是修改地址
	 */
	private void submitData() {
		// On failed validation this undoes the switch to view mode that onClick has just made, so
		// the user can keep typing.
		if (checkInput()) {
			if (addressInfo != null) {
				updateAddressInfo();
			} else {
				addAddressToService();
			}
		} else {
			currentMode = 1;
			mTitleLayout.setRightBtnText("完成");
			setViewNomalMode(true);
		}
	}

	/**
	 * 检查数据是否填写完整
	 */
	private boolean checkInput() {
		// Compares exactly with the empty string, so a field that holds only spaces counts as
		// filled.
		if ("".equals(mContacts.getText().toString())
				|| "".equals(mContactNumber.getText().toString())
				|| "".equals(mAreaSelection.getText().toString())
				|| "".equals(mDetailedAddress.getText().toString())
				|| "".equals(mPostalCode.getText().toString())) {
			return false;
		}
		return true;
	}

	/**
	 * 添加地址
	 */
	private void addAddressToService() {

		new LoadTask(activity,"添加中...") {

			@Override
			protected Object doInBackground(Object... params) {
				// Posts to the user's address collection; unlike the update request, null is
				// passed as the third argument instead of Config.cookie.
				String url ="https://api.shop.example/api2/usercenter/"+ USER_ID
				+ "/addresses";

				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("contact", mContacts.getText().toString()));
				pairs.add(new BasicNameValuePair("contactNumber", mContactNumber.getText()
						.toString()));
				pairs.add(new BasicNameValuePair("area",
						mAreaSelection.getText().toString()));
				pairs.add(new BasicNameValuePair("address",
						mDetailedAddress.getText().toString()));
				pairs.add(new BasicNameValuePair("postalCode", mPostalCode
						.getText().toString()));
				pairs.add(new BasicNameValuePair("status", mSettingsAddressStatus
						.isChecked() ? "2" : "1"));

				return CustomerHttpClient.post(url, pairs, null);
			}

			@Override
			protected void onPostExecute(Object result) {
				// A null result does nothing but close the dialog, and an unparseable one only
				// prints the stack trace; in both cases the user stays on this screen with no
				// message.
				if(result!=null){
				try {
					JSONObject object = new JSONObject(result.toString());
					String code = object.getString("code");
					// Code "1" returns to the caller; any other code shows the add-failed toast.
					if("1".equals(code)){
							mScreenManager.returnResult(1,
									ORDER_EDIT_ADDRESS_ACTIVITY);
					}else {
						UIUtils.toastShort(activity, "添加失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
				// Runs on every path, including null results and JSON errors, so the loading
				// dialog never stays open.
				UIUtils.dismissLoadingDialog();
			}

		}.execute();
	}

	/**
	 * 修改地址地址
	 */
	private void updateAddressInfo() {

		new LoadTask(this,"保存中....") {
			@Override
			protected Object doInBackground(Object... params) {
				// Appends the address id to the collection path; this method runs only when
				// addressInfo is non-null.
				String url ="https://api.shop.example/api2/usercenter/"+ USER_ID
				+ "/addresses/" + addressInfo.getId();
				
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();

				pairs.add(new BasicNameValuePair("contact", mContacts.getText().toString()));
				pairs.add(new BasicNameValuePair("contactNumber", mContactNumber.getText()
						.toString()));
				pairs.add(new BasicNameValuePair("area",
						mAreaSelection.getText().toString()));
				pairs.add(new BasicNameValuePair("address",
						mDetailedAddress.getText().toString()));
				pairs.add(new BasicNameValuePair("postalCode", mPostalCode
						.getText().toString()));
				pairs.add(new BasicNameValuePair("status", mSettingsAddressStatus
						.isChecked() ? "2" : "1"));

				return CustomerHttpClient.post(url, pairs, Config.cookie);
			}

			@Override
			protected void onPostExecute(Object result) {

				// An empty-string result is skipped as well as null.
				if (result != null && !"".equals(result)) {
					try {
						String resultInfo = result.toString();
						JSONObject object = new JSONObject(resultInfo);
						String code = object.getString("code");
						if("1".equals(code)){
							UIUtils.toastShort(activity, "修改成功");
							mScreenManager.returnResult(1,
									ORDER_EDIT_ADDRESS_ACTIVITY);
						}else if("2".equals(code)){
							UIUtils.toastShort(activity, "修改失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				UIUtils.dismissLoadingDialog();
			}

		}.execute();
	}

	/**
	 * 删除地址
	 */
	private void deleteAddress() {
		new LoadTask(this,"删除中...") {

			@Override
			protected Object doInBackground(Object... params) {
				// Same path as the update request, sent through CustomerHttpClient.deleteData.
				String url ="http://api.shop.example/api2/usercenter/"+ USER_ID
				+ "/addresses/" + addressInfo.getId();
				return CustomerHttpClient.deleteData(url);
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					try {
						String resultInfo = result.toString();
						JSONObject object = new JSONObject(resultInfo);
						String code = object.getString("code");
						if("1".equals(code)){

							// The result is returned before the success toast is shown.
							mScreenManager.returnResult(1,
									ORDER_EDIT_ADDRESS_ACTIVITY);
							UIUtils.toastShort(activity, "删除成功");
						}else if("2".equals(code)){
							UIUtils.toastShort(activity, "删除失败");
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				UIUtils.dismissLoadingDialog();
			}
		}.execute();
	}
}
