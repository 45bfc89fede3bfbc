package com.velvinex.earuser.network;

public class TaskResult {
	/** The parser's object, or null when the request or its parsing failed. */
	public Object retObj;
}
