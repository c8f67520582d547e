/*
 * Adds a third text to PairText; StoryDatabase builds stories from it, and QuadText extends it.
 */
package com.calvaro.maabahuchar.records;

public class TripleText extends PairText {
    private String three;

    public String getThree() { return three; }
    public void setThree(String three) { this.three = three; }
}
