/*
 * Holds an icon, a name and a package name. Only the package name can be read back. Name and
 * package start as empty strings and the icon as null.
 */
package com.ralbezo.core.booklib.entity;

import android.graphics.drawable.Drawable;

/**
 * 一个已安装应用或 apk 文件的图标、名称和包名
 */
public class ApkInfo {
	private Drawable icon = null;
	private String name = "";
	private String packageName = "";

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
