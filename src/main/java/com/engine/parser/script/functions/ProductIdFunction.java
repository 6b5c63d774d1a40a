package com.engine.parser.script.functions;

import theme_engine.script.CommandParser.ScriptValue;
import theme_engine.script.ScriptFunction;

/**
 * The script function returning the configured product id.
 */
public class ProductIdFunction implements ScriptFunction {
    private static final String NAME_GET_PRODUCT_ID = "getProductId";

    /**
     * These ids are public and mutable static fields, not constants.
     */
    public static int PRODUCT_ID_DEFAULT = 0;
    public static int PRODUCT_ID_ALT = 1;

    /**
     * Static, so one product id is shared by every instance and set by setProductId.
     */
    private static int productId = PRODUCT_ID_DEFAULT;

    /**
     * Sets the current product id.
     *
     * @param newId The product id to set.
     */
    public static void setProductId(int newId) {
        productId = newId;
    }

    @Override
    public ScriptValue call(String op, ScriptValue... options) {
        if (NAME_GET_PRODUCT_ID.equals(op)) {
            return new ScriptValue(productId);
        }
        return null;
    }

}
