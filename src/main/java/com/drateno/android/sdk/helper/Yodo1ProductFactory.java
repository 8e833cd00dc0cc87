/*
 * Parses the product catalogue the first time getInstance is called, then keeps each product
 * element in a list that the pay helper searches by product id. A missing file or a parse error
 * leaves the list empty instead of throwing.
 */
package com.drateno.android.sdk.helper;

import com.drateno.android.sdk.kit.YLog;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The game's product catalogue: the product elements of drateno_products.xml on the class path,
 * with the attributes of com.drateno.sdk.basic.AttributeKeys.
 */
public class Yodo1ProductFactory {
    /**
     * Created on first use, under getInstance's lock.
     */
    private static Yodo1ProductFactory instance;
    private final List<Element> products = new ArrayList<>();

    private Yodo1ProductFactory() {
        try (InputStream in = Yodo1ProductFactory.class.getClassLoader().getResourceAsStream("drateno_products.xml")) {
            // With no such resource on the class path the catalogue stays empty.
            if (in == null) return;
            // getElementsByTagName finds product elements at any depth, in document order.
            NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("product");
            for (int i = 0; i < list.getLength(); i++) products.add((Element) list.item(i));
        } catch (Exception e) {
            // Elements are added only after the whole document has parsed, so a parse error is
            // logged and leaves the list empty, not half-filled.
            YLog.e("[Yodo1ProductFactory]", e);
        }
    }

    /**
     * Synchronized so two threads calling it first cannot each parse the file.
     */
    public static synchronized Yodo1ProductFactory getInstance() {
        if (instance == null) instance = new Yodo1ProductFactory();
        return instance;
    }

    /**
     * Returns the field itself rather than a copy, so a caller that changes it changes the
     * catalogue for every later caller.
     */
    public List<Element> getAllProduct() {
        return products;
    }
}
