/*
 * Finds dictionary words in text using a trie keyed by normalized character codes. Codes are
 * mapped through CharNormalizer.toHalfWidth, and ASCII letters are then lower-cased. setWords
 * rebuilds the root-node map and the FirstCharSet used to reject start positions quickly.
 * findWords scans every start position, walks the trie while skipping the shared ignoredChars
 * punctuation, keeps the longest match, and resumes after it. The ignored set is static and stays
 * empty until loadIgnoredChars runs once, so call it before matching if punctuation should be
 * skipped.
 */
package com.quavenia.im.chat.common.matcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WordMatcher
  implements Serializable
{
  /**
   * The flag makes loadIgnoredChars() fill the shared ignoredChars set only once per process. Until
   * loadIgnoredChars() has run, matching skips nothing.
   */
  private static boolean initialized = false;
  /**
   * Shared by every instance and holds normalized codes, so findWords can compare it directly with
   * normalize(chars[j]).
   */
  private static final Set<Integer> ignoredChars = new HashSet<>();
  /**
   * setWords replaces this object instead of clearing it. findWords checks it before the rootNodes
   * lookup.
   */
  private FirstCharSet firstChars = new FirstCharSet();
  /**
   * Maps each word's normalized first character to its trie root. The capacity of 1024 and load
   * factor of 1.0 let many roots fit before any rehash.
   */
  private final Map<Integer, TrieNode> rootNodes = new HashMap<>(1024, 1.0F);
  private boolean empty = false;
  private long reservedValue = -1L;
  private String reservedText = "";
  
  /**
   * Synchronized together with the initialized check, so concurrent first calls fill the set only
   * once.
   */
  public static synchronized void loadIgnoredChars()
  {
    if (initialized) {
      return;
    }
    addIgnoredChars("!");
    addIgnoredChars(".");
    addIgnoredChars(",");
    addIgnoredChars("#");
    addIgnoredChars("$");
    addIgnoredChars("%");
    addIgnoredChars("&");
    addIgnoredChars("*");
    addIgnoredChars("(");
    addIgnoredChars(")");
    addIgnoredChars("|");
    addIgnoredChars("?");
    addIgnoredChars("/");
    addIgnoredChars("@");
    addIgnoredChars("\"");
    addIgnoredChars("'");
    addIgnoredChars(";");
    addIgnoredChars("[");
    addIgnoredChars("]");
    addIgnoredChars("{");
    addIgnoredChars("}");
    addIgnoredChars("+");
    addIgnoredChars("~");
    addIgnoredChars("-");
    addIgnoredChars("_");
    addIgnoredChars("=");
    addIgnoredChars("^");
    addIgnoredChars("<");
    addIgnoredChars(">");
    addIgnoredChars("！");
    addIgnoredChars("。");
    addIgnoredChars("，");
    addIgnoredChars("￥");
    addIgnoredChars("（");
    addIgnoredChars("）");
    addIgnoredChars("？");
    addIgnoredChars("、");
    addIgnoredChars("“");
    addIgnoredChars("‘");
    addIgnoredChars("；");
    addIgnoredChars("【");
    addIgnoredChars("】");
    addIgnoredChars("——");
    addIgnoredChars("……");
    addIgnoredChars("《");
    addIgnoredChars("》");
    initialized = true;
  }
  
  /**
   * Adds each char of the string separately. "——" and "……" therefore add a single code each,
   * because the repeated char collapses in the set.
   */
  private static void addIgnoredChars(String chars)
  {
    for (char ch : chars.toCharArray()) {
      ignoredChars.add(normalize(ch));
    }
  }
  
  // Lower-cases ASCII upper-case letters after mapping through CharNormalizer.toHalfWidth
  private static int normalize(char ch)
  {
    int i = CharNormalizer.toHalfWidth(ch);
    // Codes 65 to 90 are 'A' to 'Z'. For example, 'B' (66) becomes 98, which is 'b'.
    if ((i >= 65) && (i <= 90)) {
      return i + 32;
    }
    return i;
  }
  
  // Returns the longest dictionary words found in the text; ignored characters inside a word are skipped
  public List<String> findWords(String text)
  {
    List<String> result = new ArrayList<>();
    if (this.empty) {
      return result;
    }
    char[] chars = text.toCharArray();
    int length = chars.length;
    for (int i = 0; i < length; i++)
    {
      int code = normalize(chars[i]);
      if (this.firstChars.contains(code))
      {
        TrieNode node = this.rootNodes.get(code);
        if (node != null)
        {
          // matchEnd is an offset from i, and -1 means no word ends on this path yet. A
          // one-character word sets it to 0 at the root.
          int matchEnd = -1;
          boolean matched;
          if (node.isWordEnd())
          {
            matchEnd = 0;
            matched = true;
          }
          else
          {
            matched = false;
          }
          int j = i;
          // Ignored characters are skipped only after the first character, because the start
          // character is looked up directly in firstChars and rootNodes.
          while (++j < length)
          {
            int next = normalize(chars[j]);
            // Skipped characters do not advance the trie, but they still count toward the offset j
            // - i.
            if (ignoredChars.contains(next)) {
              continue;
            }
            node = node.child(next);
            if (node == null) {
              // The walk stops at the first character with no child. matchEnd still holds the last
              // offset where node.isWordEnd() was true, which gives the longest match.
              break;
            }
            if (node.isWordEnd())
            {
              matchEnd = j - i;
              matched = true;
            }
          }
          if (matched)
          {
            // Copies the raw characters, ignored ones included. With words {"ab","abc"} and text
            // "xa-bc", the match starts at i=1 and ends at j=4 (matchEnd=3), so "a-bc" is added
            // and i becomes 4. The loop's i++ then moves to 5, so matches never overlap.
            StringBuilder builder = new StringBuilder();
            for (int k = 0; k <= matchEnd; k++) {
              builder.append(chars[k + i]);
            }
            result.add(builder.toString());
            i += matchEnd;
          }
        }
      }
    }
    return result;
  }
  
  /**
   * Replaces the whole dictionary, and words are normalized, so "AB" and "ab" share one path. Each
   * word must be non-empty, since chars[0] is read unconditionally.
   */
  public void setWords(Set<String> words)
  {
    this.rootNodes.clear();
    this.firstChars = new FirstCharSet();
    if (!words.isEmpty())
    {
      this.empty = false;
      for (String word : words)
      {
        char[] chars = word.toCharArray();
        int first = normalize(chars[0]);
        TrieNode node;
        if (!this.firstChars.contains(first))
        {
          this.firstChars.add(first);
          node = new TrieNode(first, chars.length == 1);
          this.rootNodes.put(first, node);
        }
        else
        {
          node = this.rootNodes.get(first);
          // A one-character word whose root was already created by a longer word only needs its
          // root marked as a word end.
          if ((!node.isWordEnd()) && (chars.length == 1)) {
            node.markWordEnd();
          }
        }
        int last = chars.length - 1;
        for (int i = 1; i < chars.length; i++) {
          // Descends one level per character, with the word-end flag passed only for the last
          // character.
          node = node.addChild(normalize(chars[i]), i == last);
        }
      }
      return;
    }
    // After an empty set, findWords(String) returns no matches until a non-empty set is loaded.
    this.empty = true;
  }
}
