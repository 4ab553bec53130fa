/*
 * Binds each shopping-cart entry (ShopCarGoods) into a swipeable row and turns taps in that row
 * into cart requests to the server. getView wraps the inflated item layout in a SlideView, caches
 * its child views in a GoodsHolder, and attaches the row's listeners. The +/- buttons post a new
 * amount, and so does a text watcher that is attached only while the amount field has focus. The
 * round button cycles the selection state, and the favorite and delete actions remove the entry.
 * Results go back through the owning ShopCarHomeScreen and refresh the cart count through
 * GoodsNumUtils, while failures are shown as toasts through mHandler.
 */
package com.kc.ihaigo.adapter.shopcar;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.ArrayListAdapter;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.dao.SearchCategoryDao;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.lib.model.Currency;
import com.kc.ihaigo.lib.model.shopcar.ShopCarGood;
import com.kc.ihaigo.lib.model.shopcar.ShopCarGoods;
import com.kc.ihaigo.lib.parser.HttpCodeParser;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.screens.shopcar.ShopCarHomeScreen;
import com.kc.ihaigo.ui.utils.GoodsNumUtils;
import com.kc.ihaigo.ui.utils.UIUtils;
import com.kc.ihaigo.ui.widgets.SlideView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "InflateParams", "ResourceAsColor", "HandlerLeak" })
public class ShopCarHomeGoodsAdapter extends ArrayListAdapter<ShopCarGoods>{
	
	// Owning screen; it serves as the Context, as the SlideView slide listener and as the target
	// of every update callback.
	private ShopCarHomeScreen mContext;
	// Read once in the constructor and used in every request URL and body, so a user change after
	// construction is not seen here.
	private String USER_ID;
	private SearchCategoryDao dao;
	private ScreenManager mScreenManager;
	// A single watcher shared across rows, so the focus-loss handler removes the same instance
	// that the last focus gain attached.
	private Watcher mWatcher;
	// Group id passed back to the screen on selection changes and removals, so it must be set
	// before those actions run.
	private int parentId;
	
	public ShopCarHomeGoodsAdapter(ShopCarHomeScreen context) {
		super(context);
		USER_ID = Config.getUserId(context);
		mContext=context;
		mScreenManager = new ScreenManager(context);
		dao = new SearchCategoryDao(mContext);
	}
	
	public void setParentId(int parentId){
		this.parentId=parentId;
	}
	
	// Message codes for mHandler; they only need to differ from each other.
	private static final int EDIT_COUNT_IS_FALSE = 22222;//没有填写数量
	private static final int SIZE_BIG_TO_5 = 1111111111;//已达到购物上限数量
	private static final int DELETE_FALSE = 333333333;//删除失败
	
	// Turns message codes into short toasts; DELETE_FALSE also serves as the generic failure for
	// amount updates, not just deletes.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EDIT_COUNT_IS_FALSE:
				UIUtils.toastShort(mContext, "请输入正确的数量");
				break;
			case SIZE_BIG_TO_5:
				UIUtils.toastShort(mContext, "最大数量不能超过5！");
				break;
			case DELETE_FALSE:
				UIUtils.toastShort(mContext, "操作失败");
				break;

			default:
				break;
			}
		}
	};
	
	
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		View view = null;
		final GoodsHolder goodsHolder;
		// First use of a row slot: the holder is tagged on the SlideView, not the inner view,
		// because the SlideView is what getView returns and gets back as v.
		if(v == null){
			view=LayoutInflater.from(mContext).inflate(
					R.layout.item_shop_car_source_listview_info, null);
			SlideView slideView = new SlideView(mContext);
			slideView.setContentView(view);
			goodsHolder = new GoodsHolder(slideView);
			slideView.setOnSlideListener(mContext);
			slideView.setTag(goodsHolder);
			v=slideView;
		}else{
			goodsHolder = (GoodsHolder)v.getTag();
		}
		
		// The listeners below capture info and goodsHolder, and all of them are set again on every
		// bind so a recycled row never acts on its previous item.
		final ShopCarGoods info=(ShopCarGoods) getItem(position);
		final ShopCarGood good=info.getGood();
		Config.configImageLoader.DisplayImage(good.getIcon(),
				goodsHolder.shopImg);
		goodsHolder.shopImg.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            mScreenManager.showShopCarToGoodsDetail(info);
	        }

	    });
		//----------------------币种---------------------------
		Currency currency=dao.selectCurrencyByCode(info.getCurrency());
		// The price is prefixed with the symbol of the currency looked up by the item's code; for
		// example, symbol "$" and price "12.5" give "$12.5".
		goodsHolder.price.setText(currency.getSymbol()+info.getPrice());
		goodsHolder.nmae.setText(good.getName());
		// A null or empty amount leaves the field blank.
		if ("".equals(info.getAmount()) || info.getAmount() == null) {
			goodsHolder.numEdit.setText("");
		} else {
			goodsHolder.numEdit.setText(info.getAmount());
		}
		
		// The watcher is attached only while the field has focus, so the setText calls made while
		// binding do not send a request.
		goodsHolder.numEdit.setOnFocusChangeListener(new MyFocusChange(
		        info,goodsHolder));
		// State drives the icon and the controls. In state 0 and 1 the amount controls show with
		// an empty or ticked icon; state 2 hides them, shows the favorite button and the delete
		// icon.
		int state = info.getState();
		if (state == 0) {
			showNumLayout(true, goodsHolder);
			goodsHolder.deleBtn
					.setBackgroundResource(R.drawable.icon_circle_null);
		} else if (state == 1) {
			showNumLayout(true, goodsHolder);
			goodsHolder.deleBtn
					.setBackgroundResource(R.drawable.icon_circle_right);
		} else if (state == 2) {
			showNumLayout(false, goodsHolder);
			goodsHolder.deleBtn.setBackgroundResource(R.drawable.icon_circle_del);
		}
		List<String> specsList=info.getShopCarGoodsSpecList();
		// Cleared first because a recycled row still holds the previous item's spec views.
		goodsHolder.specsLayout.removeAllViews();
		if(specsList.size()>0){
			// Shows at most the first two specs; for example, ["red","XL","cotton"] shows red and
			// XL.
			for (int i = 0; i < 2; i++) {
				if(specsList.size()>i){
					String spec=specsList.get(i);
					TextView text = (TextView) LayoutInflater.from(mContext).inflate(
							R.layout.textview, null);
					text.setText(spec);
					goodsHolder.specsLayout.addView(text, i);
				}
			}
		}
		
		SlideView slideView = (SlideView)v;
		goodsHolder.deleBtn.setOnClickListener(new MyListenter(slideView,info,goodsHolder));
		goodsHolder.favoriteBtn.setOnClickListener(new MyCollectionsListener(info,position));
		goodsHolder.addBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				// The count is read from the field rather than from info, so unsaved typing
				// counts. A value of 4 posts 5; a value of 5 only toasts the limit and sends
				// nothing.
				final int num = UIUtils.StringToInt(goodsHolder.numEdit
								.getText().toString());
					if (num < 5) {
						final int count=num + 1;
						new LoadTask(mContext, true) {
							protected Object doInBackground(Object... param) {
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("userId",
										USER_ID));
								params.add(new BasicNameValuePair("id", info.getId()));	
								params.add(new BasicNameValuePair("amount",
										String.valueOf(count)));
								// Sends userId, id and amount; the new amount is written to info
								// and the field only after the server answers code "1".
								return CustomerHttpClient.post(
										"http://api.shop.example/app2/users/" + USER_ID + "/cart/"+info.getId(), params,
										null);
							};
							@Override
							protected void onPostExecute(Object result) {
								super.onPostExecute(result);
								if (result!=null){
									String code = HttpCodeParser.getHttpCode(result.toString());
									// A code of "0", empty or null shows the failure toast, and
									// any other code changes nothing. A null result skips straight
									// to dismissing the dialog.
									if (!"".equals(code) && code != null) {
										if ("1".equals(code)) {
											info.setAmount(String.valueOf(count));
											goodsHolder.numEdit.setText(String.valueOf(count));
											// Selected items (state 1) are sent to showInCheckout
											// so checkout follows the new amount; unselected items
											// (state 0) go to updateGoods.
											if (info.getState() == 0) {
												mContext.updateGoods(info);
											} else if (info.getState() == 1) {
												mContext.showInCheckout(info);
											}
											// A GoodsNumUtils is built with the screen before the
											// static updateShopCarNum call, the same pairing used
											// after every successful request in this class.
											new GoodsNumUtils(mContext);
											GoodsNumUtils.updateShopCarNum();
										}else if("0".equals(code)){
											mHandler.sendEmptyMessage(DELETE_FALSE);
										}
									} else {
										mHandler.sendEmptyMessage(DELETE_FALSE);
									}
								}
								UIUtils.dismissLoadingDialog();
								
							};
						}.execute();
					} else {
						mHandler.sendEmptyMessage(SIZE_BIG_TO_5);
					}
				
			}
		});
		
		goodsHolder.subBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final int num = UIUtils.StringToInt(goodsHolder.numEdit
						.getText().toString());
				// The lower bound is 1; a value of 1, or anything StringToInt turns into 1 or
				// less, does nothing and shows no toast.
				if (num > 1) {
					final int count=num-1;
					new LoadTask(mContext, true) {
						protected Object doInBackground(Object... param) {
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("userId",
									USER_ID));
							params.add(new BasicNameValuePair("id", info.getId()));	
							params.add(new BasicNameValuePair("amount",
									String.valueOf(count)));
							return CustomerHttpClient.post(
									"http://api.shop.example/app2/users/" + USER_ID + "/cart/"+info.getId(), params,
									null);
						};
						@Override
						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							if (result!=null){
								String code = HttpCodeParser.getHttpCode(result.toString());
								if (!"".equals(code) && code != null) {
									if ("1".equals(code)) {
										info.setAmount(String.valueOf(count));
										goodsHolder.numEdit.setText(String.valueOf(count));
										if (info.getState() == 0) {
											mContext.updateGoods(info);
										} else if (info.getState() == 1) {
											mContext.showInCheckout(info);
										}
										new GoodsNumUtils(mContext);
										GoodsNumUtils.updateShopCarNum();
									}else if("0".equals(code)){
										mHandler.sendEmptyMessage(DELETE_FALSE);
									}
								} else {
									mHandler.sendEmptyMessage(DELETE_FALSE);
								}
							}
							UIUtils.dismissLoadingDialog();
							
						};
					}.execute();
				}
			}

		});
	    // The item keeps its current SlideView, and shrink on every bind stops a recycled row from
	    // appearing slid open.
	    info.slideView = slideView;
	    info.slideView.shrink();
	    // deleteHolder is the area revealed by sliding; a tap there deletes using the position
	    // captured at bind time.
	    goodsHolder.deleteHolder.setOnClickListener(new View.OnClickListener() {
	        
	        @Override
	        public void onClick(View v) {
	            deleteGoods(info.getId(),position);
	        }

	    });
		return slideView;
	}

	// The amount controls and the favorite button are never visible together.
	private void showNumLayout(boolean show, GoodsHolder holder) {
		if (show) {
			holder.numLayout.setVisibility(View.VISIBLE);
			holder.favoriteBtn.setVisibility(View.GONE);
		} else {
			holder.numLayout.setVisibility(View.GONE);
			holder.favoriteBtn.setVisibility(View.VISIBLE);
		}
	}

	// Views are looked up through the SlideView, which contains the inflated item layout as its
	// content.
	class GoodsHolder {
		Button deleBtn;
		ImageView shopImg;
		TextView nmae;
		TextView price;
		LinearLayout specsLayout,numLayout;
		Button subBtn,addBtn;
		EditText numEdit;
		Button favoriteBtn;
		ViewGroup deleteHolder;

		GoodsHolder(View v) {
			deleBtn = (Button) v
					.findViewById(R.id.item_shop_car_source_layout_all_btn);
			shopImg = (ImageView) v
					.findViewById(R.id.item_shop_car_source_layout_goods_img);
			nmae = (TextView) v
					.findViewById(R.id.item_shop_car_source_layout_goods_name);
			price = (TextView) v
					.findViewById(R.id.item_shop_car_source_layout_goods_price);
			specsLayout=(LinearLayout)v.findViewById(R.id.item_shop_car_source_layout_specs_layout);
			numLayout=(LinearLayout)v.findViewById(R.id.item_shop_car_source_layout_num_layout);
			subBtn = (Button) v
					.findViewById(R.id.item_shop_car_source_layout_num_sub_btn);
			addBtn = (Button) v
					.findViewById(R.id.item_shop_car_source_layout_num_add_btn);
			numEdit = (EditText) v
					.findViewById(R.id.item_shop_car_source_layout_num_edit);
			favoriteBtn=(Button)v.findViewById(R.id.item_shop_car_source_layout_remove_to_favorite_btn);
			deleteHolder=(ViewGroup)v.findViewById(R.id.holder);
		}

	}
	
	// Toggles the selection between state 0 and 1; in state 2 the tap slides the row open instead.
	class MyListenter implements View.OnClickListener{
        SlideView mSlideView;
        GoodsHolder holder;
        ShopCarGoods info;
        MyListenter(SlideView slideView,ShopCarGoods info,GoodsHolder holder){
            mSlideView=slideView;
            this.holder=holder;
            this.info=info;
        }
        @Override
		public void onClick(View v) {
			int state = info.getState();
			if (state == 0) {
				info.setState(1);
				holder.deleBtn
						.setBackgroundResource(R.drawable.icon_circle_right);
				// Selecting calls updateLayout with the group id only. Deselecting also clears the
				// screen's allBtn_isChecked flag and calls updateLayout with false.
				mContext.updateLayout(parentId);
				mContext.showInCheckout(info);
			} else if (state == 1) {
				info.setState(0);
				holder.deleBtn
						.setBackgroundResource(R.drawable.icon_circle_null);
				mContext.allBtn_isChecked=false;
				mContext.updateLayout(parentId,false);
				mContext.showInCheckout(info);
			}else if(state == 2){
			    // Scrolls the row by 100dp converted to pixels, revealing the delete area.
			    mSlideView.smoothScrollTo(UIUtils.dipToPixels(mContext,100), 0);
			}
		}
	}

	private class MyFocusChange implements View.OnFocusChangeListener {
		private ShopCarGoods info;
		private GoodsHolder holder;
		
		private MyFocusChange(ShopCarGoods info,GoodsHolder holder) {
			this.info = info;
			this.holder = holder;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// A new Watcher is stored in the shared field on each focus gain, so gain and loss
			// must alternate for removal to drop the right listener.
			if (hasFocus) {
				mWatcher = new Watcher(info,holder);
				holder.numEdit.addTextChangedListener(mWatcher);
				// 在此获得焦点时操作
			} else {
				holder.numEdit.removeTextChangedListener(mWatcher);
				// 再次失去焦点时操作
			}
		}
	}

	// Validates typed amounts and submits them once they differ from the saved one.
	private class Watcher implements TextWatcher {
		private ShopCarGoods goods;
		private GoodsHolder holder;
		private Watcher(ShopCarGoods goods, GoodsHolder holder) {
			this.goods = goods;
			this.holder = holder;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// beforeTextChanged sees the old text, so these toasts judge the value being replaced;
			// afterTextChanged repeats the same checks on the new text.
			if (!TextUtils.isEmpty(s)) {
				int num = UIUtils.StringToInt(s.toString());
				if (num > 5) {
					UIUtils.toastShort(mContext, "最大数量不能超过5！");
				} else if (num < 0) {
					UIUtils.toastShort(mContext, "请输入大于等于1");
				}
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text, as while clearing the field, sends nothing.
			if (!TextUtils.isEmpty(s)) {
				final int num = UIUtils.StringToInt(s.toString());
				if (num > 5) {
					UIUtils.toastShort(mContext, "最大数量不能超过5！");
				} else if (num < 0) {
					UIUtils.toastShort(mContext, "请输入大于等于1");
				} else if (!String.valueOf(num).equals(goods.getAmount())) {//数量已保存时不再提交
					new LoadTask(mContext, true) {
						protected Object doInBackground(Object... param) {
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("userId",
									USER_ID));
							params.add(new BasicNameValuePair("id", goods.getId()));	
							params.add(new BasicNameValuePair("amount",
									String.valueOf(num)));
							return CustomerHttpClient.post(
									"http://api.shop.example/app2/users/" + USER_ID + "/cart/"+goods.getId(), params,
									null);
						};
						@Override
						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							if (result!=null){
								String code = HttpCodeParser.getHttpCode(result.toString());
								if (!"".equals(code) && code != null) {
									if ("1".equals(code)) {
										goods.setAmount(String.valueOf(num));
										holder.numEdit.setText(String.valueOf(num));
										// The only path here that calls notifyDataSetChanged; the
										// button paths update the row directly.
										notifyDataSetChanged();
										if (goods.getState() == 0) {
											mContext.updateGoods(goods);
										} else if (goods.getState() == 1) {
											mContext.showInCheckout(goods);
										}
										new GoodsNumUtils(mContext);
										GoodsNumUtils.updateShopCarNum();
									}else if("0".equals(code)){
										mHandler.sendEmptyMessage(DELETE_FALSE);
									}
								} else {
									mHandler.sendEmptyMessage(DELETE_FALSE);
								}
							}
							UIUtils.dismissLoadingDialog();
							
						};
					}.execute();
				}
			}
		}

	}
	
	// Sends an HTTP DELETE for the entry's id; on code "1" the screen removes it by group,
	// position and id, then the cart count is refreshed.
	private void deleteGoods(final String infoId,final int position) {
		new LoadTask(mContext, "删除中...") {
			protected Object doInBackground(Object... params) {
				String url="http://api.shop.example/app2/users/" + USER_ID+ "/cart/"+infoId;
				Log.i("购物车删除","url="+url);
				return CustomerHttpClient.deleteData("http://api.shop.example/app2/users/" + USER_ID + "/cart/"+infoId);
			};

			// A null result only dismisses the dialog, with no toast.
			protected void onPostExecute(Object result) {
				if (result != null) {
					Log.i("购物车删除", result.toString());
					String code = HttpCodeParser.getHttpCode(result.toString());
					if (!"".equals(code) && code != null) {
						if ("1".equals(code)) {
							mContext.removeGoodsAtPosition(parentId, position,infoId);
							new GoodsNumUtils(mContext);
							GoodsNumUtils.updateShopCarNum();
						} else if ("0".equals(code)) {
							mHandler.sendEmptyMessage(DELETE_FALSE);
						}
					} else {
						mHandler.sendEmptyMessage(DELETE_FALSE);
					}
				}
				UIUtils.dismissLoadingDialog();
			};
		}.execute();
	}
	
	// Posts userId and goodId to the favorites endpoint; on success the entry is also removed from
	// the cart, so favoriting moves the item.
	private void addCollections(final String goodsId, final int positon) {
		new LoadTask(mContext, "添加到收藏夹...") {
			protected Object doInBackground(Object... param) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userId", USER_ID));
				params.add(new BasicNameValuePair("goodId", goodsId));
				String url="http://api.shop.example/app2/users/" + USER_ID + "/collections/"+goodsId;
				Log.i("购物车，加入收藏","url="+url+",params ="+params.toString());
				return CustomerHttpClient.post(url, params,
						null);
			};
			@Override
			protected void onPostExecute(Object result) {
				if (result!=null){
					try {
						Log.i("购物车，加入收藏",result.toString());
						// Parses the code directly instead of using HttpCodeParser; malformed JSON
						// or a missing "code" key throws JSONException and shows the failure
						// toast, as does any code other than "1".
						JSONObject object = new JSONObject(result.toString());
						String code = object.getString("code");
						if ("1".equals(code)) {
							mContext.removeGoodsAtPosition(parentId, positon,goodsId);
							new GoodsNumUtils(mContext);
							GoodsNumUtils.updateShopCarNum();
							UIUtils.toastShort(mContext, "收藏成功");
						}else {
							UIUtils.toastShort(mContext, "收藏失败");
						}
					} catch (JSONException e) {
						UIUtils.toastShort(mContext, "收藏失败");
					}
				}
				UIUtils.dismissLoadingDialog();
			};
		}.execute();
	}
	
	// Holds the item and the position from bind time; a tap first asks for confirmation before
	// moving the item to favorites.
	class MyCollectionsListener implements View.OnClickListener {
		ShopCarGoods info;
		int positon;

		MyCollectionsListener(ShopCarGoods info, int position) {
			this.info = info;
			this.positon = position;
		}

		@Override
		public void onClick(View v) {
			UIUtils.showConfirm(mContext, "从购物车移除并移入收藏夹",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The confirm dialog is closed before the request starts its own
							// loading dialog.
							UIUtils.dismissConfirmDialog();
							addCollections(info.getId(), positon);
						}
					});
		}

	}	

}
