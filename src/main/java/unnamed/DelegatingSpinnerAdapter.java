/*
 * Wraps an optional ListAdapter and an optional SpinnerAdapter: items, ids, counts, views and
 * observers come only from spinnerAdapter, while enabled checks come only from listAdapter. A
 * missing spinnerAdapter makes the adapter look empty, and a missing listAdapter makes every
 * position enabled.
 */
package unnamed;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

/**
 * A utility class that is capable of supporting both the {@link ListAdapter} and
 * {@link SpinnerAdapter} interfaces.
 */
public final class DelegatingSpinnerAdapter implements ListAdapter, SpinnerAdapter {
  public ListAdapter listAdapter;
  public SpinnerAdapter spinnerAdapter;

  /*
   * Implementation of the Adapter interface.
   */

  @Override
  public boolean areAllItemsEnabled() {
    return listAdapter == null || listAdapter.areAllItemsEnabled();
  }

  @Override
  public int getCount() {
    return spinnerAdapter == null ? 0 : spinnerAdapter.getCount();
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    // With no spinnerAdapter this returns null; getCount reports 0 in that case, so no position is
    // valid.
    return spinnerAdapter == null
        ? null
        : spinnerAdapter.getDropDownView(position, convertView, parent);
  }

  @Override
  public Object getItem(int id) {
    return spinnerAdapter == null ? null : spinnerAdapter.getItem(id);
  }

  @Override
  public long getItemId(int position) {
    return spinnerAdapter == null ? -1 : spinnerAdapter.getItemId(position);
  }

  @Override
  public int getItemViewType(int position) {
    // One view type, matching getViewTypeCount, because getView reuses getDropDownView for every
    // position.
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    return getDropDownView(position, convertView, parent);
  }

  @Override
  public int getViewTypeCount() {
    return 1;
  }

  @Override
  public boolean hasStableIds() {
    return spinnerAdapter != null && spinnerAdapter.hasStableIds();
  }

  @Override
  public boolean isEmpty() {
    return getCount() == 0;
  }

  @Override
  public boolean isEnabled(int position) {
    return listAdapter == null || listAdapter.isEnabled(position);
  }

  @Override
  public void registerDataSetObserver(DataSetObserver observer) {
    // Observers reach only the spinnerAdapter set at call time; an adapter assigned later does not
    // receive earlier registrations.
    if (spinnerAdapter != null) {
      spinnerAdapter.registerDataSetObserver(observer);
    }
  }

  @Override
  public void unregisterDataSetObserver(DataSetObserver observer) {
    if (spinnerAdapter != null) {
      spinnerAdapter.unregisterDataSetObserver(observer);
    }
  }
}
