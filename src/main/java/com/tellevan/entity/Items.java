/*
 * Extends AdType with display strings that default to empty text, show_type to "0"; c_id stays
 * null.
 */
package com.tellevan.entity;

public class Items extends AdType {

    public String icon = "", des = "", title = "", n_mark = "", u_date = "";
    public String show_type = "0", other = "", other1 = "", other2 = "", other3 = "";
    public String fuwu = "", shangjia = "",vip_id="",address="",longitude="",latitude="";
    public String img_list_1 = "", img_list_2 = "";
    public Integer c_id;
    public String phone="",preferential="", level="";
    /**
     * Returns nothing; it overwrites n_mark with nid, an underscore and sa, so nid 12 and sa "x"
     * give "12_x".
     */
    public void getMark() {
        n_mark = nid + "_" + sa;
    }
}
