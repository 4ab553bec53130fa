/*
 * Activity that shows and edits the signed-in user's profile: nickname, introduction, sex, avatar
 * and phone-binding status. Every onResume calls getUserInfo, which fetches the profile, stores it
 * in the string fields and fills the views. Choosing a sex posts all stored fields at once through
 * updateUser. Nickname and introduction open separate editors with a UserInfos snapshot. An avatar
 * picked from the camera (scan, MediaStore lookup, crop, save) or the gallery (path lookup) goes
 * through uploadPhoto and then updateImgUrl. All network calls run in LoadTask subclasses, and
 * their onPostExecute touches the views and fields on the UI thread.
 */
package com.kc.ihaigo.ui.screens.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kc.ihaigo.BackCall;
import com.kc.ihaigo.R;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.exception.Logger;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.lib.model.UserInfos;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.ContaierActivity;
import com.kc.ihaigo.ui.utils.DialogUtil;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.MySearchTitle;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料
 * 
 */
public class MineEditUserInfo extends Activity implements View.OnClickListener {
	private ScreenManager mScreenManager;

	private MySearchTitle mTitleLayout;

	private ImageView userinfoHeadIcon;
	private ImageView userinfoSexIcon;
	private TextView userinfoName;
	private TextView userinfoIntru;
	private TextView bingdingStatus;
	private String USER_ID;
	/**
	 * Profile values last loaded by getUserInfo; updateUser always sends nickName, sex and
	 * introduce together, so a sex change resends whatever the other two hold at that moment.
	 */
	private String nickName;
	private String introduce;
	private String sex;
	private String mobile;
	/**
	 * Avatar URL from the server; updateImgUrl replaces it only after a successful update, and
	 * updateUser omits headPortrait when it is the empty string.
	 */
	private String head_image_url;
	private String statusflag;
	private Bitmap photo;
	private String saveDir;
	private File savePicInLocal;
	private File file;
	private Bitmap drawablebitmap;

	/**
	 * Set by the GALLERY branch of onActivityResult; updateImgUrl decodes this path when it
	 * receives no bitmap.
	 */
	private String imagePath = "";

	/**
	 * Request codes that onActivityResult uses to tell the gallery, camera and crop results apart.
	 */
	private static final int GALLERY = 2929;
	/**
	 * Camera state written by openCamera and read back in onActivityResult, since the camera
	 * result intent does not carry the file location.
	 */
	private Uri photoUriInMedia = null;
	private String mPhotoPath;
	private Uri mPhotoOnSDCardUri;
	private File mPhotoFile;
	private String fileName;
	// 拍照
	private static final int CAMERA = 30339;
	public static final int CAMERA_RESULT_CUT_OVER = 999;
	private static final int CAMERA_RESULT_CUT = 888;
	private CustomerHttpClient mhttpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_edit_userinfo);
		mScreenManager = new ScreenManager(this);
		// Read once here; every request URL below is built from this id.
		USER_ID = Config.getUserId(this);
		initTitle();
		initData();
		initView();
	}

	private void initTitle() {
		mTitleLayout = (MySearchTitle) findViewById(R.id.activity_mine_edit_userinfo_title);
		mTitleLayout.setSingleTextTtile("个人资料");
		mTitleLayout.setLeftListener(this);
		mTitleLayout.setShowOrHideRightBtn(false);
	}

	private void initData() {

	}

	private void initView() {
		bingdingStatus = (TextView) findViewById(R.id.activity_mine_edit_userinfo_bingding_status);
		userinfoIntru = (TextView) findViewById(R.id.activity_mine_edit_userinfo_intru);
		userinfoName = (TextView) findViewById(R.id.activity_mine_edit_userinfo_name);
		userinfoHeadIcon = (ImageView) findViewById(R.id.activity_mine_edit_userinfo_head_icon);
		userinfoSexIcon = (ImageView) findViewById(R.id.activity_mine_edit_userinfo_sex_icon);
		findViewById(R.id.activity_mine_edit_userinfo_user_bingding)
				.setOnClickListener(this);
		findViewById(R.id.activity_mine_edit_userinfo_user_header)
				.setOnClickListener(this);
		findViewById(R.id.activity_mine_edit_userinfo_user_introduce)
				.setOnClickListener(this);
		findViewById(R.id.activity_mine_edit_userinfo_user_nickName)
				.setOnClickListener(this);
		findViewById(R.id.activity_mine_edit_userinfo_user_sex)
				.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("个人资料");
		MobclickAgent.onResume(this);
		// Runs on every resume, so returning from the nickname or introduction editor reloads the
		// edited values from the server.
		getUserInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 头像
		case R.id.activity_mine_edit_userinfo_user_header:
			// 回调用法
			BackCall photoBackCall = new BackCall() {
				@Override
				public void deal(int whichButton, Object... obj) {
					switch (whichButton) {
					case R.id.dialog_user_photo:
						((Dialog) obj[0]).dismiss();
						// The photo file is created on external storage, so the camera is only
						// started when that storage is mounted.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							openCamera();
						} else {
							Toast.makeText(MineEditUserInfo.this, "请检查手机是否有SD卡",
									Toast.LENGTH_LONG).show();
						}
						break;

					case R.id.dialog_user_Album:
						((Dialog) obj[0]).dismiss();
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							// Generic image picker; its result arrives in onActivityResult under
							// GALLERY.
							Intent intent = new Intent(
									Intent.ACTION_GET_CONTENT, null);
							intent.setType("image/*");
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							intent.putExtra("return-data", true);
							startActivityForResult(Intent.createChooser(intent,
									"请选择相片"), GALLERY);
						}
						break;
					default:
						break;
					}
				}
			};
			DialogUtil.showUserPhotoDialog(this, photoBackCall, null);
			break;
		// 昵称
		case R.id.activity_mine_edit_userinfo_user_nickName:
			// The editor screen gets a snapshot of the current values; the change shows up here
			// through getUserInfo on resume.
			UserInfos user = new UserInfos(nickName, introduce, sex, head_image_url);
			mScreenManager.showUserInfo(MineEditNickNameActivity.class, user);
			break;
		// 性别
		case R.id.activity_mine_edit_userinfo_user_sex:
			BackCall sexBackCall = new BackCall() {
				@Override
				public void deal(int whichButton, Object... obj) {
					switch (whichButton) {
					case R.id.dialog_user_man:
						((Dialog) obj[0]).dismiss();
						// "1" and "2" are the same codes that getUserInfo maps to the man and
						// woman icons; the change is sent to the server at once.
						sex = "1";
						updateUser();
						break;

					case R.id.dialog_user_woman:
						((Dialog) obj[0]).dismiss();
						sex = "2";
						updateUser();
						break;
					default:
						break;
					}
				}
			};
			DialogUtil.showUserSexDialog(this, sexBackCall, null);
			break;
		// 介绍
		case R.id.activity_mine_edit_userinfo_user_introduce:
			UserInfos userinfo = new UserInfos(nickName, introduce, sex, head_image_url);
			mScreenManager.showUserInfo(MineEditIntroductionActivity.class, userinfo);
			break;
		// 绑定
		case R.id.activity_mine_edit_userinfo_user_bingding:
			// Chooses by the label that getUserInfo wrote; before that label is set, neither text
			// matches and the tap does nothing.
			if ("未绑定".equals(bingdingStatus.getText().toString().trim())) {
				mScreenManager.show(MineBingdingTelActivity.class);
			} else if ("已绑定".equals(bingdingStatus.getText().toString().trim())) {
				mScreenManager.show(MineUpdateBingdingTelFirstActivity.class);
			}
			break;
		case R.id.layout_search_title_return_btn:
			// Same target as the hardware back key in onKeyDown.
			mScreenManager.showReturn(ContaierActivity.class, 4);
			break;
		}
	}

	/**
	 * 调用相机
	 */
	private void openCamera() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The file is named by the current time in milliseconds, so each shot gets a new file
			// in the external storage root.
			mPhotoPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + System.currentTimeMillis()
					+ ".jpg";
			mPhotoFile = new File(mPhotoPath);
			if (!mPhotoFile.exists()) {
				mPhotoFile.createNewFile();
			}
			mPhotoOnSDCardUri = Uri.fromFile(mPhotoFile);
			// EXTRA_OUTPUT makes the camera write the full image into mPhotoFile; the result comes
			// back as CAMERA_RESULT_CUT.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoOnSDCardUri);
			startActivityForResult(intent, CAMERA_RESULT_CUT);
		} catch (Exception e) {
			Log.e("test!!!!!", e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 拍照
		case CAMERA_RESULT_CUT: {
			// Asks the media scanner to index the new photo so the MediaStore query below can find
			// it.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					mPhotoOnSDCardUri);
			sendBroadcast(intent);

			try {
				// 这里需要等待一会儿，保证数据库存储完毕
				Thread.sleep(2 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// 获取存储到媒体库的照片的uri，供裁剪时使用
			// content://media/external/images/media/
			Uri systemImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			ContentResolver resolver = this.getContentResolver();
			// Looks the photo up by its file name; if several rows match, moveToLast takes the
			// last one, and the first column is read as the row id used to build the content URI
			// for cropping.
			Cursor cursor = resolver.query(systemImageUri, null,
					"_display_name=" + "'" + mPhotoFile.getName() + "'", null,
					null);
			if (null != cursor && cursor.getCount() > 0) {
				cursor.moveToLast();
				long imageId = cursor.getLong(0);
				photoUriInMedia = ContentUris.withAppendedId(systemImageUri,
						imageId);
				cursor.close();
				cutMore(photoUriInMedia);
			} else {
				// No matching media row: the user is asked to retake, and the method returns
				// without reaching super.onActivityResult.
				UIUtils.toastShort(this.getApplicationContext(), "请重新拍照");
				return;
			}
			break;
		}
		case CAMERA_RESULT_CUT_OVER:
			// Because cutMore asks for return-data, the cropped image arrives as a Bitmap under
			// the "data" extra.
			if (data != null && resultCode == RESULT_OK && data.getParcelableExtra("data") != null) {
				Bundle bundle = data.getExtras();
				Bitmap bitmap = (Bitmap) bundle.get("data");
				// uploadPhoto works from a file path, so the cropped bitmap is first written to a
				// file.
				String headimgUrl = saveBitmapToSD(bitmap);
				Log.i("--------------saveBitmapToSD", headimgUrl);
				// Passing the bitmap lets updateImgUrl show it directly instead of decoding a
				// file.
				uploadPhoto(headimgUrl, bitmap);
			}
			break;
		case GALLERY:
			if (data != null && resultCode == RESULT_OK) {
				Uri originalUri = null;
				if (data != null && resultCode == RESULT_OK) {
					originalUri = data.getData(); // 获得图片的uri
				}
				// The DATA column holds the file-system path of the picked image.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(originalUri, proj, null, null, null);
				// Reset so a failed lookup ends at the null check below instead of reusing an
				// earlier path.
				imagePath = null;
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						imagePath = cursor.getString(column_index);
					}
				}
				// 没有选到图片路径时不上传
				if (imagePath == null) {
					return;
				}
				
    			File mfile = new File(imagePath);
				if (!mfile.exists()) {
					try {
						mfile.createNewFile();
					} catch (IOException e) {
					}
				}
				
				// A null bitmap tells updateImgUrl to decode imagePath for the preview.
				uploadPhoto(imagePath, null);
			} else {
				return;
			}
			break;

		default:
			break;
		}

		// Reached only by the branches that break; the early returns above skip it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 修改用户信息（昵称、性别、介绍）
	 * 
	 */
	private void updateUser() {
		// Same update endpoint that updateImgUrl uses for the avatar alone.
		String url = "https://api.ihaigo.com/ihaigo2/user/" + USER_ID
				+ "/update";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("nickName", nickName));
		params.add(new BasicNameValuePair("sex", sex));
		params.add(new BasicNameValuePair("introduce", introduce));

		if (!"".equals(head_image_url)) {
			params.add(new BasicNameValuePair("headPortrait", head_image_url));
		}

		new LoadTask() {
			@Override
			protected Object doInBackground(Object... arg0) {
				return CustomerHttpClient.post(url, params, Config.cookie);
			}

			@Override
			protected void onPostExecute(Object result) {
				// A null or empty response is ignored with no message to the user.
				if (result != null && !"".equals(result)) {
					try {
						Logger.i("打印现在的性别sex=" + sex);
						String res = result.toString();
						JSONObject jsonObject = new JSONObject(res);
						int code = jsonObject.getInt("code");
						// Code 1 updates the sex icon and shows success, code 0 shows failure, and
						// any other code shows nothing.
						if (code == 1) {
							if (sex != null) {
								if ("1".equals(sex)) {
									userinfoSexIcon
											.setImageResource(R.drawable.man_icon);
								} else if ("2".equals(sex)) {
									userinfoSexIcon
											.setImageResource(R.drawable.women_icon);
								}
							}
							Toast.makeText(MineEditUserInfo.this, "修改信息成功",
									Toast.LENGTH_SHORT).show();
						} else if (code == 0) {
							Toast.makeText(MineEditUserInfo.this, "修改信息失败",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	private void getUserInfo() {
		String url = "https://api.ihaigo.com/ihaigo2/user/" + USER_ID;

		new LoadTask() {

			@Override
			protected Object doInBackground(Object... arg0) {
				Logger.i("传给服务器查询用户信息的url=" + url);
				return CustomerHttpClient.get(url, null, Config.cookie);
			}

			@Override
			protected void onPostExecute(Object result) {
				Logger.i("传给服务器查询用户信息的result=" + result);
				if (result != null && !"".equals(result)) {
					try {
						String res = result.toString();
						JSONObject jsonObject = new JSONObject(res);
						// The response must hold a "user" object; a missing key throws, and the
						// views set before that key keep their new values.
						JSONObject jsonData = jsonObject.getJSONObject("user");
						nickName = jsonData.getString("nickName");
						userinfoName.setText(nickName);
						introduce = jsonData.getString("introduce");
						userinfoIntru.setText(introduce);
						sex = jsonData.getString("sex");
						head_image_url = jsonData.getString("headPortrait");

						if (!"".equals(head_image_url)
								&& head_image_url != null) {
							Config.configImageLoader.DisplayImage(head_image_url, userinfoHeadIcon);
						}

						statusflag = jsonData.getString("status");
						if ("1".equals(sex)) {
							userinfoSexIcon.setImageResource(R.drawable.man_icon);
						} else if ("2".equals(sex)) {
							userinfoSexIcon
									.setImageResource(R.drawable.women_icon);
						}
						// Status "1" shows the unbound label and "2" the bound one; onClick reads
						// this label to pick the binding screen.
						if ("1".equals(statusflag)) {
							bingdingStatus.setText("未绑定");
							bingdingStatus
									.setTextColor(getResources().getColor(R.color.title_color));
						} else if ("2".equals(statusflag)) {
							bingdingStatus.setText("已绑定");
							bingdingStatus.setTextColor(getResources().getColor(R.color.grey));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * 上传图片并保存图片位置
	 */
	private void uploadPhoto(final String url, final Bitmap bitmap) {
		// This LoadTask constructor takes a loading message; onPostExecute closes the dialog with
		// UIUtils.dismissLoadingDialog.
		new LoadTask(this, "上传中...") {
			@Override
			protected Object doInBackground(Object... params) {
				String result = null;
				try {
					// A parse or IO failure leaves result null, so onPostExecute skips the update
					// step.
					result = UIUtils.uploadImage(MineEditUserInfo.this, url);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Log.i("上传图片 返回路径", String.valueOf(result));
				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result
								.toString());
						// The server's reply names the stored image under "url", and that value
						// becomes the new avatar address.
						String url = jsonObject.getString("url");
						updateImgUrl(url, bitmap);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs whether or not the upload succeeded, so the loading dialog never stays
				// open.
				UIUtils.dismissLoadingDialog();
			}
		}.execute();
	}

	/**
	 * 更新服务器图片路径
	 * 
	 * @param url
	 */
	private void updateImgUrl(final String url, final Bitmap bitmap) {
		new LoadTask(this, "更新中...") {
			@Override
			protected Object doInBackground(Object... arg0) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("headPortrait", url));
				Log.i("回传服务器  更改图片地址", url);
				// Sends only headPortrait, so the other profile fields are left as they are on the
				// server.
				return CustomerHttpClient.post("https://api.ihaigo.com/ihaigo2/user/"
						+ USER_ID + "/update", params,
						null);
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null && !"".equals(result)) {
					try {
						Log.i("回传服务器  返回状态", result.toString());
						String res = result.toString();
						int code = new JSONObject(res).getInt("code");
						if (code == 1) {
							// Stored only on success, so later updateUser calls send the new
							// avatar.
							head_image_url = url;
							if (bitmap == null) {
								userinfoHeadIcon.setImageBitmap(UIUtils
										.getimage(imagePath));
							} else {
								userinfoHeadIcon.setImageBitmap(bitmap);
							}
						} else if (code == 0) {
							UIUtils.toastShort(MineEditUserInfo.this, "修改信息失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * 裁剪图片
	 * 
	 * @param photoUri
	 */
	private void cutMore(Uri photoUri) {
		// Crop request for a square 300 by 300 result (aspect 1:1), returned inline because of
		// return-data.
		Intent in = new Intent("com.android.camera.action.CROP");
		in.setDataAndType(photoUri, "image/*");
		in.putExtra("crop", "true");
		in.putExtra("outputX", 300);
		in.putExtra("outputY", 300);
		in.putExtra("aspectX", 1);
		in.putExtra("aspectY", 1);
		in.putExtra("return-data", true);
		startActivityForResult(in, CAMERA_RESULT_CUT_OVER);
	}

	/**
	 * 保存图片到本地
	 * 
	 * @param bmp
	 * @return
	 */
	private String saveBitmapToSD(Bitmap bmp) {
		// Path built like openCamera's file name; the image is written as JPEG at quality 100 and
		// the path is returned for uploadPhoto.
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(new File(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		return path;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		// Only the first press is handled; auto-repeat events while the key is held go to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			mScreenManager.showReturn(ContaierActivity.class, 4);
			isHandled = true;
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the analytics page and session that onResume opened.
		MobclickAgent.onPageEnd("个人资料");
		MobclickAgent.onPause(this);
	}

}
