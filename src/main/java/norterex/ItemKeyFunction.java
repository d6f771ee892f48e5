package norterex;

/**
 * Gives the model node an item stands for, so that a refresh keeps the item of a node that stays.
 */
public interface ItemKeyFunction {
    /**
     * No item is kept.
     */
    ItemKeyFunction NONE = item -> new Object();

    Object keyOf(Object item);
}
