package com.BrasaLin;

/**
 * Base class storing a name, a caption and an offset.
 */
public class Document2 {

    public String name;
    public String caption;

    /** Stores the offset. */
    public double offsetX, offsetY;

    final Diagram owner;

    protected Document2(Diagram owner)
    {
        this.owner = owner;
        this.name = "";
        this.caption = "";
        this.offsetX = .0;
        this.offsetY = .0;
    }

}
