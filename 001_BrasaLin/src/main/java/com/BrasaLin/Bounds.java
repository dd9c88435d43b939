/*
 * Holds an axis-aligned rectangle as a min and max on each axis. setBounds always puts each pair
 * in order, and reset() marks an empty box by setting max below min. Containment and union handle
 * empty boxes specially, and union returns a new Bounds without changing either input.
 */
package com.BrasaLin;

public class Bounds {
    private double minX;
    private double maxX;
    private double minY;
    private double maxY;

    public Bounds() {
        reset();
    }

    public Bounds(Bounds bounds)
    {
        // An empty source is reset rather than copied, so the copy keeps the empty marker.
        if (bounds.isEmpty()) {
            reset();
        }
        else {
            setBounds(bounds.minX, bounds.maxX, bounds.minY, bounds.maxY);
        }
    }

    public Bounds(double minX, double maxX, double minY, double maxY) {
        setBounds(minX, maxX, minY, maxY);
    }

    public Bounds(Point a, Point b) {
        // The points may be any two opposite corners; (5,1) and (2,4) give x 2..5 and y 1..4.
        setBounds(a.x, b.x, a.y, b.y);
    }

    private void setBounds(double minX, double maxX, double minY, double maxY) {
        // Equal values take the else branch, where the swap changes nothing, so a zero-width box
        // still counts as non-empty.
        if (minX < maxX) {
            this.minX = minX;
            this.maxX = maxX;
        }
        else {
            this.minX = maxX;
            this.maxX = minX;
        }
        if (minY < maxY) {
            this.minY = minY;
            this.maxY = maxY;
        }
        else {
            this.minY = maxY;
            this.maxY = minY;
        }
    }

    private void reset() {
        minX = minY = 0.;
        // A max of -1 below a min of 0 is the empty marker; isEmpty checks only the X pair.
        maxX = maxY = -1.;
    }

    public boolean isEmpty() {
        return (maxX < minX);
    }

    public boolean contains(Bounds b) {
        return (!isEmpty() && !b.isEmpty() &&
                b.minX >= minX &&
                b.maxX <= maxX &&
                b.minY >= minY &&
                b.maxY <= maxY);
    }

    public Bounds union(Bounds other) {
        if (other.isEmpty() ) {
            return new Bounds(this);
        }
        else if (isEmpty()) {
            return new Bounds(other);
        }
        else {
            return new Bounds(
                    Math.min(minX, other.minX),
                    Math.max(maxX, other.maxX),
                    Math.min(minY, other.minY),
                    Math.max(maxY, other.maxY));
        }
    }

    public double getMinX() {
        return minX;
    }

    public double getMinY() {
        return minY;
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMaxY() {
        return maxY;
    }

    public double getWidth() {
        // On an empty box this returns -1 rather than 0.
        return maxX - minX;
    }

    public double getHeight() {
        return maxY - minY;
    }

    public Point getMinPoint() {
        return new Point(minX, minY);
    }

    public Point getMaxPoint() {
        return new Point(maxX, maxY);
    }
}
