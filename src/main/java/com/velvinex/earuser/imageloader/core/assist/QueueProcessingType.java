package com.velvinex.earuser.imageloader.core.assist;

/**
 * 解码图片的消息队列中消息的处理机制
 */
public enum QueueProcessingType {
	/**
	 * 先进先出
	 */
	FIFO,
	/**
	 * 后进先出
	 */
	LIFO
}
