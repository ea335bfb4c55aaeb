package com.ixletor.qupei.wxapi;

/**
 * WeChat's answer to a pay request: handled as WXEntryActivity hands non-login answers on, to
 * WXTools.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
