package it.zenviro.transformer.layout;

import it.zenviro.transformer.box.BoxObject;

import java.util.LinkedList;

/**
 * The layout of a box or label: each leaf holds the boxes (table columns or fixed values) it
 * shows.
 */
public class LayoutBox extends Layout<LinkedList<BoxObject>> {
}
