/*
 * Checks the dictionary matcher. Words still match when punctuation is mixed in or when letters
 * are full-width or in mixed case, and each match comes back spelled exactly as it appears in the
 * input.
 */
package com.quavenia.im.chat.common.matcher;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/** The dictionary matcher WordMatcher with its CharNormalizer, FirstCharSet and TrieNode trie. */
public class MatcherTest {
    @Test
    public void findsTheLongestWordsThroughPunctuationAndFullWidthLetters() {
        WordMatcher.loadIgnoredChars();
        WordMatcher matcher = new WordMatcher();
        matcher.setWords(new HashSet<>(Arrays.asList("语音", "语音转文字", "abc", "客")));
        assertEquals(Arrays.asList("语.音转，文字", "Ａ-B-c", "客"), matcher.findWords("我要语.音转，文字和Ａ-B-c的客服"));
        // A longer word that is not complete falls back to the shorter complete word it begins
        // with.
        assertEquals(Arrays.asList("语音"), matcher.findWords("语音转"));
    }
}
