/*
 * Pairs a base URL with a map of named entries, both set by constructor or setter.
 */
package com.ralbezo.core.booklib.entity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Keep root url info, including root basic url, opMap
 */
public class RootUrlInfo implements Serializable{
	private static final long serialVersionUID = 4007076136545259776L;
	private String rootBasicUrl = "";
	/**
	 * Null after the no-arg constructor. The other constructor stores the given map itself, so
	 * later changes to it are visible here.
	 */
	private HashMap<String, String> opMap = null;
	
	public RootUrlInfo() {
	}
	
	public RootUrlInfo(String _rootBasicUrl, HashMap<String, String> _opMap) {
		super();
		rootBasicUrl = _rootBasicUrl;
		opMap = _opMap;
	}

	public String getRootBasicUrl() {
		return rootBasicUrl;
	}

	public void setRootBasicUrl(String _rootBasicUrl) {
		rootBasicUrl = _rootBasicUrl;
	}

	public HashMap<String, String> getOpMap() {
		return opMap;
	}

	public void setOpMap(HashMap<String, String> _opMap) {
		opMap = _opMap;
	}
}
