/*
 * Tag entity with public text and color strings that can be serialized through BaseItem.toJson.
 */
package com.evvarix.ksqd.beans;

/**
 * 标签实体类
 *
 */
public class SpTagItem extends BaseItem {
    public String text;
    public String color;
}
