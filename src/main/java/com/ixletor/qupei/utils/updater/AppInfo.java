/*
 * Holds one version record from the server; CheckUpdator compares version_code with the build and
 * sets newVersion before prompting.
 */
package com.ixletor.qupei.utils.updater;

import java.util.List;

public class AppInfo {

    public int version_code;
    public String version_name;
    public String download_url;
    public String version_size;
    public List<List<String>> update_text;
    public int update_force_flag;
    //1正常更新，2强制更新

    // 是否有新版本
    public boolean newVersion = false;
}
