package com.minetia.bean;

import com.tellevan.entity.Entity;

/**
 * Timestamps, prices and distances are all held as strings, so they must be parsed before any
 * arithmetic or date use, and "" must be handled.
 */
public class DiDiOrderItem extends Entity {
	public String order_id = ""; // 订单id
	public String create_time = ""; // 订单创建时间时间戳
	public String require_level = ""; // 享受等级
	public String use_car_type = ""; // 用车类型，曹操专车，dd中小企业接客车等
	public String start_name = ""; // 起点地址
	public String end_name = ""; // 终点地址
	public String departure_time = ""; // 乘车时间时间戳
	public String finish_time = ""; // 结束时间时间戳
	public String status = ""; // 订单状态值
	public String pay_type = ""; // 支付方式
	public String pay_time = ""; // 支付时间时间戳
	public String normal_distance = ""; // 订单里程公里数
	public String total_price = ""; // 订单价格
	public String actual_price = ""; // 实际应付
	public String call_phone = ""; // 叫车人手机号
	public String passenger_phone = ""; // 乘客手机号
	public String city_name = ""; // 城市名如北京市等
	public String expense_status = ""; // 订单录入状态
	/**
	 * user is stored with each order so records can be separated by device and user.
	 */
	public String user = ""; // 按照机器和用户区分
	public Integer c_id;
}
