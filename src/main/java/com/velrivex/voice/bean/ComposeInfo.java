/*
 * Public fields pairing an audio path with its PCM path, offset and weight.
 */
package com.velrivex.voice.bean;

public class ComposeInfo {
    public String audioPath;
    public String pcmPath; //转成pcm的路径
    public float offsetSeconds;
    public float weight;
}
