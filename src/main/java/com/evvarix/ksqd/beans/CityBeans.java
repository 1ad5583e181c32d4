package com.evvarix.ksqd.beans;

/**
 * 城市JsonBean
 */
public class CityBeans {
}
