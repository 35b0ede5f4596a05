/*
 * greenDAO entity that stores an integer second count for each armPath key.
 */
package com.velrivex.voice.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 微信音频时长集合
 */
@Entity
public class WXSecondBean {
    /**
     * Primary key, so the table holds at most one row per path.
     */
    @Id
    private String armPath;
    private int second;

    public WXSecondBean(int second, String armPath) {
        this.second = second;
        this.armPath = armPath;
    }

    public WXSecondBean( ) {
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public String getArmPath() {
        return armPath;
    }

    public void setArmPath(String armPath) {
        this.armPath = armPath;
    }


}
