/*
 * Adds a fifth text, with a plain getter and setter, to the four of QuadText.
 */
package com.calvaro.maabahuchar.records;

public class QuintText extends QuadText {
    private String five;

    public String getFive() { return five; }
    public void setFive(String five) { this.five = five; }
}
