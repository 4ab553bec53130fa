/*
 * Fetches discount data from the shop API and turns the JSON replies into model objects: the tag
 * set, a page of discount items, one item's detail, its comments, plus posts that add a comment or
 * report a wrong listing. Every method builds its URL and parameters, calls CustomerHttpClient,
 * checks that the reply is non-empty, then parses it in the same call. JSON errors are printed and
 * swallowed, so callers get null, an empty or partial list, a partly filled object or false
 * instead of an exception.
 */
package com.kc.ihaigo.lib.parser;

import android.app.Activity;

import com.kc.ihaigo.common.Config;
import com.kc.ihaigo.lib.http.CustomerHttpClient;
import com.kc.ihaigo.lib.model.discount.DiscountCommentData;
import com.kc.ihaigo.lib.model.discount.DiscountDataDetail;
import com.kc.ihaigo.lib.model.discount.DiscountDataItem;
import com.kc.ihaigo.lib.model.discount.DiscountTag;
import com.kc.ihaigo.lib.model.discount.DiscountTags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountDataParser {
	/**
	 * Used only to look up the current user id for the two POST methods.
	 */
	private Activity context;

	public DiscountDataParser(Activity context){
		this.context = context;
	}
	/**
	 * Returns null when the reply is empty or has no "fixed" array; "update", "common" and
	 * "option" are optional.
	 */
	public DiscountTags getDiscountTags(){
		String url = "http://api.shop.example/api2/app/tags";
		DiscountTags result = null;
		String response = CustomerHttpClient.get(url, null, null);
		if (response != null && !"".equals(response) && response.length() > 0){
			try{
				JSONObject mJson = new JSONObject(response);
				String time = "";
				JSONArray fixedArray = null;
				if (mJson.has("update")){
					time = mJson.getString("update");
				}
				// "fixed" is required and only its first element is used; an empty array throws
				// after the result is created, leaving a DiscountTags with only the time set.
				fixedArray = mJson.getJSONArray("fixed");
				JSONArray commonArray = null;
				JSONArray optionArray = null;
				if (mJson.has("common")){
					commonArray = mJson.getJSONArray("common");
				}
				if (mJson.has("option")){
					optionArray = mJson.getJSONArray("option");
				}
				result = new DiscountTags();
				result.setTime(time);
				result.setFixed(fixedArray.getString(0));
				// The fixed tag is added to the common list only when at least one common tag
				// exists.
				if (commonArray != null && commonArray.length() > 0){
					List<DiscountTag> commonlist = new ArrayList<DiscountTag>();
					// index -1 adds the fixed tag ahead of the common tags
					for (int i = -1; i < commonArray.length(); i++){
						DiscountTag tag = new DiscountTag();
						if (i == -1){
							tag.setId("0");
							tag.setOrder("0");
							tag.setTag(fixedArray.getString(0));
							tag.setType(DiscountTag.common);
							tag.setTime(time);
							tag.setIsSelect(DiscountTag.notselect);
						}else{
							// Common tags are numbered from 1 because id 0 goes to the fixed tag;
							// with common ["a","b"] the list is fixed(0), a(1), b(2).
							tag.setId(String.valueOf(i + 1));
							tag.setOrder(String.valueOf(i + 1));
							tag.setTag(commonArray.getString(i));
							tag.setType(DiscountTag.common);
							tag.setTime(time);
							tag.setIsSelect(DiscountTag.notselect);
						}
						
						commonlist.add(tag);
					}
					result.setCommon(commonlist);
				}
				if (optionArray != null && optionArray.length() > 0){
					List<DiscountTag> optionlist = new ArrayList<DiscountTag>();
					// Option ids start at 0 and so overlap the common ids; the type field tells
					// the two lists apart.
					for (int i = 0; i < optionArray.length(); i++){
						DiscountTag tag = new DiscountTag();
						tag.setId(String.valueOf(i));
						tag.setOrder(String.valueOf(i));
						tag.setTag(optionArray.getString(i));
						tag.setType(DiscountTag.option);
						tag.setTime(time);
						tag.setIsSelect(DiscountTag.notselect);
						optionlist.add(tag);
					}
					result.setOption(optionlist);
				}
				
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * Requests one page of items of the given type; the result is null for an empty reply, a
	 * missing or empty "goods" array, or a failure on the first item.
	 */
	public List<DiscountDataItem> getDiscountData(int page,String type){
		String url = "http://api.shop.example/api2/home/";
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("page", String.valueOf(page));
		List<DiscountDataItem> list = null;
		String response = CustomerHttpClient.get(url, params, null);
		if (response != null && !"".equals(response) && response.length() > 0){
			try{
				JSONObject mJson = new JSONObject(response);
				JSONArray dataArray = null;
				if (mJson.has("goods")){
					dataArray = mJson.getJSONArray("goods");
				}
				if (dataArray != null && dataArray.length() > 0){
					list = new ArrayList<DiscountDataItem>();
					for (int i = 0; i < dataArray.length(); i++){
						// A missing key in item i stops the loop but keeps the list, so items 0 to
						// i-1 are still returned.
						DiscountDataItem data = new DiscountDataItem();
						data.setTitle(dataArray.getJSONObject(i).getString("title"));
						data.setIcoUrl(dataArray.getJSONObject(i).getString("icon"));
						data.setInfo(dataArray.getJSONObject(i).getString("info"));
						data.setSource(dataArray.getJSONObject(i).getString("source"));
						data.setType(dataArray.getJSONObject(i).getString("type"));
						data.setId(dataArray.getJSONObject(i).getString("id"));
						data.setFav(dataArray.getJSONObject(i).getString("fav"));
						data.setTime(dataArray.getJSONObject(i).getString("time"));
						list.add(data);
					}
				}
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
		return list;
	}
	/**
	 * The goodId is appended to the path unencoded, and the empty params map adds no query string.
	 */
	public DiscountDataDetail getDiscountDataDetail(String goodId){
		String url = "http://api.shop.example/api2/home/" + goodId;
		Map<String, String> params = new HashMap<String, String>();
		String response = CustomerHttpClient.get(url, params, null);
		DiscountDataDetail data = null;
		if (response != null && !"".equals(response) && response.length() > 0){
				// Created before parsing, so any non-empty reply yields a non-null object,
				// possibly with no fields set.
				data = new DiscountDataDetail();
				try {
					JSONObject mJson = new JSONObject(response);
					// The outer "detail" object supplies tags, infoSource, link and fav; a nested
					// "detail" inside it supplies images and description.
					JSONObject detailMJson = mJson.getJSONObject("detail");
					JSONArray tagArray = detailMJson.getJSONArray("tag");
					List<String> tag = new ArrayList<String>();
					for (int i = 0; i < tagArray.length(); i++){
						String string = tagArray.getString(i);
						tag.add(string);
					}
					JSONObject detailDataMJson = detailMJson.getJSONObject("detail");
					JSONArray imagesArray = detailDataMJson.getJSONArray("images");
					List<String> imglist = new ArrayList<String>();
					for (int i = 0; i < imagesArray.length(); i++){
						String string = imagesArray.getString(i);
						imglist.add(string);
					}
					// Setters run only after both arrays are read, so a failure in either loop
					// leaves every field unset.
					data.setTag(tag);
					data.setInfoSourse(detailMJson.getString("infoSource"));
					data.setLink(detailMJson.getString("link"));
					data.setDescription(detailDataMJson.getString("description"));
					data.setImages(imglist);
					data.setFav(detailMJson.getString("fav"));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
		return data;
	}
	/**
	 * Unlike the other list methods this never returns null: an empty or unparsable reply gives an
	 * empty list.
	 */
	public List<DiscountCommentData> getCommentData(String goodId){
		String reqUrl = "http://api.shop.example/api2/home/{0}/comments";
		// Fills the {0} placeholder with the goodId to form the comments path.
		String url = reqUrl.replace("{0}", goodId);
		List<DiscountCommentData> commentlist = new ArrayList<DiscountCommentData>();
		String response = CustomerHttpClient.get(url, null, null);
		if (response != null && !"".equals(response) && response.length() > 0){
			try {
				JSONObject mJson = new JSONObject(response);
				JSONArray array = mJson.getJSONArray("items");
				for (int i = 0; i < array.length(); i++){
					DiscountCommentData data = new DiscountCommentData();
					data.setId(array.getJSONObject(i).getString("id"));
					data.setName(array.getJSONObject(i).getJSONObject("speaker").getString("name"));
					data.setIcon(array.getJSONObject(i).getJSONObject("speaker").getString("icon"));
					data.setIntroduce(array.getJSONObject(i).getJSONObject("speaker").getString("introduce"));
					data.setContent(array.getJSONObject(i).getString("content"));
					data.setCreatedAt(array.getJSONObject(i).getString("createdAt"));
					// "amount" is a top-level total copied onto every comment; when "items" is
					// empty, no total is recorded.
					data.setAllCount(mJson.getString("amount"));
					commentlist.add(data);					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return commentlist;		
	}
	/**
	 * Posts the comment as form fields goodId, user and content to the same path that
	 * getCommentData reads.
	 */
	public boolean addCommentData(String content,String goodId){
		boolean result = false;
		String reqUrl = "http://api.shop.example/api2/home/{0}/comments";
		String url = reqUrl.replace("{0}", goodId);
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		formparams.add(new BasicNameValuePair("goodId", goodId));
		formparams.add(new BasicNameValuePair("user", Config.getUserId(context)));
		formparams.add(new BasicNameValuePair("content", content));
		String response = CustomerHttpClient.post(url, formparams, null);
		if (!"".equals(response) && response != ""){
			try {
				JSONObject mJson = new JSONObject(response);
				// Returns true only when the reply parses and its integer "code" is 1; any other
				// code or a parse failure gives false.
				int code = mJson.getInt("code");
				if (code == 1)
				{
					result = true;
				}
				else
				{
					result = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;		
	}
	/**
	 * Posts a correction report with the user id, source, type and content; success follows the
	 * same code == 1 rule as addCommentData.
	 */
	public boolean submitDiscountWrong(String content,String source,String type){
		boolean result = false;
		String url = "http://api.shop.example/api2/corrections/add";
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		formparams.add(new BasicNameValuePair("user", Config.getUserId(context)));
		formparams.add(new BasicNameValuePair("source", source));
		formparams.add(new BasicNameValuePair("type", type));
		formparams.add(new BasicNameValuePair("content", content));
		String response = CustomerHttpClient.post(url, formparams, null);
		if (!"".equals(response) && response != ""){
			try{
				JSONObject mJson = new JSONObject(response);
				int code = mJson.getInt("code");
				if (code == 1)
				{
					result = true;
				}
				else
				{
					result = false;
				}
			}catch(JSONException e){
				e.printStackTrace();
			}			
		}
		return result;
	}
}
