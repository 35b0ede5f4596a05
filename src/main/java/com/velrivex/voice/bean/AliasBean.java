/*
 * Mutable record pairing an original name with its alias, plus a checked flag; every field has a
 * setter, and the no-argument constructor leaves them null or false.
 */
package com.velrivex.voice.bean;

/**
 * 名称与别名：firstName 为原名（账号或发送人id），secondName 为备注
 */
public class AliasBean {
    private String firstName;
    private String secondName;
    private boolean isChecked;

    public AliasBean() {
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getSecondName() {
        return secondName;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
