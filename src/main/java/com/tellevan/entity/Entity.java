/*
 * Empty base class; its subclasses here inherit Serializable through it.
 */
package com.tellevan.entity;

import java.io.Serializable;

public class Entity implements Serializable{

}
