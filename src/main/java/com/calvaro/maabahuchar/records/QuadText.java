/*
 * Adds a fourth text to TripleText; ImportantDates keeps a colour string in it.
 */
package com.calvaro.maabahuchar.records;

public class QuadText extends TripleText {
    private String four;

    public String getFour() { return four; }
    public void setFour(String four) { this.four = four; }
}
