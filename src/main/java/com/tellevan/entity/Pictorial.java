/*
 * Groups Listitem entries under an AdType; piclist stays null until assigned.
 */
package com.tellevan.entity;

import java.util.List;

public class Pictorial extends AdType {

	public List<Listitem> piclist;

}
