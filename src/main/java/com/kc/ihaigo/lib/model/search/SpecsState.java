/*
 * State of one spec value in a selection: its name, whether it is checked, and whether it can be
 * picked at all, where has set to true means it is clickable and false means it is not.
 */
package com.kc.ihaigo.lib.model.search;

public class SpecsState {

	// 规格值名称
	private String name;

	// 选中状态
	private boolean checked;

	// 具备状态 true-可点击 false-不可点击
	private boolean has;

	public SpecsState() {
	}

	public SpecsState(String name, boolean checked, boolean has) {
		this.name = name;
		this.checked = checked;
		this.has = has;
	}

	@Override
	public String toString() {
		return "SpecsState [name=" + name + ", checked=" + checked + ", has="
				+ has + "]";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isHas() {
		return has;
	}

	public void setHas(boolean has) {
		this.has = has;
	}

}
