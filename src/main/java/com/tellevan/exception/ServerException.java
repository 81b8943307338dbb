/*
 * Unchecked, so it passes through methods without a throws clause.
 */
package com.tellevan.exception;

/**
 * 服务器返回失败（如 responseCode 非 0）时抛出，message 为服务器或调用方给出的说明。
 */
public class ServerException extends RuntimeException {

	public ServerException(String message) {
		super(message);
	}
}
