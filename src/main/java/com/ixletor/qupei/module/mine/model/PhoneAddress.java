/*
 * Holds one contact entry. Only phoneID, icon, phoneName, phoneNum and isSelect have accessors;
 * formattedNumber, pinYin, selected, storKey and lookUpKey have none in this class.
 */
package com.ixletor.qupei.module.mine.model;

import java.io.Serializable;

/**
 * @brief 手机通讯录联系人信息的封装类
 */
public class PhoneAddress implements Serializable {
    private int phoneID;
    /**
     * icon is a boxed Long, so GetIcon returns null until SetIcon is called, and unboxing that
     * into a long throws NullPointerException.
     */
    private Long icon;
    private String formattedNumber;
    private String pinYin; // 拼音
    private String phoneName;
    private String phoneNum;
    private int selected = 0;
    private String storKey;
    private String lookUpKey;
    private boolean isSelect;

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    /**
     * Apart from those for isSelect, the accessors start with an uppercase Get or Set, so
     * JavaBeans introspection does not treat them as property accessors.
     */
    public int GetPhoneID() {
        return phoneID;
    }

    public void SetPhoneID(int pdId) {
        phoneID = pdId;
    }

    public String GetPhoneName() {
        return phoneName;
    }

    public void SetPhoneName(String name) {
        phoneName = name;
    }

    public String GetPhoneNum() {
        return phoneNum;
    }

    public void SetPhoneNum(String num) {
        phoneNum = num;
    }

    public Long GetIcon() {
        return icon;
    }

    public void SetIcon(Long icid) {
        icon = icid;
    }
}
