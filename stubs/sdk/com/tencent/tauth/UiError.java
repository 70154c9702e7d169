// Stand-in for the Tencent QQ Open SDK (com.tencent.tauth): the error a QQ request reports.
package com.tencent.tauth;

public class UiError {
}
