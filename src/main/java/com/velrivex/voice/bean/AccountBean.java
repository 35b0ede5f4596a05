/*
 * Mutable holder for one account's name, alias, count and selection flag, all filled through
 * setters after the empty constructor, with no checks on any value.
 */
package com.velrivex.voice.bean;

public class AccountBean {
    private String accountName;
    private String aliasName;
    private int count;
    private boolean isSelected;

    public AccountBean() {
    }

    /**
     * The selection flag starts false and changes only through this setter.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getAliasName() {
        return aliasName;
    }

    public int getCount() {
        return count;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
}
