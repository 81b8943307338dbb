/*
 * Entity of part-prefixed fields; part_index and c_id are boxed Integers, so unset means null.
 */
package com.tellevan.entity;

public class part extends Entity {

	public String part_name;
	public String part_sa;
	public String part_updatetime;
	public Integer part_index ;
	public Integer c_id;
	public String part_type;
	public String part_choise;
	
}
