// Stand-in for the Tencent QQ Open SDK (com.tencent.connect.auth): the session token; it carries
// nothing because QQ is not installed here.
package com.tencent.connect.auth;

public class QQToken {
}
