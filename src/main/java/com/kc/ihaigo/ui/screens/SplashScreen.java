/*
 * Shows the splash layout with a fade animation while background requests run, then opens
 * ContaierActivity through the main-thread handler. initData may register the device, stores the
 * cart count for a logged-in user and asks the server for config versions. A newer sources version
 * stores the raw sources response, and a newer tags version clears and reloads the discount tags.
 * needDownloadTags and animationEnded are shared by the config callback, downTags and
 * onAnimationEnd, so whichever of them finishes the wait sends START_ACTIVITY. The start of the
 * fade also starts the address service, which onDestroy stops.
 */
package com.kc.ihaigo.ui.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.kc.ihaigo.R;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.dao.DiscountDataDao;
import com.kc.ihaigo.dao.Settings;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.lib.model.discount.DiscountTag;
import com.kc.ihaigo.lib.model.discount.DiscountTags;
import com.kc.ihaigo.lib.parser.DiscountDataParser;
import com.kc.ihaigo.lib.parser.HttpCodeParser;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.service.AddressService;
import com.kc.ihaigo.ui.ContaierActivity;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.utils.address.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SplashScreen extends Activity implements Animation.AnimationListener {
	private final int START_ACTIVITY = 512;
	private final int HAS_NEW_VERSION = 513;
	private static final int DOW_ADDRESS = 1111111111;
	private static final int NEW_CITY_PICKER = 222222222;
	private ScreenManager mScreenManager;
	/**
	 * Shared by getServiceConfig, which drops the stored tags, and downTags, which inserts the new
	 * set.
	 */
	DiscountDataDao dao = new DiscountDataDao();
	/**
	 * Starts true so the end of the fade does not move on before the config response (or its
	 * failure) arrives. Only getServiceConfig and downTags set it false, and only a false value lets
	 * onAnimationEnd send START_ACTIVITY.
	 */
	private boolean needDownloadTags = true;
	/** Set at the end of the fade; a config answer after it opens ContaierActivity itself. */
	private boolean animationEnded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_splash);
		mScreenManager = new ScreenManager(this);
		initData();
		final Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.fade_out);
		anim.setAnimationListener(SplashScreen.this);
		// Posting queues the start on the main thread, so the fade begins after onCreate has
		// returned rather than inside it.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.splash_layout).startAnimation(anim);
			}
		});
	}

	private void initData() {
		// Registration repeats on each launch until downActive gets a code other than "0" and sets
		// this flag; a failed or "0" answer leaves it false.
		if (!Settings.getBoolean(this, "check_user_active", false)) {
			downActive();
		}
		String userId = Config.getUserId(this);
		Log.i("userId", userId);
		// The cart count is fetched only when a non-empty user id is stored.
		if (!"".equals(userId) && userId != null) {
			getShopCarGoodsCount(userId);
		}
		// Always called, because its answer or its failure is what clears needDownloadTags and
		// lets the splash move on.
		getServiceConfig();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_ACTIVITY:
				mScreenManager.show(ContaierActivity.class);
				// Finishing removes the splash from the back stack, so Back does not return to it.
				finish();
				break;
			case DOW_ADDRESS: {
				// Copies the bundled area list from assets into settings under
				// province_city_country_str.
				String area_str = FileUtil.readAssets(SplashScreen.this,
						"area.json");
				Settings.setString(area_str, SplashScreen.this,
						"province_city_country_str");
				break;
			}
			case NEW_CITY_PICKER:
				startService(new Intent(
						"com.kc.ihaigo.service.AddressService"));
				break;
			}

		}
	};

	@Override
	public void onAnimationStart(Animation animation) {
		// Starting the address service when the fade begins lets it run while the splash is shown.
		mHander.sendEmptyMessage(NEW_CITY_PICKER);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// When tags still need downloading, downTags sends START_ACTIVITY itself once the new tags
		// are stored; when the config has not answered yet, getServiceConfig sends it.
		animationEnded = true;
		if (!needDownloadTags) {
			mHander.sendEmptyMessage(START_ACTIVITY);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	private void getShopCarGoodsCount(final String userid) {
		new LoadTask() {

			@Override
			protected Object doInBackground(Object... params) {
				String url = "http://api.shop.example/api2/users/" + userid
						+ "/cart/amount";
				// The response is JSON with an "amount" field; a null result leaves the stored
				// count unchanged.
				return CustomerHttpClient.get(url, null, null);
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					try {
						Log.i("购物车的商品数量=", result.toString());
						JSONObject obj_json = new JSONObject(result.toString());
						String amount = obj_json.getString("amount");
						Settings.setInt(UIUtils.StringToInt(amount),
								SplashScreen.this, "shop_car_goods_count");
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}.execute();
	}

	private void getServiceConfig() {
		new LoadTask() {

			@Override
			protected Object doInBackground(Object... params) {
				String url = "http://api.shop.example/api2/app";
				return CustomerHttpClient.get(url, null, null);
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result.toString());
						JSONObject json_obj = json.getJSONObject("config");
						// getLong throws JSONException if either field is missing, which skips
						// both version checks and keeps the stored tags.
						long sources = json_obj.getLong("sources");
						long tags = json_obj.getLong("tags");

						// Stored versions default to 0, so on a first launch any positive server
						// version triggers both downloads. For example, stored tags 3 and server
						// tags 5 store 5 and reload the tags.
						long mSource = Settings.getLong(SplashScreen.this,
								"service_sources", 0);
						long mTags = Settings.getLong(SplashScreen.this,
								"tags_sources", 0);
						if (mSource < sources) {
							Settings.setLong(SplashScreen.this,
									"service_sources", sources);
							downSource();
						}
						if (mTags < tags) {
							Settings.setLong(SplashScreen.this, "tags_sources",
									tags);
							// Stays true so a fade that ends meanwhile keeps waiting; the early
							// return skips the code that would clear it and leaves downTags to
							// open the next screen.
							needDownloadTags = true;
							// The old tags are dropped before downTags inserts the new set, so the
							// two sets never mix.
							dao.dropDiscountTagData();
							downTags();
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// Tags current, no answer or no versions: the stored tags are shown.
				needDownloadTags = false;
				if (animationEnded) {
					mHander.sendEmptyMessage(START_ACTIVITY);
				}
			}
		}.execute();
	}

	private void downSource() {
		new LoadTask() {

			@Override
			protected Object doInBackground(Object... params) {
				String url = "http://api.shop.example/api2/app/sources";
				return CustomerHttpClient.get(url, null, null);
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (result != null) {
					Log.i("downSource", result.toString());
					// Saved raw under local_source; DiscountGoodsComments later parses it with
					// SourceParser to pick out known shops.
					Settings.setString(result.toString(), SplashScreen.this,
							"local_source");
				}
			}
		}.execute();
	}

	private void downTags() {
		new LoadTask() {

			@Override
			protected Object doInBackground(Object... arg0) {
				DiscountDataParser parser = new DiscountDataParser(
						SplashScreen.this);
				// Parsing runs on the background thread; a null result falls back to the bundled
				// tag array.
				DiscountTags discountTags = parser.getDiscountTags();
				if (discountTags == null) {
					discountTags = new DiscountTags();
					String[] tags = getResources().getStringArray(R.array.tags);
					List<DiscountTag> commons = new ArrayList<DiscountTag>();
					List<DiscountTag> options = new ArrayList<DiscountTag>();
					discountTags.setTime("");
					DiscountTag discountTag = null;
					for (int i = 0; i < tags.length; i++) {
						discountTag = new DiscountTag();
						// Bundled entries 0 to 17 go to the commons list with id and order i - 1,
						// so entry 0 gets "-1" and also becomes the fixed tag. Entries from 18 on
						// go to the options list with id i - 17, so entry 18 gets "1".
						if (i > 17) {
							discountTag.setId(i - 17 + "");
							discountTag.setOrder(i - 17 + "");
							discountTag.setTag(tags[i]);
							discountTag.setType(DiscountTag.common);
							discountTag.setTime("");
							discountTag.setIsSelect(DiscountTag.notselect);
							options.add(discountTag);
						} else {
							if (i == 0) {
								discountTags.setFixed(tags[i]);
							}
							DiscountTag commonTag = new DiscountTag();
							commonTag.setId(i - 1 + "");
							commonTag.setOrder(i - 1 + "");
							commonTag.setTag(tags[i]);
							commonTag.setType(DiscountTag.option);
							commonTag.setTime("");
							commonTag.setIsSelect(DiscountTag.notselect);
							commons.add(commonTag);
						}
					}
					discountTags.setCommon(commons);
					discountTags.setOption(options);
				}
				return discountTags;
			}

			@Override
			protected void onPostExecute(Object discountTags) {
				super.onPostExecute(discountTags);
				DiscountTags tagsObj = (DiscountTags) discountTags;
				// The new tags are stored before the next screen opens; START_ACTIVITY is sent
				// here whether or not the fade has ended.
				dao.insertDiscountTag(tagsObj);
				needDownloadTags = false;
				if (!needDownloadTags) {
					mHander.sendEmptyMessage(START_ACTIVITY);
				}
			}
		}.execute();
	}

	private void downActive() {
		new LoadTask() {

			@Override
			protected Object doInBackground(Object... arg0) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("deviceid", Settings
						.getString(SplashScreen.this, "uuid", "")));
				params.add(new BasicNameValuePair("channel", "iHaigo"));
				String url = "http://api.shop.example/api2/user/active";
				return CustomerHttpClient.post(url, params, null);
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					// A code other than "0" is kept as user_active and marks the device as
					// registered, so initData skips this call on later launches.
					String active_code = HttpCodeParser.getHttpCode(result
							.toString());
					if (!"0".equals(active_code)) {
						Settings.setString(active_code, SplashScreen.this,
								"user_active");
						Settings.setBoolean(true, SplashScreen.this,
								"check_user_active");
					}

				}
			}
		}.execute();
	}

	@Override
	protected void onDestroy() {
		// Stops the address service that was started when the fade began.
		stopService(new Intent(this, AddressService.class));
		super.onDestroy();
	}

	// 统计用户在这个页面停留的时长
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("玩命更新页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the page timing opened in onResume, using the same page name.
		MobclickAgent.onPageEnd("玩命更新页面");
		MobclickAgent.onPause(this);
	}
}
