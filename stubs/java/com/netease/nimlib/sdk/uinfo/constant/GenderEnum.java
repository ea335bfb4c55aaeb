// Stand-in for the NIM IM SDK (com.netease.nimlib.sdk.uinfo.constant), not served by the registry.
package com.netease.nimlib.sdk.uinfo.constant;

public enum GenderEnum {
    UNKNOWN, MALE, FEMALE
}
