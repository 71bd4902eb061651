/*
 * Stand-in for the android-wheel library's kankan.wheel.widget.adapters.AbstractWheelTextAdapter
 * (not served by Maven Central): a wheel adapter whose items are the texts getItemText gives, with
 * the item layout and text view ids it was made with, and data-change notice to its observers.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class AbstractWheelTextAdapter {

    /** Item layout id meaning "a plain TextView". */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    protected static final int NO_RESOURCE = 0;

    protected Context context;
    protected int itemResourceId;
    protected int itemTextResourceId;
    private final DataSetObservable mObservable = new DataSetObservable();

    protected AbstractWheelTextAdapter(Context context) {
        this(context, TEXT_VIEW_ITEM_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this(context, itemResource, NO_RESOURCE);
    }

    /**
     * The ids are only stored: this stub has no getItem, so unlike android-wheel's class it never
     * inflates item views from them or styles their text.
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    /** The text of the item at index. */
    protected abstract CharSequence getItemText(int index);

    public abstract int getItemsCount();

    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    /** Tells the observers (the wheel) that the items changed. */
    protected void notifyDataChangedEvent() {
        mObservable.notifyChanged();
    }
}
