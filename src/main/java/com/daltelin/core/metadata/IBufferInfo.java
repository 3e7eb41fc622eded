package com.daltelin.core.metadata;

/**
 * A buffer.
 */
public interface IBufferInfo extends IMemberInfo
{
	/**
	 * May name a temp-table or another table; BufferInfo keeps a flag for which.
	 */
	String getTableName();
}
