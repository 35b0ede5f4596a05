/*
 * Serializable record of one product line in an order: name, description, price and image URL as
 * strings, and the quantity as an int, which reads 0 when never set.
 */
package com.quavenia.ui.entities;

import java.io.Serializable;

/**
 * A product of a product order.
 */
public class ZhuiyiProductEntity implements Serializable {
    private String productName;
    private String productdescription;
    private String productPrice;
    private int productNum;
    private String productImgUrl;

    public String getProductName() {
        return productName;
    }

    public String getProductdescription() {
        return productdescription;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public int getProductNum() {
        return productNum;
    }

    public String getProductImgUrl() {
        return productImgUrl;
    }
}
