/*
 * Three linked NumberPickers for province, city and county, filled from an asset JSON file.
 * Changing the province refills the cities and counties, and changing the city refills the
 * counties. Each refill returns the changed picker to its first item, so the three values always
 * form a valid index path into the data. getCity_string joins the three displayed labels.
 */
package com.kc.ihaigo.ui.utils.address;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.kc.ihaigo.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 省-市-区县 三级选择，数据来自 assets/area.json：
 * [{"name":省,"city":[{"name":市,"area":[区县,...]},...]},...]
 */
public class CityPicker extends LinearLayout {

	private NumberPicker provincePicker;
	private NumberPicker cityPicker;
	private NumberPicker counyPicker;
	private JSONArray provinces;

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.city_picker, this, true);
		provincePicker = (NumberPicker) findViewById(R.id.province);
		cityPicker = (NumberPicker) findViewById(R.id.city);
		counyPicker = (NumberPicker) findViewById(R.id.couny);
		try {
			provinces = new JSONArray(FileUtil.readAssets(context, "area.json"));
		} catch (JSONException e) {
			// An asset that is not a valid JSON array makes construction fail with
			// IllegalStateException.
			throw new IllegalStateException("area.json", e);
		}
		setValues(provincePicker, names(provinces));
		provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				setCities();
			}
		});
		cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				setCounties();
			}
		});
		// The initial fill runs after the listeners are set. setCities also fills the counties, so
		// all three pickers have values.
		setCities();
	}

	/** 选中的省市区县，如 "广东省广州市天河区" */
	public String getCity_string() {
		String[] province = provincePicker.getDisplayedValues();
		String[] city = cityPicker.getDisplayedValues();
		String[] couny = counyPicker.getDisplayedValues();
		// The labels are read back from the pickers, not from the JSON. Picks 0, 0, 0 join the
		// first province, city and county names.
		return province[provincePicker.getValue()] + city[cityPicker.getValue()]
				+ couny[counyPicker.getValue()];
	}

	private JSONArray cities() {
		return provinces.optJSONObject(provincePicker.getValue()).optJSONArray("city");
	}

	private void setCities() {
		setValues(cityPicker, names(cities()));
		setCounties();
	}

	private void setCounties() {
		// cities() follows the current province, and the city value was just reset to 0 by
		// setCities. The index is therefore always inside the current city list.
		JSONArray areas = cities().optJSONObject(cityPicker.getValue()).optJSONArray("area");
		String[] values = new String[areas.length()];
		for (int i = 0; i < values.length; i++) {
			values[i] = areas.optString(i);
		}
		setValues(counyPicker, values);
	}

	private static String[] names(JSONArray array) {
		String[] names = new String[array.length()];
		for (int i = 0; i < names.length; i++) {
			names[i] = array.optJSONObject(i).optString("name");
		}
		return names;
	}

	/** 换一组选项，回到第一项 */
	private static void setValues(NumberPicker picker, String[] values) {
		// Clearing the labels first lets the range change in either direction. Otherwise
		// NumberPicker rejects a max value that goes beyond the old label array, for example
		// moving from 5 cities to 20.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		// Every list must have at least one entry, since an empty list would set the max to -1.
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		picker.setValue(0);
		// Turning wrap off makes the wheel stop at the first and last items.
		picker.setWrapSelectorWheel(false);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
	}
}
