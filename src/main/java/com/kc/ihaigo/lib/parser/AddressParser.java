/*
 * Turns a JSON reply holding an "addresses" array into AddressInfo objects, copying each entry's
 * string fields one to one.
 */
package com.kc.ihaigo.lib.parser;

import com.kc.ihaigo.lib.model.mine.AddressInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressParser {

	/**
	 * Every listed key must be present in every entry; one missing key aborts the whole parse.
	 */
	public static  List<AddressInfo> getAddressList(String json) {
		
		List<AddressInfo> list = new ArrayList<AddressInfo>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONArray jsonja = jsonObj.getJSONArray("addresses");
			for(int i = 0; i < jsonja.length(); i++){
				JSONObject jo = jsonja.getJSONObject(i);
				AddressInfo info = new AddressInfo();
				info.setId(jo.getString("id"));
				info.setUserid(jo.getString("userId"));
				info.setContact(jo.getString("contact"));
				info.setContactNumber(jo.getString("contactNumber"));
				info.setArea(jo.getString("area"));
				info.setAddress(jo.getString("address"));
				info.setPostalCode(jo.getString("postalCode"));
				info.setStatus(jo.getString("status"));
				// Each parsed address starts unchecked, whatever the server sent.
				info.setHaschecked(false); 								
				list.add(info);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An empty "addresses" array gives an empty list; only a parse failure gives null.
		return null;
	}
}
