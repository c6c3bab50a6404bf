/*
 * Unchecked exception for an unsupported protocol; as a RuntimeException it needs no throws
 * clause.
 */
package com.xz.base.core.player.stream;

/**
 * 协议未支持的异常
 *
 */
public class ProtocolNotSupportedException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public ProtocolNotSupportedException(){}

	public ProtocolNotSupportedException(String detailMessage) {
		super(detailMessage);
	}
}
