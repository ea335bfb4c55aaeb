/*
 * Declares one shared string constant key, "account", on an interface.
 */
package com.ixletor.qupei.module.bxim.model;

public interface Extras {



    String EXTRA_ACCOUNT = "account";




}
