package com.quavenia.im.chat.common.d;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A node of the dictionary trie: one character, whether a word ends here, and its children.
 */
public final class d
  implements Serializable
{
  private final int code;
  private boolean wordEnd;
  private final Map<Integer, d> children = new HashMap<>();
  
  public d(int code, boolean wordEnd)
  {
    this.code = code;
    this.wordEnd = wordEnd;
  }
  
  public final boolean a()
  {
    return this.wordEnd;
  }
  
  public final void b()
  {
    this.wordEnd = true;
  }
  
  public final d a(int code)
  {
    return this.children.get(Integer.valueOf(code));
  }
  
  // Returns the child for code, creating it when missing; wordEnd marks an existing child too
  public final d a(int code, boolean wordEnd)
  {
    d child = this.children.get(Integer.valueOf(code));
    if (child == null)
    {
      child = new d(code, wordEnd);
      this.children.put(Integer.valueOf(code), child);
    }
    else if (wordEnd)
    {
      child.b();
    }
    return child;
  }
}
