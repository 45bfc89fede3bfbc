// Stand-in for the Tencent QQ Connect SDK: an error reported to IUiListener.
package com.tencent.tauth;

public class UiError {
	public String errorDetail;
}
