/*
 * Shows a list of SquareTravel cards in a RecyclerView. Each card holds an avatar, data-bound text
 * and a horizontally paged image banner. The adapter keeps its own list, which setTravels replaces
 * or extends before a full notifyDataSetChanged. Each view holder owns one SquareBannerAdapter for
 * its whole life, and bind swaps in the new travel's image URLs and rebuilds the avatar controller
 * and border. Banner page taps go to the listener set through setOnItemClickListener, carrying the
 * card's adapter position rather than the page index.
 */
package com.torvirel.qihua.pages.home;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.SquareTravel;
import com.torvirel.qihua.databinding.CardSquareBinding;
import com.torvirel.qihua.pages.base.BaseViewHolder;
import com.torvirel.qihua.pages.base.OnItemClickListener;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class SquareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter owns this list. setTravels copies incoming lists into it, so callers may go on
     * reusing their own lists.
     */
    private List<SquareTravel> travels = new ArrayList<>();
    private Context context;
    /**
     * Stored by setCallback; nothing else in this class reads it.
     */
    private SquareCardViewModel.SquareCardCallback callback;
    private OnItemClickListener itemClickListener;

    public SquareAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return travels.size();
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches item views itself.
     */
    public SquareViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        CardSquareBinding binding =
                CardSquareBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new SquareViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates SquareViewHolder, whatever
        // the viewType.
        bindViewHolder((SquareViewHolder)holder, position);
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void bindViewHolder(SquareViewHolder holder, final int position) {
        holder.bind(travels.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    public void setCallback(SquareCardViewModel.SquareCardCallback callback) {
        this.callback = callback;
    }

    /**
     * With refresh true the old cards are dropped first. Otherwise the new batch is appended, so
     * 10 cards plus 5 gives 15. A null list throws from addAll.
     */
    public void setTravels(List<SquareTravel> travels, boolean refresh) {
        if (refresh) this.travels.clear();
        this.travels.addAll(travels);
        this.notifyDataSetChanged();
    }

    /**
     * Returns null instead of throwing for indices outside 0..size-1, so callers can pass shifted
     * or stale positions and check for null.
     */
    public SquareTravel getTravel(int pos) {
        if (pos < travels.size() && pos >= 0) {
            return travels.get(pos);
        }
        return null;
    }

    class SquareViewHolder extends BaseViewHolder<CardSquareBinding> {
        /**
         * Created once per holder and reused across rebinds. The view pager gets it in the
         * constructor and it is never replaced.
         */
        SquareBannerAdapter bannerAdapter;

        public SquareViewHolder(CardSquareBinding binding) {
            super(binding);
            // Each holder gets its own view model, so bind only has to push a new travel into it.
            binding.setViewModel(SquareCardViewModel.newInstance());
            bannerAdapter = new SquareBannerAdapter(context);
            bannerAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    // The page index pos is not passed on. The listener receives this holder's getAdapterPosition()
                    // value instead.
                    if (itemClickListener != null) itemClickListener.onItemClick(view, SquareViewHolder.this.getAdapterPosition());
                }
            });
            binding.squareViewPager.setAdapter(bannerAdapter);
        }

        /**
         * Must run on every rebind because holders are recycled. The view model, avatar controller
         * and banner URLs keep the previous card's data until they are replaced here.
         */
        void bind(SquareTravel travel) {
            binding.getViewModel().setTravel(travel);
            DraweeController controller;
            // A blank avatar URL falls back to the placeholder controller rather than leaving the
            // recycled card's old image in place.
            if (StringUtils.isNotBlank(travel.getUserAvatar())) {
                controller = DisplayUtils.loadResizedImage(travel.getUserAvatar(),
                        UrlUtils.ImageStyle.IMG_96X96, 96, 96,
                        binding.cardUserAvatar.getController());
            } else controller = DisplayUtils.getPlaceholderImage();
            binding.cardUserAvatar.setController(controller);
            bannerAdapter.setImageUrls(travel.getImageUrls());

            GenericDraweeHierarchy hierarchy = binding.cardUserAvatar.getHierarchy();
            RoundingParams params = hierarchy.getRoundingParams();
            // The hierarchy may have no rounding params yet, so a new set is created. The border
            // width comes from margin_very_small.
            if (params == null) params = new RoundingParams();
            int size = DisplayUtils.getDimensionPixelSize(R.dimen.margin_very_small);
            // Applied on every bind, so the white border is set even when the hierarchy already
            // had rounding params.
            params.setBorder(Color.WHITE, size);
            hierarchy.setRoundingParams(params);
        }

    }
}
