package com.quavenia.im.chat.common.matcher;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A node of the dictionary trie: one character, whether a word ends here, and its children.
 */
public final class TrieNode
  implements Serializable
{
  private final int code;
  private boolean wordEnd;
  private final Map<Integer, TrieNode> children = new HashMap<>();
  
  public TrieNode(int code, boolean wordEnd)
  {
    this.code = code;
    this.wordEnd = wordEnd;
  }
  
  public boolean isWordEnd()
  {
    return this.wordEnd;
  }
  
  public void markWordEnd()
  {
    this.wordEnd = true;
  }
  
  public TrieNode child(int code)
  {
    return this.children.get(code);
  }
  
  // Returns the child for code, creating it when missing; wordEnd marks an existing child too
  public TrieNode addChild(int code, boolean wordEnd)
  {
    TrieNode child = this.children.get(code);
    if (child == null)
    {
      child = new TrieNode(code, wordEnd);
      this.children.put(code, child);
    }
    else if (wordEnd)
    {
      child.markWordEnd();
    }
    return child;
  }
}
