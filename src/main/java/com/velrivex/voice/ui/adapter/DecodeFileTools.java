/*
 * Base for a decoder that receives a Context and a FileAdapter at construction, which subclasses
 * use when they do their work in decode.
 */
package com.velrivex.voice.ui.adapter;

import android.content.Context;

import com.velrivex.voice.callback.FileAdapter;

public abstract class DecodeFileTools {

    protected FileAdapter fileAdapter;
    protected Context context;

    public DecodeFileTools(Context context, FileAdapter fileAdapter) {
        this.fileAdapter = fileAdapter;
        this.context = context;
    }

    public abstract void decode();
}
