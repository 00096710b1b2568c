/*
 * Lists plain strings as cards and shows an icon on the rows equal to the selected string.
 * RecyclerView's create and bind calls forward to createHolder and bindHolder. Each holder
 * remembers the string it was last bound to and reports that string to the listener on tap.
 */
package com.torvirel.qihua.pages.detail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.databinding.CardSelectBinding;
import com.torvirel.qihua.pages.base.BaseViewHolder;

import java.util.List;

public class SelectAdapter extends RecyclerView.Adapter {
    private List<String> items;
    /**
     * May be null, in which case no row shows the icon.
     */
    private String selected;
    private SelectListener listener;

    public SelectAdapter(List<String> items, String selected) {
        this.items = items;
        this.selected = selected;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inflates with the parent's context, as this adapter holds no Context of its own.
     */
    public SelectViewHolder createHolder(ViewGroup parent, int viewType) {
        CardSelectBinding cardSelectBinding = CardSelectBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new SelectViewHolder(cardSelectBinding);
    }


    public void bindHolder(SelectViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public class SelectViewHolder extends BaseViewHolder<CardSelectBinding> {
        /**
         * Set by bind and read by the click handler, so a tap reports whatever this holder
         * currently shows.
         */
        String item;

        SelectViewHolder(CardSelectBinding binding) {
            super(binding);
            this.binding.secretContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemSelected(item);
                    }
                }
            });
        }

        public void bind(String name) {
            item = name;
            binding.selectName.setText(name);
            // Example: items ["A", "B"] with selected "B" shows the icon on the second row only;
            // equal duplicates would all show it, and the else branch resets recycled holders.
            if (selected != null && selected.equals(item)) {
                binding.selectIcon.setVisibility(View.VISIBLE);
            } else {
                binding.selectIcon.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((SelectViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public void setOnItemClickListener(SelectListener listener) {
        this.listener = listener;
    }

    public interface SelectListener {
        void onItemSelected(String str);
    }
}
