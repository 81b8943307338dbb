/*
 * Holds one dimension entry tied to an organization by OrgGUID, with Dimension, DimensionType,
 * DimensionCD and user strings that start empty rather than null.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

public class APPORGDimensionModel extends Entity {
    /**
     * id
     */
    public Integer c_id;
    /**
     * 组织ID
     */
    public String OrgGUID = "";
    public String Dimension = "";
    /**
    * 类型
    * */
    public String DimensionType = "";
    public String DimensionCD = "";
    /**
    * 用户
    * */
    public String user = "";
}
