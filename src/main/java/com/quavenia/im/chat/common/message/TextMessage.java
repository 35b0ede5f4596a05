/*
 * A message of type TEXT; its content is the body of the XMPP chat stanza that is sent or
 * received.
 */
package com.quavenia.im.chat.common.message;

public class TextMessage extends JXMessage {
    private String content;

    public TextMessage(String suborgId, String content) {
        super(Type.TEXT, suborgId);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
