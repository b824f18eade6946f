/*
 * Serializable warehouse with a pid, name, sort letter and pinyin. The constructors set either the
 * pid and name alone or all four, and any field left unset is null.
 */
package com.cybelor.dealer.entity;

import java.io.Serializable;

public class Warehouse implements Serializable {
	private static final long serialVersionUID = 1L;
	public String mPid;// 仓库编码
	public String mName; // 名字
	public String mSortLetter; // 排序使用的首字母
	public String mPinyin; // 拼音

	public Warehouse() {
	}

	public Warehouse(String pid, String name) {
		this.mPid = pid;
		this.mName = name;
	}

	public Warehouse(String pid, String name, String sortLetter, String pinyin) {
		this.mPid = pid;
		this.mName = name;
		this.mSortLetter = sortLetter;
		this.mPinyin = pinyin;
	}
}
