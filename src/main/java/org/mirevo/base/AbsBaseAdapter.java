/*
 * Base adapter over a list that reuses row views through the ViewHolder stored in each view's tag.
 * A subclass supplies createViewHolder, and each getView then binds the item at that position into
 * the holder's itemView.
 */
package org.mirevo.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.springframework.util.Assert;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBaseAdapter<T> extends BaseAdapter {
	private ViewHolder holder;
	private List<T> data;

	public AbsBaseAdapter(List<T> data) {
		super();
		this.data = new ArrayList<T>();
		this.data = data;
	}

	public List<T> getData() {
		return data;
	}

	/**
	 * Replaces the list reference and calls notifyDataSetChanged, so the view re-reads getCount
	 * and rows.
	 */
	public void setData(List<T> datas) {
		this.data = datas;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup container) {

		if (convertView != null) {
			// The tag holds a ViewHolder because the ViewHolder constructor tags its itemView with
			// itself.
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = createViewHolder(container, this.getItemViewType(position));
		}
		Assert.notNull(holder);
		holder.bind(getItem(position));

		return holder.itemView;

	}

	protected abstract ViewHolder createViewHolder(ViewGroup container, int viewType);
}
