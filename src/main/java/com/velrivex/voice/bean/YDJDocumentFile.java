/*
 * FileAdapter backed by a DocumentFile: the name, URI and modification time come from the wrapped
 * document, and isAndroid11 reports true for this kind.
 */
package com.velrivex.voice.bean;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.velrivex.voice.callback.FileAdapter;

public class YDJDocumentFile extends FileAdapter {

    private DocumentFile file;

    public YDJDocumentFile(DocumentFile file){
        this.file = file;
    }

    /**
     * Also records the name and path through inherited setters, but getName below still returns
     * the document's own name.
     */
    public YDJDocumentFile(DocumentFile file ,String name ,String amrPath){
        this.file = file;
        setName(name);
        setArmPath(amrPath);
    }

    @Override
    public boolean isAndroid11() {
        return true;
    }

    @Override
    public void decodeLoigc(Context context) {

    }

    @Override
    public String getName() {
        return file.getName();
    }

    public Uri getUri(){
        return file.getUri();
    }

    public long lastModified(){
        return file.lastModified();
    }
}
