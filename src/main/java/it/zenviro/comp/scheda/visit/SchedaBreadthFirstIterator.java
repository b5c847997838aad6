package it.zenviro.comp.scheda.visit;

import it.zenviro.data.IdentifiableComponent;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Visits a component tree level by level: first the start node, then its children, then their
 * children, and so on. Only {@link IdentifiableComponentComposite} nodes have children.
 */
public class SchedaBreadthFirstIterator implements Iterator<IdentifiableComponent> {

	/**
	 * Children go in at the tail and come out at the head, which yields level order.
	 */
	private final Deque<IdentifiableComponent> queue = new ArrayDeque<>();

	public SchedaBreadthFirstIterator(IdentifiableComponent start) {
		// A null start gives an iteration with no elements.
		if (start != null) {
			queue.add(start);
		}
	}

	@Override
	public boolean hasNext() {
		return !queue.isEmpty();
	}

	@Override
	public IdentifiableComponent next() {
		IdentifiableComponent current = queue.poll();
		// poll returns null only on an empty queue, because null children are never added.
		if (current == null) {
			throw new NoSuchElementException();
		}
		if (current instanceof IdentifiableComponentComposite) {
			for (IdentifiableComponent child : ((IdentifiableComponentComposite) current).getIdentifiableComponents()) {
				// ArrayDeque does not accept nulls, so null children are skipped rather than
				// added.
				if (child != null) {
					queue.add(child);
				}
			}
		}
		return current;
	}
}
