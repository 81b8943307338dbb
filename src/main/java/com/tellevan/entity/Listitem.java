/*
 * Adds list-display fields to Items; sugfrom defaults to 0, share_image to null.
 */
package com.tellevan.entity;

public class Listitem extends Items {

    public String list_type = "", author = "", ishead = "";
    public Integer sugfrom = 0;
    public String user = "";
    public String share_image;
}
