/*
 * Reads and writes discount tags in the tag table: getDiscountTag splits rows by type into shown
 * and addable lists, and insertDiscountTag appends both lists in one transaction.
 */
package com.kc.ihaigo.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.kc.ihaigo.lib.model.discount.DiscountTag;
import com.kc.ihaigo.lib.model.discount.DiscountTags;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠标签: 存在数据库的tag表, 按插入的顺序读出
 */
public class DiscountDataDao {

	/**
	 * 读出全部标签: type为common的是显示的标签, 其余是可添加的
	 */
	public DiscountTags getDiscountTag() {
		DiscountTags tags = new DiscountTags();
		List<DiscountTag> common = new ArrayList<DiscountTag>();
		List<DiscountTag> option = new ArrayList<DiscountTag>();
		// Ordering by rowid returns tags in insertion order, which is the order the lists were
		// saved in.
		Cursor cursor = DBUtils.getDB().rawQuery("select * from tag order by rowid", null);
		while (cursor.moveToNext()) {
			DiscountTag tag = new DiscountTag();
			tag.setId(cursor.getString(cursor.getColumnIndex("id")));
			tag.setOrder(cursor.getString(cursor.getColumnIndex("order")));
			tag.setTag(cursor.getString(cursor.getColumnIndex("tag")));
			tag.setType(cursor.getString(cursor.getColumnIndex("type")));
			tag.setTime(cursor.getString(cursor.getColumnIndex("time")));
			tag.setIsSelect(cursor.getString(cursor.getColumnIndex("isSelect")));
			if (DiscountTag.common.equals(tag.getType())) {
				common.add(tag);
			} else {
				option.add(tag);
			}
			// Overwritten per row, so the time kept is that of the last row; with no rows it is
			// never set.
			tags.setTime(tag.getTime());
		}
		cursor.close();
		tags.setCommon(common);
		tags.setOption(option);
		// 固定标签是显示的第一个
		if (!common.isEmpty()) {
			tags.setFixed(common.get(0).getTag());
		}
		return tags;
	}

	/**
	 * 删除全部标签
	 */
	public void dropDiscountTagData() {
		// insertDiscountTag only appends, so replacing the saved tags takes this call first.
		DBUtils.getDB().execSQL("delete from tag");
	}

	/**
	 * 保存标签: common列表的存为common, option列表的存为option, 按列表的顺序
	 */
	public void insertDiscountTag(DiscountTags tags) {
		SQLiteDatabase db = DBUtils.getDB();
		// One transaction writes both lists or none; endTransaction without
		// setTransactionSuccessful rolls back.
		db.beginTransaction();
		try {
			insertTags(db, tags.getCommon(), DiscountTag.common);
			insertTags(db, tags.getOption(), DiscountTag.option);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private void insertTags(SQLiteDatabase db, List<DiscountTag> list, String type) {
		// A null list writes nothing.
		if (list == null) {
			return;
		}
		for (DiscountTag tag : list) {
			// order is quoted because it is an SQL keyword; the type column takes the list the tag
			// came from, not the tag's own type.
			db.execSQL("insert into tag (id, \"order\", tag, type, time, isSelect) values (?, ?, ?, ?, ?, ?)",
					new Object[] { tag.getId(), tag.getOrder(), tag.getTag(), type,
							tag.getTime(), tag.getIsSelect() });
		}
	}
}
