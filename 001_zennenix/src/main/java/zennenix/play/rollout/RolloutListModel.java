package zennenix.play.rollout;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * Helper class: Listmodel for a list of file entries.
 */
final class RolloutListModel extends AbstractListModel
{

	/** list of items. */
    private List items = new ArrayList();

    /**
     * add the given item to list.
     *
     * @param p_s String
     */
    final void addItem(String p_s)
    {
        items.add(p_s);
        // Notifies listeners of the one new row at the end; for example, after the fifth item the
        // range is 4..4.
        fireIntervalAdded(this, items.size() - 1, items.size() - 1);
    }

    /**
     * remove the given item from list.
     *
     * @param p_s String
     */
    final void removeItem(String p_s)
    {
        // The index is taken before removal so the event reports the row that was removed; an item
        // that is not present gives -1.
        int index = items.indexOf(p_s);

        if (!items.remove(p_s))
        {
        	RolloutStartDialog.logger.warn("attempt to remove uncontrained object:" + p_s);
        }

        fireIntervalRemoved(this, index, index);
    }

    /**
     * remove the item at the given index from list.
     *
     * @param p_index the index.
     */
    final void removeItemAt(int p_index)
    {
        items.remove(p_index);
        fireIntervalRemoved(this, p_index, p_index);
    }

    /**
     * clear the whole list.
     */
    final void clear()
    {
        int size = items.size();

        items.clear();
        // Reports rows 0..size; this is one more than the last index, and with an empty list it
        // reports 0..0.
        fireIntervalRemoved(this, 0, size);
    }

    /**
     * returns size of list.
     *
     * @return the size.
     */
    public final int getSize()
    {
        return items.size();
    }

    /**
     * returns the object at index position.
     *
     * @param p_index the index.
     * @return the object.
     */
    public final Object getElementAt(int p_index)
    {
        return items.get(p_index);
    }
}
