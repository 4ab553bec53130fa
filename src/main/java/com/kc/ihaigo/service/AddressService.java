/*
 * Started service that stores the province, city and district data once, copying the bundled
 * area.json into Settings if the stored string is empty.
 */
package com.kc.ihaigo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.kc.ihaigo.dao.Settings;
import com.kc.ihaigo.ui.utils.address.FileUtil;

/**
 * 准备省市区数据: 第一次运行时把assets/area.json存到Settings的province_city_country_str
 */
public class AddressService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// An empty value means nothing is stored yet; later starts skip the asset read.
		if ("".equals(Settings.getString(this, Settings.PROVINCE_CITY_COUNTRY_STR, ""))) {
			String area_str = FileUtil.readAssets(this, "area.json");
			Settings.setString(area_str, this, Settings.PROVINCE_CITY_COUNTRY_STR);
		}
		// If the process is killed, the system does not restart this service.
		return START_NOT_STICKY;
	}
}
