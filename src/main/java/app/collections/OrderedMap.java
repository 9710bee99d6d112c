/*
 * Keeps key/value entries in a doubly linked list in the order they were appended, and looks keys
 * up by a linear scan using key.equals. Every iterator handed out by iterator, reverseIterator or
 * safeIterator is recorded in liveIterators. Before remove unlinks a node, it calls onNodeRemoved
 * on each of those iterators, so open iterators step around the removed entry instead of following
 * dead links. append and remove keep head, tail and count in step. Equality compares entries in
 * order, while hashCode sums them regardless of order.
 */
package app.collections;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;
import java.util.WeakHashMap;

@SuppressWarnings({"rawtypes", "unchecked"})
public class OrderedMap implements Iterable {

	// First node in order, or null when the map is empty; append and remove set head and tail to
	// null together.
	public Node head;

	// iterators that must be told when a node is removed
	public WeakHashMap liveIterators = new WeakHashMap();

	// Number of linked nodes; append raises it, and remove lowers it only when the key was found.
	public int count = 0;

	public Node tail;

	public Iterator reverseIterator() {
		final ReverseIterator it = new ReverseIterator(tail, head);
		liveIterators.put(it, Boolean.FALSE);
		return it;
	}

	public Entry firstEntry() {
		return head;
	}

	// Walks from head and returns the first node whose key equals the argument, or null if none
	// does; with duplicate keys added through append, only the earliest one is ever found.
	public Node findNode(final Object key) {
		Node node = head;
		while (node != null && !node.key.equals(key)) {
			node = node.next;
		}
		return node;
	}

	public SafeIterator safeIterator() {
		final SafeIterator it = new SafeIterator();
		liveIterators.put(it, Boolean.FALSE);
		return it;
	}

	public Entry lastEntry() {
		return tail;
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof OrderedMap)) {
			return false;
		}

		final OrderedMap that = (OrderedMap) obj;

		if (this.size() != that.size()) {
			return false;
		}

		final Iterator thisIt = this.iterator();
		final Iterator thatIt = that.iterator();

		while (thisIt.hasNext() && thatIt.hasNext()) {
			final Object thisObj = thisIt.next();
			final Object thatObj = thatIt.next();

			// Entries must match pairwise in the same position, so two maps holding the same pairs
			// in a different order are not equal.
			if (thisObj == null && thatObj != null || thisObj != null && !thisObj.equals(thatObj)) {
				return false;
			}
		}

		return !(thisIt.hasNext() || thatIt.hasNext());
	}

	// Adds a node at the tail without checking for an existing key; putIfAbsent is the path that
	// avoids duplicates.
	public Node append(final Object key, final Object val) {
		final Node n = new Node(key, val);
		count++;

		// An empty map takes the new node as both head and tail.
		if (tail == null) {
			tail = n;
			head = n;
			return n;
		}

		tail.next = n;
		n.prev = tail;
		tail = n;
		return n;
	}

	public Object putIfAbsent(final Object key, final Object val) {
		final Node n = findNode(key);
		if (n != null) {
			return n.value;
		}
		append(key, val);
		return null;
	}

	public Object remove(final Object key) {
		final Node x = findNode(key);
		if (x == null) {
			return null;
		}
		count--;

		// Listeners run before the node is unlinked because they step using x.prev and x.next,
		// which are rewired and then cleared below.
		if (!liveIterators.isEmpty()) {
			final Set keys = liveIterators.keySet();
			for (final Iterator it = keys.iterator(); it.hasNext();) {
				// Every key is cast to NodeRemovalListener, which holds for the three iterator
				// types this class registers.
				final NodeRemovalListener listener = (NodeRemovalListener) it.next();
				listener.onNodeRemoved(x);
			}
		}

		final Node prev = x.prev;
		if (prev != null) {
			prev.next = x.next;
		} else {
			head = x.next;
		}

		final Node next = x.next;
		if (next != null) {
			next.prev = prev;
		} else {
			tail = prev;
		}

		x.prev = x.next = null;
		return x.value;
	}

	@Override
	public int hashCode() {
		int hashCode = 0;

		// Summing entry hashes makes the result order-independent, e.g. [a=1, b=2] and [b=2, a=1]
		// hash alike.
		for (final Entry e : (Iterable<Entry>) this) {
			hashCode += e.hashCode();
		}
		return hashCode;
	}

	@Override
	public Iterator iterator() {
		final ForwardIterator it = new ForwardIterator(head, tail);
		liveIterators.put(it, Boolean.FALSE);
		return it;
	}

	public int size() {
		return count;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("[");
		final Iterator iterator = iterator();
		while (iterator.hasNext()) {
			builder.append(((Entry) iterator.next()).toString());
			if (iterator.hasNext()) {
				builder.append(", ");
			}
		}
		return builder.append("]").toString();
	}

	public static class Node implements Entry {

		public Node next;
		public Node prev;
		public final Object key;
		public final Object value;

		public Node(final Object k, final Object v) {
			key = k;
			value = v;
		}

		@Override
		public boolean equals(final Object obj) {
			if (obj == this) {
				return true;
			}

			if (!(obj instanceof Node)) {
				return false;
			}

			final Node that = (Node) obj;
			// Keys compare with equals, and values also match when both are null.
			return key.equals(that.key) && (value == null ? that.value == null : value.equals(that.value));
		}

		@Override
		public Object getKey() {
			return key;
		}

		@Override
		public Object getValue() {
			return value;
		}

		@Override
		public int hashCode() {
			return key.hashCode() ^ (value == null ? 0 : value.hashCode());
		}

		@Override
		public Object setValue(final Object object) {
			// Entries are read-only because value is final; a new value needs remove followed by
			// append.
			throw new UnsupportedOperationException("An entry modification is not supported");
		}

		@Override
		public String toString() {
			return key + "=" + value;
		}
	}

	public interface NodeRemovalListener {
		void onNodeRemoved(Node node);
	}

	public class SafeIterator implements Iterator, NodeRemovalListener {

		public boolean fresh = true;

		public Node current;

		@Override
		public void onNodeRemoved(final Node node) {
			// Only the node last returned matters here: current moves back to its predecessor,
			// whose next becomes the removed node's successor once remove unlinks it, so the
			// following next() resumes there. If the removed node was head, fresh is set and
			// iteration restarts from the new head.
			if (node == current) {
				current = current.prev;
				fresh = current == null;
			}
		}

		@Override
		public Entry next() {
			if (fresh) {
				fresh = false;
				current = head;
			} else {
				// Links are read live, so nodes appended after this iterator was created are still
				// visited; past the end, next returns null rather than throwing.
				current = current != null ? current.next : null;
			}
			return current;
		}

		@Override
		public boolean hasNext() {
			return fresh ? head != null : current != null && current.next != null;
		}
	}

	public static class ReverseIterator extends NodeIterator {
		public ReverseIterator(final Node tail, final Node head) {
			super(tail, head);
		}

		@Override
		public Node stepStop(final Node stopNode) {
			return stopNode.next;
		}

		@Override
		public Node stepNext(final Node node) {
			return node.prev;
		}
	}

	public static class ForwardIterator extends NodeIterator {

		public ForwardIterator(final Node head, final Node tail) {
			super(head, tail);
		}

		@Override
		public Node stepStop(final Node stopNode) {
			return stopNode.prev;
		}

		@Override
		public Node stepNext(final Node node) {
			return node.next;
		}
	}

	public static abstract class NodeIterator implements Iterator, NodeRemovalListener {
		public Node stop;
		public Node cursor;

		public abstract Node stepStop(Node stopNode);

		public abstract Node stepNext(Node node);

		public NodeIterator(final Node start, final Node finish) {
			stop = finish;
			cursor = start;
		}

		@Override
		public void onNodeRemoved(final Node node) {
			// Example, forward over A,B,C after A was returned (cursor B, stop C): removing B
			// moves cursor to C, while removing C instead moves stop back to B. When the removed
			// node is both cursor and stop, both become null and iteration ends.
			if (stop == node && node == cursor) {
				stop = cursor = null;
			}
			if (stop == node) {
				stop = stepStop(stop);
			}
			if (cursor == node) {
				cursor = advance();
			}
		}

		@Override
		public Entry next() {
			final Node x = cursor;
			cursor = advance();
			return x;
		}

		public final Node advance() {
			// cursor is the next node to hand out and stop is the last one; once cursor reaches
			// stop, or stop is null, the walk ends with null.
			return cursor != stop && stop != null ? stepNext(cursor) : null;
		}

		@Override
		public boolean hasNext() {
			return cursor != null;
		}
	}
}
