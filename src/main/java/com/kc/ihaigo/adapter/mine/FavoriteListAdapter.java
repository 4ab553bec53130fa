/*
 * Shared base for the favorite lists: setEditBtn wires each row's delete button to a background
 * DELETE of that favorite, and on a reply whose code is "1" the item is removed from the list and
 * the view refreshed.
 */
package com.kc.ihaigo.adapter.mine;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.kc.ihaigo.adapter.ArrayListAdapter;
import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.lib.model.mine.MyFavoriteInfo;
import com.kc.ihaigo.logic.LoadTask;
import com.kc.ihaigo.ui.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏列表（折扣、商品）共用：编辑状态下每行显示删除按钮，点击即取消收藏，成功后从列表移除
 */
abstract class FavoriteListAdapter extends ArrayListAdapter<MyFavoriteInfo> {

	protected Context mContext;
	/** 收藏的种类：1-折扣 2-商品 */
	private String status;

	FavoriteListAdapter(Context context, String status) {
		super(context);
		mContext = context;
		this.status = status;
	}

	/** 编辑状态下显示删除按钮，点击取消这条收藏 */
	protected void setEditBtn(Button editBtn, final MyFavoriteInfo info) {
		// Visibility comes from the item's edit flag and is set on every bind, since rows are
		// recycled.
		editBtn.setVisibility(info.getIsEdit() ? View.VISIBLE : View.GONE);
		editBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteCollection(info);
			}
		});
	}

	private void deleteCollection(final MyFavoriteInfo info) {
		new LoadTask(mContext, true) {

			@Override
			protected Object doInBackground(Object... params) {
				// For user 42, goods id 7 and kind 2 the url ends in 42/collections/7?status=2.
				String url = Config.COLLECTIONS_DISCOUNT_URL + Config.getUserId(mContext)
						+ "/collections/" + info.getGoodId() + "?status=" + status;
				return CustomerHttpClient.deleteData(url);
			}

			@Override
			protected void onPostExecute(Object result) {
				// A null result, from no connection or a non-2xx status, gives no toast; the
				// loading dialog is still dismissed below.
				if (result != null) {
					try {
						String code = new JSONObject(result.toString()).getString("code");
						if ("1".equals(code)) {
							// List.remove(Object) drops this entry, then the list redraws.
							getList().remove(info);
							notifyDataSetChanged();
							UIUtils.toastShort(mContext, "取消成功");
						} else {
							UIUtils.toastShort(mContext, "取消失败");
						}
					} catch (JSONException e) {
						UIUtils.toastShort(mContext, "取消失败");
					}
				}
				UIUtils.dismissLoadingDialog();
			}
		}.execute();
	}
}
