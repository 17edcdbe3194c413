/*
 * The row count is the number of names. Each row reads its name and car type by its index, then
 * looks up its price label by that car type as a string. Notes and images can be shorter than the
 * name list, and a missing entry shows an empty note or the default car icon. A tap reports the
 * row's current position together with the car type taken when the row was bound.
 */
package org.ta.easy.view.recycler;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.ta.easy.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The service's tariffs in a row: name, image, note and the price label. Names, car types, images
 * and notes are by tariff index; price labels (HTML) are keyed by the car type as a string.
 */
public class RecyclerTariffListInfo extends RecyclerView.Adapter<RecyclerTariffListInfo.Holder> {

    /** A tap on a tariff: its list index and its car type. */
    public interface ItemClickListener {
        void onItemClick(View view, int position, int carType);
    }

    private final Context mContext;
    private final HashMap<Integer, String> mNames;
    private final HashMap<Integer, Integer> mCarTypes;
    /**
     * A car type of 2 is looked up under the key "2".
     */
    private final HashMap<String, String> mPriceLabels;
    private final ArrayList<String> mImages;
    private final ArrayList<String> mNotes;
    private ItemClickListener mClickListener;

    /**
     * The given maps and lists are stored as they are, without copying, so changes the caller
     * makes appear at the next bind.
     */
    public RecyclerTariffListInfo(Context context, HashMap<Integer, String> names, HashMap<Integer, Integer> carTypes,
                                  HashMap<String, String> priceLabels, HashMap<Integer, Double> proposeOffsets,
                                  Context activity, ArrayList<String> images, ArrayList<String> notes,
                                  ArrayList<String> descriptions, ProgressBar progressBar) {
        mContext = context;
        mNames = names;
        mCarTypes = carTypes;
        mPriceLabels = priceLabels;
        mImages = images;
        mNotes = notes;
    }

    public void setClickListener(ItemClickListener listener) {
        mClickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.base_tariff_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        // Every index from 0 to mNames.size() - 1 must be a key of mCarTypes; at position 1 with a
        // car type of 2, the price label is read under "2".
        final int carType = mCarTypes.get(position);
        holder.name.setText(mNames.get(position));
        String label = mPriceLabels.get(String.valueOf(carType));
        // Html.fromHtml turns the label's HTML into styled text, and a missing label leaves the
        // price empty.
        holder.price.setText(label == null ? "" : Html.fromHtml(label));
        holder.note.setText(position < mNotes.size() ? mNotes.get(position) : "");
        String image = position < mImages.size() ? mImages.get(position) : null;
        if (image == null || image.isEmpty()) holder.image.setImageResource(R.drawable.ic_base_car);
        else Glide.with(mContext).load(image).error(R.drawable.ic_base_car).into(holder.image);
        holder.itemView.setOnClickListener(v -> {
            // The car type comes from bind time, while the position is read when the row is
            // tapped.
            if (mClickListener != null) mClickListener.onItemClick(v, holder.getAdapterPosition(), carType);
        });
    }

    @Override
    public int getItemCount() {
        return mNames.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView price;
        final TextView note;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.base_tariff_img);
            name = view.findViewById(R.id.base_tariff_name);
            price = view.findViewById(R.id.base_tariff_price);
            note = view.findViewById(R.id.base_tariff_note);
        }
    }
}
