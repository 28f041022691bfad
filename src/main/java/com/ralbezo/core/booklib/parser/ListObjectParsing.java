/*
 * Parses a JSON reply with code, message and data fields, storing code and message in the base
 * class. Code 0 turns the data array into a list of the given class, code 888 parses data as a
 * recommendation object, and other codes leave data unset.
 */
package com.ralbezo.core.booklib.parser;

import com.alibaba.fastjson.JSONObject;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;

import java.util.List;

/**
 * 实体解析
 */
public class ListObjectParsing<T> extends BaseParsing {
	private List<T> data;
	
	public List<T> getData() {
		return data;
	}
	
	public void setData(List<T> data) {
		this.data = data;
	}

	@SuppressWarnings("unchecked")
	public void loadjson(String json,Class<?> classof) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(json);
            super.setCode(jsonObject.getInteger("code"));
            super.setMessage(jsonObject.getString("message"));
            if (super.getCode() == 0) {
				// 解析json 的数据
				if (classof != null) {
					data = (List<T>) JSONObject.parseArray(jsonObject.getString("data"), classof);
				}
			} else if (super.getCode() == 888) {
				//此处有推荐
				super.setRecomop(JSONObject.parseObject(jsonObject.getString("data"),
						BookShelfTopRecom.class));
			}
		} catch (Exception e) {
			// Any parse failure is only printed, so fields set before it keep their new values.
			e.printStackTrace();
		}
	}
	
}
