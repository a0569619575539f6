package garvalor.mobile.platform.charts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Represents an indexed collection of chart items, it means that each element
 * can be accessed by its index.<br>
 * Use the public <b>Add</b> and <b>Remove</b> methods to add new items to the
 * <b>ChartCollection</b> and delete items from the <b>ChartCollection</b>.
 */
public class ChartCollection<E> extends ArrayList<E> {
	public static boolean guard;
	public static boolean flowFlag;
	public static boolean globalFlag;

	protected ChartElement owner;

	public ChartCollection() {
	}

	/**
	 * Initializes a new instance of the <see cref="ChartCollection<E>"/> class
	 * with the specified owner.
	 * 
	 * @param owner
	 *            The element that will own the created ChartCollection<E>.
	 */
	public ChartCollection(ChartElement owner) {
		this.owner = owner;
	}

	/**
	 * Gets the owner of the ChartCollection<E>.
	 * 
	 * @return ChartElement that is an owner.
	 */
	protected ChartElement getOwner() {
		return owner;
	}

	/**
	 * Called just before the specified item is added to the collection.
	 */
	protected void onItemAdding(E item) {
	}

	/**
	 * Called when an item is added to, replaced in or removed from the
	 * collection.
	 */
	protected void onItemChanged(E newItem, E oldItem, int index) {
	}

	@Override
	public void add(int index, E item) {
		onItemAdding(item);
		super.add(index, item);
		onItemChanged(item, null, index);
	}

	@Override
	public final boolean add(E item) {
		onItemAdding(item);
		if (super.add(item)) {
			onItemChanged(item, null, size() - 1);
			return true;
		}
		return false;
	}

	@Override
	public boolean addAll(int index, Collection<? extends E> collection) {
		boolean changed = ChartCollection.guard;
		Iterator<? extends E> enumerator = collection.iterator();
		if (changed || enumerator.hasNext()) {
			do {
				onItemAdding(enumerator.next()); // Adding
			} while (enumerator.hasNext());
		}
		if (super.addAll(index, collection)) {
			for (E item : collection)
				onItemChanged(item, null, index++);
			return true;
		}
		return false;
	}

	@Override
	public void clear() {
		boolean changed = ChartCollection.guard;
		Object[] objs = toArray();
		super.clear();
		int length = objs.length;
		int index = 0, i = 0;
		if (changed || i < length) {
			do {
				onItemChanged(null, (E) objs[i], index);
				++i;
				++index;
			} while (i < length);
		}
	}

	public E getFirstObject() {
		if (size() > 0) {
			return get(0);
		}
		return null;
	}
	
	public E getLastObject() {
		if (size() > 0) {
			return get(size() - 1);
		}
		return null;
	}

	@Override
	public E remove(int index) {
		E oldObject = super.remove(index);
		onItemChanged(null, oldObject, index);
		return oldObject;
	}

	@Override
	public boolean remove(Object object) {
		int index = indexOf(object);
		if (super.remove(object)) {
			onItemChanged(null, (E) object, index);
			return true;
		}
		return false;
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		boolean changed = ChartCollection.guard;
		Object[] objs = toArray();
		boolean removed = super.removeAll(collection);
		int length = objs.length;
		int index = 0;
		if (changed || index < length) {
			do {
				if (collection.contains(objs[index]))
					onItemChanged(null, (E) objs[index], index);
				++index; // Remove
			} while (index < length);
		}
		return removed;
	}

	/**
	 * Replaces the item at the specified index.
	 */
	@Override
	public E set(int index, E item) {
		onItemAdding(item);
		E oldItem = super.set(index, item);
		onItemChanged(item, oldItem, index);
		return oldItem;
	}
}
