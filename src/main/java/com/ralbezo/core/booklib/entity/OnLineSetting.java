/*
 * Wraps one key/value pair and offers static lookups over a list of pairs. Each overload returns
 * its default (or "") for a null or empty list, matches keys with equalsIgnoreCase, and stops at
 * the first match. The String and Integer lookups swallow exceptions and keep their default. The
 * Boolean lookup hands the raw value and default to LeDuUtil.getBoolValue.
 */
package com.ralbezo.core.booklib.entity;

import com.ralbezo.core.booklib.utility.LeDuUtil;

import java.io.Serializable;
import java.util.List;

public class OnLineSetting implements Serializable {
	private String key="";
	private String value="";
	public void setKey(String key) {
		this.key = key;
	}
	public String getKey() {
		return key;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getValue() {
		return value;
	}
	/**
	 * Returns "" when nothing matches, so callers cannot tell a missing key from a key set to "".
	 */
	public static String GetOnLineSettingValue(List<OnLineSetting> onLineSettings,String key){
		String result="";
		
		if(onLineSettings==null){
			return result;
		}
		
		if(onLineSettings.size()==0){
			return result;
		}
		
		try{
			for(OnLineSetting os:onLineSettings){
				if(os.getKey().equalsIgnoreCase(key)){
					result=os.getValue();
					break;
				}
			}
		}catch(Exception e){
		}
		
		return result;
	}
	
	public static String GetOnLineSettingValue(List<OnLineSetting> onLineSettings,String key,String defaultvalue){
		String result=defaultvalue;
		
		if(onLineSettings==null){
			return result;
		}
		
		if(onLineSettings.size()==0){
			return result;
		}
		
		try{
			for(OnLineSetting os:onLineSettings){
				if(os.getKey().equalsIgnoreCase(key)){
					result=os.getValue();
					break;
				}
			}
		}catch(Exception e){
		}
		
		return result;
	}
	/**
	 * A non-numeric value makes parseInt throw; the exception is caught and the default returned:
	 * "12" gives 12, "abc" gives the default.
	 */
	public static Integer GetOnLineSettingValue(List<OnLineSetting> onLineSettings,String key,Integer defaultvalue){
		Integer result=defaultvalue;
		
		if(onLineSettings==null){
			return result;
		}
		
		if(onLineSettings.size()==0){
			return result;
		}
		
		try{
			for(OnLineSetting os:onLineSettings){
				if(os.getKey().equalsIgnoreCase(key)){
					result=Integer.parseInt(os.getValue());
					break;
				}
			}
		}catch(Exception e){
		}
		
		return result;
	}
	/**
	 * defaultvalue is unboxed before the try, so it must not be null. A matching key returns
	 * directly from inside the loop.
	 */
	public static Boolean GetOnLineSettingValue(List<OnLineSetting> onLineSettings,String key,Boolean defaultvalue){
		boolean result=defaultvalue;
		
		if(onLineSettings==null){
			return result;
		}
		
		if(onLineSettings.size()==0){
			return result;
		}
		
		try{
			for(OnLineSetting os:onLineSettings){
				if(os.getKey().equalsIgnoreCase(key)){
					return LeDuUtil.getBoolValue(os.getValue(), defaultvalue);
				}
			}
		}catch(Exception e){
			result=defaultvalue;
		}
		
		return result;
	}
}
