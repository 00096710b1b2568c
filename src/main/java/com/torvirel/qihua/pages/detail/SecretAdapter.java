/*
 * Shows a list of SecretInfo entries as cards, each with a name, a detail text and a marker that
 * appears only for entries whose isSelected is true. RecyclerView's onCreateViewHolder and
 * onBindViewHolder forward to createHolder and bindHolder. A tap on a card reports the entry at
 * that card's current position to the listener set through setOnItemClickListener. The list is
 * held by reference, so its size drives the row count.
 */
package com.torvirel.qihua.pages.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.data.bo.SecretInfo;
import com.torvirel.qihua.databinding.CardSecretBinding;
import com.torvirel.qihua.pages.base.BaseViewHolder;

import java.util.List;

public class SecretAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The caller's list itself; getItemCount, binding and click lookups all read it directly.
     */
    private List<SecretInfo> secrets;
    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private SecretClickListener listener;

    SecretAdapter(Context context, List<SecretInfo> secrets) {
        this.context = context;
        this.secrets = secrets;
    }


    @Override
    public int getItemCount() {
        return secrets.size();
    }

    public SecretViewHolder createHolder(ViewGroup parent, int viewType) {
        CardSecretBinding cardSecretBinding = CardSecretBinding.inflate(LayoutInflater.from(context), parent, false);
        return new SecretViewHolder(cardSecretBinding);
    }


    public void bindHolder(SecretViewHolder holder, int position) {
        holder.bind(secrets.get(position));
    }

    public class SecretViewHolder extends BaseViewHolder<CardSecretBinding> {
        SecretInfo secret;

        SecretViewHolder(CardSecretBinding binding) {
            super(binding);
            // The handler is set once per holder and asks for the holder's position only when
            // tapped, so it stays correct as the holder is rebound to other rows.
            this.binding.secretContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(secrets.get(getAdapterPosition()));
                    }
                }
            });
        }

        public void bind(SecretInfo secretInfo) {
            secret = secretInfo;
            binding.secretName.setText(secret.getShowName());
            binding.secretDetail.setText(secret.getText());
            // Holders are recycled across rows, so both branches are needed to clear a marker left
            // by an earlier entry.
            if (secret.isSelected()) {
                binding.secretSelect.setVisibility(View.VISIBLE);
            } else {
                binding.secretSelect.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder creates only SecretViewHolder instances.
        bindHolder((SecretViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public void setOnItemClickListener(SecretClickListener listener) {
        this.listener = listener;
    }

    public interface SecretClickListener {
        void onItemClick(SecretInfo secretInfo);
    }
}
