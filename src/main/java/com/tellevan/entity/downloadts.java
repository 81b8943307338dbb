/*
 * Plain Entity with two text fields and two int counters defaulting to zero.
 */
package com.tellevan.entity;

public class downloadts extends Entity {

	public String text1;
	public String text2;
	public int count;
	public int length;
}
