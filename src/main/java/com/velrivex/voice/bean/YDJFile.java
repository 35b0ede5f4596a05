/*
 * FileAdapter backed by a java.io.File that reports false from isAndroid11; getFile returns the
 * wrapped file.
 */
package com.velrivex.voice.bean;

import android.content.Context;

import com.velrivex.voice.callback.FileAdapter;

import java.io.File;

public class YDJFile extends FileAdapter {

    private File file;

    public File getFile() {
        return file;
    }

    @Override
    public boolean isAndroid11() {
        return false;
    }

    @Override
    public void decodeLoigc(Context context) {

    }

    public YDJFile(File file){
        this.file = file;
    }

    /**
     * Fills the name, path and account through inherited setters, which the one-argument
     * constructor leaves unset.
     */
    public YDJFile(File file ,String name ,String amrPath,String accountName){
        this.file = file;
        setName(name);
        setArmPath(amrPath);
        setAccountName(accountName);
    }
}
