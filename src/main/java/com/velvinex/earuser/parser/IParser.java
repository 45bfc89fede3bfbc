/*
 * Contract for turning a response stream into a parsed object, returned as Object so that each
 * implementation chooses the concrete type.
 */
package com.velvinex.earuser.parser;

import java.io.InputStream;

public interface IParser {

	public Object parse(InputStream in);
}
