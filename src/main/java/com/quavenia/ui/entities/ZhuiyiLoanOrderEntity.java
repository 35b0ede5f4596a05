/*
 * Serializable record of one loan order, with id, reason, time and amount held as strings and
 * status and loan type as ints; an int field never set reads 0, which is outside the ranges in the
 * class comment.
 */
package com.quavenia.ui.entities;

import java.io.Serializable;

/**
 * A loan order: status 1..12, loan type 202060, 202007 or 202009.
 */
public class ZhuiyiLoanOrderEntity implements Serializable {
    private String orderId;
    private int orderStatus;
    private String loanReason;
    private int loanType;
    private String orderTime;
    private String loanAmt;

    public String getOrderId() {
        return orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getLoanReason() {
        return loanReason;
    }

    public int getLoanType() {
        return loanType;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getLoanAmt() {
        return loanAmt;
    }
}
