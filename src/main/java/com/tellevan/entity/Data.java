/*
 * General-purpose holder pairing a raw list with two untyped objects, a date string and integer
 * codes.
 */
package com.tellevan.entity;

import java.util.ArrayList;
import java.util.List;

public class Data extends Entity{

    public List list = new ArrayList();
    public Object obj;
    public Object obj1;
    public String date;
    public int type;

    /**
     * Starts at -1 rather than 0, so an unset value differs from zero.
     */
    public int headtype = -1;
    //listview加载更多状态
    public int loadmorestate = 1;

	public Data(){
		
	}
}
