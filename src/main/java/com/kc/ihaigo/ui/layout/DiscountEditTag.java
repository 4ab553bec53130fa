/*
 * Lets the user move discount tags between two grids and saves the result. showOrHide toggles the
 * panel: opening reloads both lists from DiscountDataDao and builds fresh adapters; each tap moves
 * a tag across and changes its type; closing writes everything back only if something moved. The
 * adapters wrap the same list objects the click handlers change, so notifyDataSetChanged is enough
 * to redraw. showOrHide must run before any tap, because the adapters are created there.
 */
package com.kc.ihaigo.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.dao.DiscountDataDao;
import com.kc.ihaigo.lib.model.discount.DiscountTag;
import com.kc.ihaigo.lib.model.discount.DiscountTags;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑折扣标签：上面是用户的标签，下面是其他标签，点一个标签就移到另一边。
 * 第一个用户标签是固定标签，不能移走。关闭时有改动就把两组标签存回数据库。
 */
public class DiscountEditTag extends LinearLayout {
	private GridView mUserGrid;
	private GridView mOtherGrid;
	/**
	 * Never reassigned, because the adapters keep references to these lists; they are cleared and
	 * refilled instead.
	 */
	private List<DiscountTag> userList = new ArrayList<DiscountTag>();
	private List<DiscountTag> otherList = new ArrayList<DiscountTag>();
	private TagAdapter mUserAdapter;
	private TagAdapter mOtherAdapter;
	private DiscountTags discountTags;
	/**
	 * Set by any move and cleared by loading and saving, so closing without moves skips the
	 * database write.
	 */
	private boolean changed = false;

	public DiscountEditTag(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.discount_tag_edit_view, this);
		// Starts hidden; showOrHide uses visibility as its open flag.
		setVisibility(View.GONE);
		mUserGrid = (GridView) findViewById(R.id.discount_tag_edit_drag_grid_view);
		mOtherGrid = (GridView) findViewById(R.id.discount_tag_eidt_other_grid_view);
		mUserGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 固定标签留在原处
				if (position == 0) return;
				// The grid position equals the list index, e.g. tapping position 2 of [fixed, A,
				// B] moves B and leaves [fixed, A].
				DiscountTag tag = userList.remove(position);
				tag.setType(DiscountTag.option);
				otherList.add(tag);
				onMoved();
			}
		});
		mOtherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This grid has no fixed tag, so every position moves, and the tag is appended to
				// the end of the user list.
				DiscountTag tag = otherList.remove(position);
				tag.setType(DiscountTag.common);
				userList.add(tag);
				onMoved();
			}
		});
	}

	/**
	 * Every move changes both lists, so both adapters are notified.
	 */
	private void onMoved() {
		changed = true;
		mUserAdapter.notifyDataSetChanged();
		mOtherAdapter.notifyDataSetChanged();
	}

	/**
	 * 显示或关闭编辑。打开时读出标签并返回false；关闭时（有改动先保存）返回true，
	 * 调用者随后重新读取标签。
	 */
	public boolean showOrHide(Activity activity) {
		if (getVisibility() != View.VISIBLE) {
			// Reloading drops any earlier unsaved moves and resets changed.
			loadTags();
			mUserAdapter = new TagAdapter(activity, userList, true);
			mOtherAdapter = new TagAdapter(activity, otherList, false);
			mUserGrid.setAdapter(mUserAdapter);
			mOtherGrid.setAdapter(mOtherAdapter);
			setVisibility(View.VISIBLE);
			return false;
		}
		setVisibility(View.GONE);
		if (changed) saveTags();
		return true;
	}

	private void loadTags() {
		changed = false;
		userList.clear();
		otherList.clear();
		// Both groups must be non-null lists, because addAll throws NullPointerException on null.
		discountTags = new DiscountDataDao().getDiscountTag();
		userList.addAll(discountTags.getCommon());
		otherList.addAll(discountTags.getOption());
	}

	/** 按新的先后重排order，整组替换数据库里的标签 */
	private void saveTags() {
		// Numbering restarts at zero in each group, e.g. user tags fixed, A, B become 0, 1, 2, and
		// the other group starts again at 0.
		for (int i = 0; i < userList.size(); i++) {
			userList.get(i).setOrder(String.valueOf(i));
		}
		for (int i = 0; i < otherList.size(); i++) {
			otherList.get(i).setOrder(String.valueOf(i));
		}
		// Copies are stored so later moves in the grids do not change the saved object.
		discountTags.setCommon(new ArrayList<DiscountTag>(userList));
		discountTags.setOption(new ArrayList<DiscountTag>(otherList));
		DiscountDataDao dao = new DiscountDataDao();
		// The table is emptied first and then refilled from discountTags, so both groups must be
		// complete by this point.
		dao.dropDiscountTagData();
		dao.insertDiscountTag(discountTags);
		changed = false;
	}

	private class TagAdapter extends BaseAdapter {
		private Activity activity;
		private List<DiscountTag> list;
		/** 用户标签显示删除图标（固定标签除外） */
		private boolean isUser;

		TagAdapter(Activity activity, List<DiscountTag> list, boolean isUser) {
			this.activity = activity;
			this.list = list;
			this.isUser = isUser;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids change whenever tags move.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are recycled, so the icon visibility below is set on every call, not only when
			// a view is inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.discount_tag_item, parent, false);
			}
			TextView text = (TextView) convertView.findViewById(R.id.discount_tag_item_text);
			text.setText(list.get(position).getTag());
			// Position 0 of the user grid is the fixed tag, so its delete icon stays hidden, as in
			// the other grid.
			convertView.findViewById(R.id.discount_tag_item_text_icon)
					.setVisibility(isUser && position > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
