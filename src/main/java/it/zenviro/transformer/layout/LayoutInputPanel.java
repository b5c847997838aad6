package it.zenviro.transformer.layout;

import it.zenviro.transformer.smeupobj.input.InputFieldGroup;

/**
 * The layout of an input panel: each leaf holds the group of fields it shows.
 */
public class LayoutInputPanel extends Layout<InputFieldGroup> {
}
