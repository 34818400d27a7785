package com.mobsandgeeks.ape.fx;

/**
 * A channel mixer. Each blend amount (0..255) mixes a pair of channels: blueGreen mixes green
 * with blue, redBlue blue with red, greenRed red with green. Each "into" amount (0..255, larger
 * values overdrive) says how much of that mixed pair replaces an output channel: intoR takes the
 * green/blue mix into red, intoG the blue/red mix into green and intoB the red/green mix into
 * blue. Results are clamped to 0..255; with all into amounts 0 the image is unchanged.
 */
public class ChannelMixFilter extends PointFilter {

    private static final long serialVersionUID = 4243832513120951032L;

    private int blueGreen;
    private int redBlue;
    private int greenRed;
    private int intoR;
    private int intoG;
    private int intoB;

    public void setBlueGreen(int blueGreen) {
        this.blueGreen = blueGreen;
    }

    public void setRedBlue(int redBlue) {
        this.redBlue = redBlue;
    }

    public void setGreenRed(int greenRed) {
        this.greenRed = greenRed;
    }

    public void setIntoR(int intoR) {
        this.intoR = intoR;
    }

    public void setIntoG(int intoG) {
        this.intoG = intoG;
    }

    public void setIntoB(int intoB) {
        this.intoB = intoB;
    }

    @Override
    public int filterRGB(int x, int y, int rgb) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        int mixGB = (blueGreen * g + (255 - blueGreen) * b) / 255;
        int mixBR = (redBlue * b + (255 - redBlue) * r) / 255;
        int mixRG = (greenRed * r + (255 - greenRed) * g) / 255;
        int nr = ImageMath.clamp((intoR * mixGB + (255 - intoR) * r) / 255);
        int ng = ImageMath.clamp((intoG * mixBR + (255 - intoG) * g) / 255);
        int nb = ImageMath.clamp((intoB * mixRG + (255 - intoB) * b) / 255);
        return (rgb & 0xFF000000) | (nr << 16) | (ng << 8) | nb;
    }

}
