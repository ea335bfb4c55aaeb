package com.ixletor.qupei.module.main.model;

import java.io.Serializable;

/**
 * One share background from getallloadinfo. No field of it is read anywhere.
 */
public class ShareImgBean implements Serializable {
}
