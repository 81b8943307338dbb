/*
 * Declares how cost data is fetched by workflow id and read back afterwards.
 */
package com.minetia.approve.cost;

import com.tellevan.entity.Data;

/**
 * Class  CostRepository.java
 * @Description: 费用的资源库
 */
public interface CostRepository {
  public Data getData();
  public void loadData(String workflowId);
}
