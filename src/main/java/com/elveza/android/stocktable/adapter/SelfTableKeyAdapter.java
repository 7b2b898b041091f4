/*
 * Lists the stock table's display keys in a draggable list, each with a switch that shows or hides
 * the key. The drag list calls canStartDrag, then onDragScrollStop as the row passes positions,
 * then onDragEnd. While dragging, the dragged item's row is hidden and moveItem shifts it to the
 * position under the finger. Any toggle or move sets modified. getItemsSnapshot returns the final
 * order, with click state cleared for hidden keys.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.lib.router.Router;
import com.elveza.android.stock.R;
import com.elveza.android.ui.DragListView;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ViewFinder;
import com.elveza.config.SelfChosenConfig;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class SelfTableKeyAdapter extends BaseAdapter implements DragListView.DragListener {

	protected LayoutInflater inflater;
	protected ArrayList<SelfDisplayKeyConfigPo> items;
	/**
	 * Refreshed on every getCount call. The drag callbacks use this cached value for their bounds
	 * checks.
	 */
	public int count;
	/**
	 * Non-null only during a drag. The row showing this item is made invisible so that only the
	 * floating drag image is seen.
	 */
	public SelfDisplayKeyConfigPo draggedItem;
	private final Object lock = new Object();
	/**
	 * Set on any switch change or move and never cleared here. Callers can read it to decide
	 * whether to save.
	 */
	public boolean modified = false;

	public SelfTableKeyAdapter(Context ctx) {
		this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = new ArrayList<SelfDisplayKeyConfigPo>();
	}

	@Override
	public int getCount() {
		count = this.items != null ? this.items.size() : 0;
		return count;
	}

	@Override
	public Object getItem(final int position) {
		return this.getItemAt(position);
	}

	public SelfDisplayKeyConfigPo getItemAt(final int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	public int getDragHandleId() {
		return R.id.drag_iv;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_self_stock_table_key_set, parent, false);
		}
		final TextView keyNameTv = (TextView) ViewFinder.findViewCached(convertView, R.id.key_name_tv);
		final ImageView hintIv = (ImageView) ViewFinder.findViewCached(convertView, R.id.iv_hint);
		final UISwitch displaySwitch = (UISwitch) ViewFinder.findViewCached(convertView, R.id.display_switch);

		final SelfDisplayKeyConfigPo item = this.getItemAt(position);
		hintIv.setVisibility(isPinnedKey(item) ? View.VISIBLE : View.GONE);
		hintIv.setOnClickListener(hintClickListener);
		// The dragged row keeps its space but is hidden. Its text and switch are not rebound until
		// onDragEnd refreshes the list.
		if ((this.draggedItem != null) && item.equals(this.draggedItem)) {
			convertView.setVisibility(View.INVISIBLE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			keyNameTv.setText(item.getKeyName());
			displaySwitch.updateSwitchState(item.isDisplay());
			// The delegate changes the item object directly, so the new display flag is in the
			// list at once.
			displaySwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
				@Override
				public void onUISwitchDelegate(final boolean checked) {
					SelfTableKeyAdapter.this.modified = true;
					item.setKeyDisplay(checked);
				}
			});
			displaySwitch.setNotSwitch(false);
			ViewFinder.findViewCached(convertView, R.id.drag_iv).setVisibility(View.VISIBLE);

		}
		return convertView;
	}

	private View.OnClickListener hintClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String themeType = "";
			if (SkinManager.getCurrentTheme() != null && SkinManager.getCurrentTheme() == SkinTheme.WHITE) {
				themeType = "";
			} else {
				themeType = "";
			}
			// Opens the hint page through the router, using the URL from the self-chosen
			// configuration, with a theme parameter attached.
			Router.newBuilder("", "")
					.with("url", SelfChosenConfig.selfTableKeyHint.getCurrentConfig())
					.with("themeType", themeType)
					.navigate(AppContextHolder.getContext());
		}
	};

	@Override
	public boolean canStartDrag(int position) {
		if (position < 0) {
			return false;
		}
		if (position >= this.count) {
			return false;
		}

		// The item under the touch becomes the dragged one, and the refresh hides its row.
		this.draggedItem = this.items.get(position);
		this.notifyDataSetChanged();
		return true;
	}

	@Override
	public void onDragScrollStop(int position) {
		if (position < 0) {
			return;
		}
		if (position >= this.count) {
			return;
		}
		// The item currently at the hovered position becomes the target, and the dragged item is
		// moved into its slot.
		SelfDisplayKeyConfigPo item = this.items.get(position);
		this.moveItem(item, this.draggedItem);
	}

	@Override
	public void onDragEnd() {
		this.draggedItem = null;
		this.notifyDataSetChanged();
	}

	/**
	 * The dragged item is moved to the target's index and the items in between shift by one. For
	 * [A,B,C,D], dragging D onto B gives [A,D,B,C], and dragging A onto C gives [B,C,A,D]. Items
	 * are found with equals, so if two items are equal the last match wins. If either item is not
	 * found, nothing moves, but modified is still set.
	 */
	public void moveItem(final SelfDisplayKeyConfigPo item, final SelfDisplayKeyConfigPo draggableItem) {
		if ((item == null) || (draggableItem == null)) {
			return;
		}
		this.modified = true;
		final List<SelfDisplayKeyConfigPo> items = new ArrayList<SelfDisplayKeyConfigPo>(this.count);
		int selectedPosition = -1;
		int targetPosition = -1;
		for (int i = 0; i < this.count; i++) {
			final SelfDisplayKeyConfigPo o = this.items.get(i);
			items.add(i, o);
			if (draggableItem.equals(o)) {
				selectedPosition = i;
			}
			if (item.equals(o)) {
				targetPosition = i;
			}
		}
		if ((selectedPosition == -1) || (targetPosition == -1)) {
			return;
		}

		if (selectedPosition > targetPosition) {
			// Moving up: the target slot receives the dragged item, and each later slot up to the
			// old position takes its left neighbour from the unchanged list.
			for (int i = targetPosition; i <= selectedPosition; i++) {
				if (i == targetPosition) {
					items.set(i, draggableItem);
				} else {
					items.set(i, this.items.get(i - 1));
				}
			}

		} else if (selectedPosition < targetPosition) {
			// Moving down: each slot from the old position takes its right neighbour, and the
			// target slot receives the dragged item last.
			for (int i = selectedPosition + 1; i <= targetPosition; i++) {
				items.set(i - 1, this.items.get(i));
				if (i == targetPosition) {
					items.set(i, draggableItem);
				}
			}
		}

		this.setItems(items, false);
	}

	/**
	 * When keepSortIndex is false, each item's sort index is rewritten to its list position,
	 * starting at 0, so a move is kept in the saved order. A null list is ignored.
	 */
	public void setItems(final List<SelfDisplayKeyConfigPo> items, boolean keepSortIndex) {
		if (items == null) {
			return;
		}
		if (!keepSortIndex) {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				SelfDisplayKeyConfigPo po = items.get(i);
				if (po != null) {
					po.setSortIndex(i);
				}
			}
		}
		synchronized (lock) {
			this.items.clear();
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	/**
	 * This changes the live items: every hidden key has its click state set to 0. It then returns
	 * a shallow copy, so the list is new but the objects are shared.
	 */
	public List<SelfDisplayKeyConfigPo> getItemsSnapshot() {
		synchronized (lock) {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				SelfDisplayKeyConfigPo po = items.get(i);
				// hidden keys get click state 0
				if (po != null && !po.isDisplay()) {
					po.setClickState(0);
				}
			}
			return (List) items.clone();
		}
	}

	private boolean isPinnedKey(SelfDisplayKeyConfigPo po) {
		if (po == null) {
			return false;
		}
		int key = po.getKeyId();
		// Key ids 20 to 24 show the hint icon on their row.
		return key == 20 || key == 21 || key == 22
				|| key == 23 || key == 24;
	}
}
