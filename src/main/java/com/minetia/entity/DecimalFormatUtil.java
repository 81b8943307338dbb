package com.minetia.entity;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额格式化：保留两位小数（四舍五入），如 "12.5" 得 "12.50"。
 */
public class DecimalFormatUtil {

	/** 空串得 "0.00"；不是数字的原样返回 */
	public static String formatDecimal(String value) {
		if (value == null || value.trim().length() == 0) {
			return "0.00";
		}
		try {
			return new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return value;
		}
	}
}
