/*
 * Holds one organization row: GUID, name, OrgCD, FullPathName and user, each string starting empty
 * rather than null.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

public class APPORGModel extends Entity {
    /**
     * id
     */
    public Integer c_id;
    /**
     * 组织ID
     */
    public String OrgGUID = "";
    /**
     * 部门名称
     */
    public String OrgName = "";
    public String OrgCD = "";
    public String FullPathName = "";
    /**
    * 用户
    * */
    public String user = "";
}
