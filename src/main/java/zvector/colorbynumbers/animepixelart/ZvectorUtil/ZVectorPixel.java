package zvector.colorbynumbers.animepixelart.ZvectorUtil;

/**
 * One cell of a picture: its color and its position, x being the column.
 */
public class ZVectorPixel {
    private int color;
    private int x;
    private int y;

    public ZVectorPixel(int color, int x, int y) {
        this.color = color;
        this.x = x;
        this.y = y;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
