// Plain stand-in for the QQ SDK (com.tencent.tauth, a sign-in and share service, not served).
package com.tencent.tauth;

public class UiError {
}
