/*
 * RecyclerView adapter base holding a list of items, with optional extra rows and a trailing
 * footer row of type ITEM_VIEW_TYPE_FOOTER. Subclasses create holders and choose view types; each
 * holder records its adapter and position when bound and reports clicks on its root view to the
 * adapter's onItemClickListener.
 */
package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseListAdapter.BaseViewHolder>
{
	public static final int ITEM_VIEW_TYPE_FOOTER = 10000;
	public List<T> items = new ArrayList<>();
	public boolean hasFooter;
	public OnItemClickListener onItemClickListener;

	@Override
	public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// For the footer row viewType is ITEM_VIEW_TYPE_FOOTER, so createItemViewHolder has to
		// handle that value.
		return createItemViewHolder(parent, viewType);
	}

	@Override
	public final void onBindViewHolder(BaseViewHolder holder, int position)
	{
		holder.bind(this, position);
	}

	@Override
	public final int getItemCount()
	{
		// The footer is added only once items reach getMinItemsForFooter(); e.g. 3 items, no extra
		// rows and a footer give 4 rows, while 0 items with the default minimum of 1 give 0.
		if (hasFooter && items.size() >= getMinItemsForFooter())
		{
			return items.size() + getExtraItemCount() + 1;
		}
		return items.size() + getExtraItemCount();
	}

	public int getMinItemsForFooter()
	{
		return 1;
	}

	public int getExtraItemCount()
	{
		return 0;
	}

	@Override
	public final int getItemViewType(int position)
	{
		// The footer is always the last row, so with 4 rows position 3 is the footer and positions
		// 0 to 2 go to getViewType.
		if (hasFooter && items.size() >= getMinItemsForFooter() && position == getItemCount() - 1)
		{
			return ITEM_VIEW_TYPE_FOOTER;
		}
		return getViewType(position);
	}

	public int getViewType(int position)
	{
		return 0;
	}

	public List<T> setItems(List<T> items)
	{
		return setItemsWithNotify(items, true);
	}

	public List<T> setItemsWithNotify(List<T> items, boolean notifyChanged)
	{
		if (null == items)
		{
			this.items = new ArrayList<>();
		}
		else
		{
			// The caller's list is copied and null becomes an empty list; the returned list is the
			// adapter's own, so edits to it skip notifyDataSetChanged.
			this.items = new ArrayList<>(items);
		}
		if (notifyChanged)
		{
			notifyDataSetChanged();
		}
		return this.items;
	}

	public abstract BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType);

	public interface OnItemClickListener
	{
		public void onItemClick(BaseListAdapter baseListAdapter, int position);
	}

	public static abstract class BaseViewHolder extends RecyclerView.ViewHolder
	{
		public int position;
		public BaseListAdapter adapter;

		public BaseViewHolder(View itemView)
		{
			super(itemView);
			// A listener already set on itemView is kept, and then this holder never reports
			// clicks itself.
			if (!itemView.hasOnClickListeners())
			{
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						// Clicks before the first bind find adapter null and are ignored; position
						// is the value recorded at the last bind.
						if (null != adapter && adapter.onItemClickListener != null)
						{
							adapter.onItemClickListener.onItemClick(adapter, position);
						}
					}
				});
			}
		}

		public final void bind(BaseListAdapter adapter, int position)
		{
			this.adapter = adapter;
			this.position = position;
			onBindItem(position);
		}

		public abstract void onBindItem(int position);
	}
}
