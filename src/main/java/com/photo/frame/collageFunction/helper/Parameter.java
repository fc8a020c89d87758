package com.photo.frame.collageFunction.helper;

/**
 * The editor's adjustment values, carried between the canvas and the adjust tools.
 */
public class Parameter {
    public int spaceValue;
    public int cornerValue;
    public int hue;
    public int saturation;

    public Parameter() {
    }

    public Parameter(Parameter other) {
        this.spaceValue = other.spaceValue;
        this.cornerValue = other.cornerValue;
        this.hue = other.hue;
        this.saturation = other.saturation;
    }
}
