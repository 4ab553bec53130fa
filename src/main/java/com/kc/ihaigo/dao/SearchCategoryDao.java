/*
 * Reads search categories, search keywords and currency rows from a local SQLite database file
 * whose path comes from DataBaseUtil.outFileName. Each query method opens that file itself, runs
 * one query, copies each cursor row into a model object, then closes the cursor and the database
 * before returning, so no connection is held between calls. Categories are looked up by level or
 * by parent id, keywords by a substring of their Chinese or English text, and currencies by code.
 */
package com.kc.ihaigo.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.kc.ihaigo.lib.model.Currency;
import com.kc.ihaigo.lib.model.search.SearchGoodsTypeInfo;
import com.kc.ihaigo.lib.model.search.SearchKeyword;

import java.util.ArrayList;
import java.util.List;

public class SearchCategoryDao {
	
	private static final String TABLE_NAME = "category";//表名
	private static final String TABLE_NAME_KEY_word = "keyword";//表名
	/**
	 * Path of the database file, copied once when the object is created; every query below opens
	 * this path directly.
	 */
	private String outFileName = DataBaseUtil.outFileName;
	private static final String TABLE_NAME_CURRENCY ="currency";
	private DataBaseUtil helper;
	
	
	public SearchCategoryDao(Context context) {
		helper = new DataBaseUtil(context);
	}
	
	
	
	/**
	 * 根据等级查询分类
	 * @param level
	 * @return
	 */
	public List<SearchGoodsTypeInfo> showCategoryByLevel(int level){
		List<SearchGoodsTypeInfo> list = new ArrayList<SearchGoodsTypeInfo>();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(outFileName, null);
		
		// The int level is bound as a string, so level 2 becomes the argument "2" for level=?;
		// when no row matches, the result is an empty list, never null.
		Cursor cursor = db.query(TABLE_NAME, null, "level=?", new String[]{level+""},null,null,null);
		
		while (cursor.moveToNext()) {		 
			SearchGoodsTypeInfo info = new SearchGoodsTypeInfo();
			info.setId(cursor.getString(cursor.getColumnIndex("id")));
			info.setName(cursor.getString(cursor.getColumnIndex("name")));
			info.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
			info.setPid(cursor.getString(cursor.getColumnIndex("pid")));
			info.setEnname(cursor.getString(cursor.getColumnIndex("enname")));
			info.setImage(cursor.getString(cursor.getColumnIndex("image")));
			list.add(info);
		}
		cursor.close();
		db.close();
		return list;
	}
	
	
	/**
	 * 根据pid查询关联数据
	 * @param pid
	 * @return
	 */
	public List<SearchGoodsTypeInfo> showCategoryByPid(String pid){
		List<SearchGoodsTypeInfo> list = new ArrayList<SearchGoodsTypeInfo>();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(outFileName, null);
		
		// Returns the rows whose parent id equals pid, or an empty list when there are none.
		Cursor cursor = db.query(TABLE_NAME, null, "pid=?", new String[]{pid},null,null,null);
		while (cursor.moveToNext()) {				
			SearchGoodsTypeInfo info = new SearchGoodsTypeInfo();
			info.setId(cursor.getString(cursor.getColumnIndex("id")));
			info.setName(cursor.getString(cursor.getColumnIndex("name")));
			info.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
			info.setPid(cursor.getString(cursor.getColumnIndex("pid")));
			info.setEnname(cursor.getString(cursor.getColumnIndex("enname")));
			info.setImage(cursor.getString(cursor.getColumnIndex("image")));
			list.add(info);
		}
		cursor.close();
		db.close();
		return list;
	}	
	
	
	
	/**
	 * 模糊查询本地关键词
	 */
	public List<SearchKeyword> selectLocalKeyword(String keyword){
		List<SearchKeyword> keywords = new ArrayList<SearchKeyword>();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(outFileName,null);
		String sql="select * from keyword where ch like ? or en like ?";
		// Both columns get the same %keyword% pattern, so keyword "ab" matches any ch or en value
		// that contains ab; a % or _ inside keyword also acts as a LIKE wildcard.
		String[] selectionArgs={"%"+keyword+"%","%"+keyword+"%"};
		Cursor cursor = db.rawQuery(sql,selectionArgs);
		while (cursor.moveToNext()) {				
			SearchKeyword info = new SearchKeyword();
			info.setId(cursor.getString(cursor.getColumnIndex("id")));
			info.setCh(cursor.getString(cursor.getColumnIndex("ch")));
			info.setEn(cursor.getString(cursor.getColumnIndex("en")));
			// A row is skipped when the list already holds an equal SearchKeyword, as judged by
			// that class's equals.
			if (!keywords.contains(info)) {
				keywords.add(info);
			}
		}
		cursor.close();
		db.close();
		return keywords;
	}
	
	
	public Currency selectCurrencyByCode(String code){
		Currency currency = new Currency();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(outFileName,null);
		Cursor cursor = db.query(TABLE_NAME_CURRENCY, null, "code=?", new String[]{code},null,null,null);
		
		// Each matching row overwrites the same object, so the last row wins when there are
		// several; with no match, the new Currency is returned with its fields unset.
		while (cursor.moveToNext()) {				
			currency.setCode(cursor.getString(cursor.getColumnIndex("code")));
			currency.setSymbol(cursor.getString(cursor.getColumnIndex("symbol")));
			currency.setName(cursor.getString(cursor.getColumnIndex("name")));
			currency.setRate(cursor.getString(cursor.getColumnIndex("rate")));
		}
		cursor.close();
		db.close();
		return currency;
	}
	
	
	
	
}
