/*
 * Message record with public fields; the three constructors differ only in which of type, path,
 * msg and fileName they fill, and the fields they skip stay null.
 */
package com.velrivex.voice.bean;

public class AudioMsg {

    public AudioMsg(String type, String path, String msg) {
        this.type = type;
        this.path = path;
        this.msg = msg;
    }

    public AudioMsg(String type, String path, String msg, String fileName) {
        this.type = type;
        this.path = path;
        this.msg = msg;
        this.fileName = fileName;
    }

    public AudioMsg(String type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public String type;
    public String msg;
    public String path;
    public String fileName;

}
