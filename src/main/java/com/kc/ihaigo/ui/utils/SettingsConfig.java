/*
 * Stores the push notification preferences as typed getters and setters over the Settings store,
 * one key per option. Each getter supplies its own default when nothing is stored. Every switch
 * defaults to on except flash, and the receive window defaults to 08:00 to 22:00. An instance
 * holds only its Context, so all instances read and write the same stored values.
 */
package com.kc.ihaigo.ui.utils;

import android.content.Context;

import com.kc.ihaigo.dao.Settings;

/**
 * 消息推送的本地设置, 存在Settings里
 */
public class SettingsConfig {

	/**
	 * These key strings are the names under which values are persisted. Renaming one makes earlier
	 * saved values unreachable, and reads fall back to the defaults.
	 */
	private static final String RECEIVE_MSG = "receive_msg";// 接收推送总开关
	private static final String RECEIVE_ORDER = "receive_order";// 订单消息
	private static final String RECEIVE_ACTIVITY = "receive_activity";// 活动消息
	private static final String RECEIVE_GOODS = "receive_goods";// 商品消息(服务器的good)
	private static final String BY_VOICE = "by_voice";// 声音
	private static final String BY_SHAKE = "by_shake";// 震动
	private static final String BY_FLASH = "by_flash";// 闪光
	private static final String START_TIME = "start_time";// 接收时段开始
	private static final String END_TIME = "end_time";// 接收时段结束

	private Context context;

	public SettingsConfig(Context context) {
		this.context = context;
	}

	public boolean isReceiveMsgSwitch() {
		return Settings.getBoolean(context, RECEIVE_MSG, true);
	}

	public void setReceiveMsgSwitch(boolean value) {
		// Settings setters take the value first, then the context and key. That is the reverse of
		// the getters' argument order.
		Settings.setBoolean(value, context, RECEIVE_MSG);
	}

	public boolean isReceiveOrderMsg() {
		return Settings.getBoolean(context, RECEIVE_ORDER, true);
	}

	public void setReceiveOrderMsg(boolean value) {
		Settings.setBoolean(value, context, RECEIVE_ORDER);
	}

	public boolean isReceiveActivityMsg() {
		return Settings.getBoolean(context, RECEIVE_ACTIVITY, true);
	}

	public void setReceiveActivityMsg(boolean value) {
		Settings.setBoolean(value, context, RECEIVE_ACTIVITY);
	}

	/** 商品消息, 与setReceiveDiscountMsg同一个值 */
	public boolean isReceiveGoodsWarnningMsg() {
		return Settings.getBoolean(context, RECEIVE_GOODS, true);
	}

	public void setReceiveDiscountMsg(boolean value) {
		Settings.setBoolean(value, context, RECEIVE_GOODS);
	}

	public boolean isReceiveByVoice() {
		return Settings.getBoolean(context, BY_VOICE, true);
	}

	public void setReceiveByVoice(boolean value) {
		Settings.setBoolean(value, context, BY_VOICE);
	}

	public boolean isReceiveByShake() {
		return Settings.getBoolean(context, BY_SHAKE, true);
	}

	public void setReceiveByShake(boolean value) {
		Settings.setBoolean(value, context, BY_SHAKE);
	}

	public boolean isReceiveByFlash() {
		// Flash is the only switch that defaults to off.
		return Settings.getBoolean(context, BY_FLASH, false);
	}

	public void setReceiveByFlash(boolean value) {
		Settings.setBoolean(value, context, BY_FLASH);
	}

	public String getStartTime() {
		// The default uses the same HH:mm form as the time picker labels in DialogUtil.
		return Settings.getString(context, START_TIME, "08:00");
	}

	public void setStartTime(String value) {
		// Any string is stored as given. Nothing here checks its format or compares it with the
		// end time.
		Settings.setString(value, context, START_TIME);
	}

	public String getEndTime() {
		return Settings.getString(context, END_TIME, "22:00");
	}

	public void setEndTime(String value) {
		Settings.setString(value, context, END_TIME);
	}
}
