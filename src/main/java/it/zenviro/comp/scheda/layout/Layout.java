package it.zenviro.comp.scheda.layout;

import java.io.Serializable;

/**
 * The layout of the sections of a scheda, read from its Layout tag; its nodes are
 * {@link NodeLayout}s.
 */
public interface Layout extends Serializable {
}
