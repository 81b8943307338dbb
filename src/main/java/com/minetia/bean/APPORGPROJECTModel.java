/*
 * Holds one project linked to an organization by OrgGUID, with its ProjectID, Project, ProjectCD,
 * NeedApprove and user strings, all starting empty.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

public class APPORGPROJECTModel extends Entity {
    /**
     * id
     */
    public Integer c_id;
    /**
     * 组织ID
     */
    public String OrgGUID = "";
    /**
     * id
     */
    public String ProjectID = "";
    /**
     * 名称
     */
    public String Project = "";
    public String ProjectCD = "";

    public String NeedApprove = "";
    /**
    * 用户
    * */
    public String user = "";
}
