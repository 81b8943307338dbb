/*
 * Wraps one order id string that starts empty; unlike its neighbours it extends nothing.
 */
package com.minetia.bean;

public class didi_order_id {

	public String Order_Id = "";

}
