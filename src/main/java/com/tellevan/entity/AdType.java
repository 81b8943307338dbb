/*
 * Adds two string fields that start empty rather than null.
 */
package com.tellevan.entity;

/**
 * Items、Pictorial、FkbItem 的父类：nid 为条目编号，sa 为条目类别。
 */
public class AdType extends Entity {

	public String nid = "", sa = "";
}
