// Stand-in for the Tencent QQ Connect SDK: the session token (none here).
package com.tencent.connect.auth;

public class QQToken {
}
