/*
 * setDataChanged replaces the internal copy and redraws every row. Each row shows the address's
 * point text, or its place name when that text is null or empty. Taps and popup menu choices go to
 * the listeners with the row's position at the moment of the tap. onItemDismiss changes only the
 * internal copy and animates the removal.
 */
package org.ta.easy.view.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.ta.easy.R;
import org.ta.easy.instances.AddressPush;

import java.util.ArrayList;
import java.util.List;

/**
 * The order's road, one row per address: a tap edits it, the row menu adds, edits or deletes. The
 * adapter keeps its own copy of the list, so the caller trims the order's road itself.
 */
public class RecyclerAddressListAdapter extends RecyclerView.Adapter<RecyclerAddressListAdapter.Holder> {

    private final Context mContext;
    /**
     * Filled only by setDataChanged, and shortened only by onItemDismiss.
     */
    private final List<AddressPush> mItems = new ArrayList<>();
    private OnRecyclerViewClickListener mClickListener;
    private OnRecyclerViewMenuListener mMenuListener;

    public RecyclerAddressListAdapter(Context context) {
        mContext = context;
    }

    public void setOnRecyclerViewClickListener(OnRecyclerViewClickListener listener) {
        mClickListener = listener;
    }

    public void setOnRecyclerViewMenuListener(OnRecyclerViewMenuListener listener) {
        mMenuListener = listener;
    }

    /**
     * Later changes to the caller's list are not seen until this method is called again, and a
     * null list makes addAll throw.
     */
    public void setDataChanged(List<AddressPush> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /** Removes the row, unless only the minimum number of addresses is left. */
    public void onItemDismiss(int position, int minimum) {
        // With a minimum of 2, a list of 2 stays as it is and a list of 3 loses the row; an
        // out-of-range position is ignored.
        if (mItems.size() > minimum && position >= 0 && position < mItems.size()) {
            mItems.remove(position);
            // The rows after this one shift down by one, which is why the listeners read their
            // position when tapped and not when bound.
            notifyItemRemoved(position);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.base_address_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        AddressPush address = mItems.get(position);
        String text = address.placeConstructor(AddressPush.Place.POINT);
        if (text == null || text.isEmpty()) text = address.get_PlaceName();
        holder.text.setText(text);
        holder.itemView.setOnClickListener(v -> {
            // getAdapterPosition is read at tap time so the position is still correct after
            // removals; while a layout change is pending it can be RecyclerView.NO_POSITION.
            if (mClickListener != null) mClickListener.onClick(v, holder.getAdapterPosition());
        });
        holder.menu.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(mContext, v);
            popup.inflate(R.menu.base_address_popup);
            popup.setOnMenuItemClickListener(item -> {
                if (mMenuListener != null) mMenuListener.onMenuItemClick(v, holder.getAdapterPosition(), item);
                // Returning true marks the choice as handled even when no menu listener is set.
                return true;
            });
            popup.show();
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Looks up the row's text and menu views once per inflated row.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;
        final View menu;

        Holder(View view) {
            super(view);
            text = view.findViewById(R.id.base_address_text);
            menu = view.findViewById(R.id.base_address_menu);
        }
    }
}
