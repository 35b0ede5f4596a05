/*
 * Serializable set of filter criteria: an account, start and end times kept as strings, whether
 * remark filtering is on, and the chosen remarks, all read and written through plain accessors.
 */
package com.velrivex.voice.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 筛选属性
 */

public class FilterProperty implements Serializable {
    /**
     * Fixed serialization id; changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1882997562122048374L;
    private String account;
    private String startTime;
    private String endTime;
    /**
     * Kept apart from selectedRemarks, so setting one leaves the other unchanged.
     */
    private boolean isSelectedRemark;
    private List<String> selectedRemarks;

    public FilterProperty() {

    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setSelectedRemark(boolean selectedRemark) {
        isSelectedRemark = selectedRemark;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list show through
     * getSelectedRemarks.
     */
    public void setSelectedRemarks(List<String> selectedRemarks) {
        this.selectedRemarks = selectedRemarks;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public boolean isSelectedRemark() {
        return isSelectedRemark;
    }

    public List<String> getSelectedRemarks() {
        return selectedRemarks;
    }
}
