package it.zenviro.transformer.layout;

import com.telbetix.telbetix.connector.Connection;

import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.box.BoxObjectTransformer;

import java.util.LinkedList;

/**
 * Reads the layout of a box or label: each leaf Sez holds the Fld boxes it shows (see
 * {@link BoxObjectTransformer}); LayoutHelper binds them to the table afterwards.
 */
public class FUNToBoxLayouts extends FUNToLayouts<LinkedList<BoxObject>> {

	/**
	 * Both constructors set the transformer. This one needs setConnection before transform.
	 */
	public FUNToBoxLayouts() {
		setContentTransformer(new BoxObjectTransformer());
	}

	public FUNToBoxLayouts(Connection connection) {
		super(connection);
		setContentTransformer(new BoxObjectTransformer());
	}

	@Override
	protected Layout<LinkedList<BoxObject>> newLayout() {
		return new LayoutBox();
	}

	@Override
	public LayoutBox transform(String funAsString) {
		// The cast holds because loadFromReader always returns the LayoutBox that newLayout built.
		return (LayoutBox) super.transform(funAsString);
	}
}
