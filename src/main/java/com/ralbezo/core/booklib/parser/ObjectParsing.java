/*
 * Parses a JSON reply with code, message and data fields into the base class and one data value.
 * Code 0 parses data as the given class, or keeps it as the raw string when no class is given;
 * code 888 parses data as a recommendation.
 */
package com.ralbezo.core.booklib.parser;

import com.alibaba.fastjson.JSONObject;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;

/**
 * 实体解析
 *
 */
public class ObjectParsing<T> extends BaseParsing {
	private T data;
	
	public T getData() {
		return data;
	}
	
	public void setData(T data) {
		this.data = data;
	}

	@SuppressWarnings("unchecked")
	public void loadjson(String json,Class<?> classof){

		try{
			JSONObject jsonObject = JSONObject.parseObject(json);
			super.setCode(jsonObject.getInteger("code"));
			super.setMessage(jsonObject.getString("message"));
			if(super.getCode()==0){
				// 解析json 的数据
				if (classof!=null){
					data = (T) JSONObject.parseObject(jsonObject.getString("data"),classof);
				}else {
					// This unchecked cast holds only when T is String.
					data = (T) jsonObject.getString("data");
				}

			}else if(super.getCode() == 888){
				//此处有推荐
				super.setRecomop(JSONObject.parseObject(jsonObject.getString("data"), BookShelfTopRecom.class));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
