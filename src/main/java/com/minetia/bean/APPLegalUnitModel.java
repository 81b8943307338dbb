/*
 * Holds one legal unit's settings as public string fields: a set of Is...Active flags,
 * CompanyCardUrl and the user the row is stored under. SettingFragment looks this record up by its
 * user column and opens CompanyCardUrl only when it is longer than 8 characters.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

public class APPLegalUnitModel extends Entity {
    /**
     * id
     */
    public Integer c_id;

    /**
     * 组织ID
     */
    public String LegalUnitID = "";

    public String IsCurrencyMultActive = "";

    public String IsDistributionActive = "";

    /**
     * 是否启用签呈维度：
     */
    public String IsInternalOrderActive = "";

    public String IsBusinessActive = "";

    /**
     * 费用项目维度  1 启用   0 不启用
     */
    public String IsProjectActive = "";

    /**
     * 是否启用产品系列维度:
     */
    public String IsProductLineActive = "";

    /**
     * 是否启用模组速度维度  1 启用   0 不启用
     */
    public String IsProductModelActive = "";

    public String IsSupplierActive = "";

    /**
     * 是否启用交易对象
     */
    public String IsCustomerActive = "";

    /**
     * 自定义维度3是否启用  1 启用   0 不启用
     */
    public String IsDimensionRemark01Active = "";

    /**
     * 自定义维度4是否启用  1 启用   0 不启用
     */
    public String IsDimensionRemark02Active = "";

    /**
     * 电子名片地址
     */
    public String CompanyCardUrl = "";

    /**
     * 用户
     */
    public String user = "";

}
