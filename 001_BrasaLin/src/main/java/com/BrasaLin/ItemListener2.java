package com.BrasaLin;

/**
 * Receives notifications about changed items.
 */
public interface ItemListener2 {

    /**
    * Invoked when the range of an item changes.
    * @param item The changed item.
    * @param start Start of the range.
    * @param end End of the range.
    */
    void onRangeChanged(Element2 item, int start, int end);

    /**
    * Invoked when data belonging to an item has been edited.
    * @param item The changed item.
    * @param bitFlag Indicates the item's fields that have changed.
    */
    void onItemChanged(Element2 item, int bitFlag);

    /**
    * Invoked when an item has been selected.
    * @param item The selected item.
    */
    void onItemSelected(Element2 item);
}
