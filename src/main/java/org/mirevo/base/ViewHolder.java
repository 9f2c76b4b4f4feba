/*
 * Builds one row view once in its constructor, tags that view with itself so adapters can reuse
 * it, and binds new row data through bind.
 */
package org.mirevo.base;

import android.content.Context;
import android.view.View;

import org.springframework.util.Assert;

public abstract class ViewHolder<T> {
	public final View itemView;
	private final Context context;

	public ViewHolder(Context context) {
		Assert.notNull(context);
		this.context = context;
		// createView runs inside this constructor, after context is set, so it may call
		// getContext, but fields assigned in a subclass constructor are not yet set.
		itemView = createView();
		itemView.setTag(this);
	}

	public Context getContext() {
		return context;
	}

	protected abstract View createView();

	public abstract void bind(T rowData);
}
