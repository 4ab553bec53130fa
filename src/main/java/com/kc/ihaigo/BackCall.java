/*
 * Callers subclass it and receive a view id plus any number of extra values.
 */
package com.kc.ihaigo;

/**
 * 对话框等的回调: which为点击的view id, obj为附带的数据
 */
public abstract class BackCall {

	public abstract void deal(int which, Object... obj);
}
