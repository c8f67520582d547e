package com.calvaro.maabahuchar.records;

/**
 * A record of two texts; the classes beside it add one more each.
 */
public class PairText {
    private String one, two;

    public String getOne() { return one; }
    public void setOne(String one) { this.one = one; }
    public String getTwo() { return two; }
    public void setTwo(String two) { this.two = two; }
}
