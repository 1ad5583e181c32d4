/*
 * Serializable base for entities; toJson serializes the runtime subclass's fields with a new Gson
 * instance each call.
 */
package com.evvarix.ksqd.beans;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 基本实体类
 */
public class BaseItem implements Serializable {
	/**
	 * 将类转化成json数据
	 *
	 * @return
	 */
	public String toJson() {
		return new Gson().toJson(this);
	}
}
