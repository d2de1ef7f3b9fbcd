// Wancms SDK stand-in.
package com.wancms.sdk.domain;

public class LogoutcallBack {
}
