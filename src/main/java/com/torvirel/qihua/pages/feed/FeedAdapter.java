/*
 * Holds the in-memory list of FeedCards behind the feed RecyclerView and keeps it in step with
 * upload results from the app event bus. An AddEvent turns the matching local card into a remote
 * one carrying the server's event and resources. A DeleteEvent drops the matching local card.
 * Either way the list is refreshed in full only when a card matched. The page loads cards through
 * replaceCards, insertCards and appendCards. Each row's CardHolder owns a CardFeedViewModel that
 * it rebinds on reuse, and it shows either a grid of images through the nested ResourceAdapter or
 * one large image, sending image taps to the CardActions listener.
 */
package com.torvirel.qihua.pages.feed;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.AddEvent;
import com.torvirel.qihua.data.bo.DeleteEvent;
import com.torvirel.qihua.data.bo.FeedCard;
import com.torvirel.qihua.data.bo.Resource;
import com.torvirel.qihua.databinding.CardFeedBinding;
import com.torvirel.qihua.databinding.CardNoEventBinding;
import com.torvirel.qihua.pages.base.BaseViewHolder;
import com.torvirel.qihua.pages.feed.TravelFeedFragment.CardActions;
import com.torvirel.qihua.utils.CollectionUtils;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.UrlUtils;
import com.torvirel.qihua.utils.event.EventBus;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;
import com.torvirel.qihua.widget.DividerDecoration;
import com.torvirel.qihua.widget.TopCropScaleType;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

/**
 * Feed list adapter. With no cards it shows one placeholder row; otherwise it shows one row per
 * FeedCard. The two event-bus subscriptions made in the constructor end with release().
 */
public class FeedAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Used for the image adapters, grid layout managers and dividers.
     */
    private Context context;
    private List<FeedCard> cards;
    private CardActions cardListener;
    /**
     * Screen width minus a large margin on each side; for example a 1080 px screen with a 48 px
     * margin gives 984.
     */
    private int cardWidth;
    private Subscription addSubscription;
    private Subscription deleteSubscription;

    FeedAdapter(Context context) {
        this.context = context;
        cards = new ArrayList<>();
        cardWidth = DisplayUtils.getScreenWidth() - DisplayUtils.getDimensionPixelSize(R.dimen.margin_large) * 2;
        // A card matches only if it is LOCAL, has the same real id and that id is non-blank; the
        // first match is updated and the search stops.
        addSubscription = EventBus.getInstance().observe(AddEvent.class)
                .flatMap(addEvent -> {
                    for(FeedCard card:cards) {
                        if(card.getType() == FeedCard.TYPE.LOCAL&&card.getRealId().equals(addEvent.getRealId())&& StringUtils.isNotBlank(card.getRealId())) {
                            card.setEvent(addEvent.getEvent());
                            card.setResources(addEvent.getResources());
                            // Switching to REMOTE makes the row show the menu icon instead of the
                            // upload state, and the card stops matching later add or delete
                            // events.
                            card.setType(FeedCard.TYPE.REMOTE);
                            return Observable.just(true);
                        }
                    }
                    return Observable.just(false);
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResultSubscriber<Boolean>() {
                    @Override
                    protected void onEvent(Boolean added) {
                        if(added) {
                            notifyDataSetChanged();
                        }
                    }
                });
        // Same matching rule as the add subscription, but the matched card is removed from the
        // list.
        deleteSubscription = EventBus.getInstance().observe(DeleteEvent.class)
                .map(deleteEvent -> {
                    for(FeedCard card:cards) {
                        if(card.getType() == FeedCard.TYPE.LOCAL&&card.getRealId().equals(deleteEvent.getRealId())&& StringUtils.isNotBlank(card.getRealId())) {
                            cards.remove(card);
                            // Returning right after the removal ends the for-each loop before it
                            // steps again, which avoids a ConcurrentModificationException.
                            return true;
                        }
                    }
                    return false;
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResultSubscriber<Boolean>() {
                    @Override
                    protected void onEvent(Boolean removed) {
                        if(removed) {
                            notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Ends both event-bus subscriptions; the feed page calls it when it is destroyed.
     */
    void release() {
        addSubscription.unsubscribe();
        deleteSubscription.unsubscribe();
    }

    /**
     * Cards are compared by id rather than by object, so a fresh copy of a card already shown
     * counts as present.
     */
    private boolean containsCard(FeedCard card) {
        for(FeedCard c:cards) {
            if(c.getId()==card.getId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item, the placeholder row.
        return CollectionUtils.isEmpty(cards) ? 1 : cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the placeholder and type 1 a card; every position shares one type because the
        // choice depends only on whether the list is empty.
        return CollectionUtils.isEmpty(cards) ? 0 : 1;
    }

    /**
     * Uses List.indexOf, so it returns -1 when the card is absent.
     */
    int indexOfCard(FeedCard card) {
        return cards.indexOf(card);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardHolder(parent, viewType);
    }

    FeedCard findCard(long id) {
        for(FeedCard card:cards) {
            if(card.getId()==id) {
                return card;
            }
        }
        return null;
    }

    /**
     * The holder kind is chosen by the current emptiness of the list rather than by viewType; both
     * come from the same check, so they agree.
     */
    public BaseViewHolder createCardHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        if (CollectionUtils.isEmpty(cards)) {
            CardNoEventBinding binding = CardNoEventBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            holder = new NoEventHolder(binding);
        } else {
            CardFeedBinding binding = CardFeedBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            holder = new CardHolder(binding);
        }
        return holder;
    }

    /**
     * Only cards not already in the adapter are inserted; the incoming batch is not compared with
     * itself. The position must lie between 0 and the list size, or addAll throws
     * IndexOutOfBoundsException.
     */
    void insertCards(int position, List<FeedCard> cards) {
        List<FeedCard> newCards = new ArrayList<>();
        for(FeedCard card:cards) {
            if(!containsCard(card)) {
                newCards.add(card);
            }
        }
        // The parameter named cards hides the field, hence the explicit this.
        this.cards.addAll(position,newCards);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindCard(holder, position);
    }

    void setCardListener(CardActions listener) {
        this.cardListener = listener;
    }

    /**
     * Only card rows are bound; the placeholder row has no data.
     */
    public void bindCard(BaseViewHolder holder, int position) {
        if (holder instanceof CardHolder) {
            FeedCard card = cards.get(position);
            if (card != null) {
                ((CardHolder) holder).bindCard(card);
            }
        }
    }

    void replaceCards(List<FeedCard> cards) {
        this.cards.clear();
        this.cards.addAll(cards);
        notifyDataSetChanged();
    }

    /**
     * Removal uses List.remove, which matches by equals.
     */
    void removeCard(FeedCard feedCard) {
        this.cards.remove(feedCard);
        notifyDataSetChanged();
    }

    /**
     * Same id filter as insertCards, but the new cards go at the end.
     */
    void appendCards(List<FeedCard> cards) {
        List<FeedCard> newCards = new ArrayList<>();
        for(FeedCard card:cards) {
            if(!containsCard(card)) {
                newCards.add(card);
            }
        }
        this.cards.addAll(newCards);
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return CollectionUtils.isEmpty(cards);
    }

    /**
     * Scans cards in order and returns the first CDN image as a 256x256 URL; if no card has one,
     * the result is an empty string.
     */
    public String getFirstImageUrl() {
        String url = "";
        for(FeedCard card:cards) {
            if(CollectionUtils.isEmpty(card.getResources())) {
                continue;
            }
            for(Resource resource:card.getResources()) {
                if(resource.getSource()==Resource.Source.IMG_CDN) {
                    return UrlUtils.buildCdnImageUrl(UrlUtils.ImageStyle.IMG_256X256,resource.getUri());
                }
            }
        }

        return url;
    }

    /**
     * Keeps one ResourceAdapter and one divider per holder and reuses them across binds.
     */
    private class CardHolder extends BaseViewHolder<CardFeedBinding> {

        private ResourceAdapter imageAdapter;
        DividerDecoration divider;

        CardHolder(CardFeedBinding binding) {
            super(binding);
            // No item animations, fixed size and no nested scrolling, so the image grid leaves
            // scrolling to the outer feed list.
            binding.imageContentMulti.setItemAnimator(null);
            binding.imageContentMulti.setHasFixedSize(true);
            binding.imageContentMulti.setNestedScrollingEnabled(false);
            imageAdapter = new ResourceAdapter(context);
            binding.imageContentMulti.setAdapter(imageAdapter);
        }

        void bindCard(FeedCard card) {
            // The view model is created once per holder; later binds reuse it.
            if (binding.getViewModel() == null) {
                binding.setViewModel(CardFeedViewModel.create());
            }
            // The listener is attached before binding so that clicks work as soon as the row
            // shows.
            binding.getViewModel().attachView(cardListener);
            binding.getViewModel().bindCard(card);

            // Must follow the view model's bindCard, which fills these lists just above.
            binding.commentView.bindRates(binding.getViewModel().getThumbUps(), binding.getViewModel().getComments());
            if (card.hasImage()) {
                // Two images use a two-column grid; any other count uses three columns, so four
                // images form rows of three and one.
                if (card.getResources().size() == 2) {
                    binding.imageContentMulti.setLayoutManager(new GridLayoutManager(context, 2));
                    // The old divider is removed before a new one is built; otherwise dividers
                    // would stack up each time the holder is rebound.
                    if(divider!=null) {
                        binding.imageContentMulti.removeItemDecoration(divider);
                    }
                    divider = new DividerDecoration.DividerBuilder(context).setColor(Color.WHITE).setSize(R.dimen.divider_width).setSpanCount(2).build();
                } else {
                    binding.imageContentMulti.setLayoutManager(new GridLayoutManager(context, 3));
                    if(divider!=null) {
                        binding.imageContentMulti.removeItemDecoration(divider);
                    }
                    divider = new DividerDecoration.DividerBuilder(context).setColor(Color.WHITE).setSize(R.dimen.divider_width).setSpanCount(3).build();

                }
                binding.imageContentMulti.addItemDecoration(divider);
                imageAdapter.setResources(card.getResources());
                // A new listener is set on every bind so that it captures the current card.
                imageAdapter.setImageListener(new ResourceClickListener() {
                    @Override
                    public void onImageClicked(List<Resource> resources, int position, String uri) {
                        cardListener.previewImages(card, binding.getViewModel().getCurrentUserRate(), position, uri);
                    }
                });
            } else if (card.hasOneImage()) {

                Resource resource = card.getResources().get(0);
                DraweeController controller;
                if (resource.getSource() == Resource.Source.LOCAL) {
                    controller = DisplayUtils.loadResizedImage("file:///" + resource.getUri(), 512, 288, binding.imageContentOne.getController());
                } else {
                    ImageRequest imageRequest = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(UrlUtils.buildCdnImageUrl(UrlUtils.ImageStyle.IMG_512X288, resource.getUri())))
                            .setRotationOptions(com.facebook.imagepipeline.common.RotationOptions.autoRotate())
                            .setProgressiveRenderingEnabled(true)
                            .build();

                    // Passing the old controller lets Fresco reuse it for the recycled view.
                    controller = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).setOldController(binding.imageContentOne.getController()).build();
                }
                binding.imageContentOne.setController(controller);

                binding.imageContentOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cardListener.previewImages(card, binding.getViewModel().getCurrentUserRate(), 0, resource.getUri());
                    }
                });
            }
        }
    }

    private class NoEventHolder extends BaseViewHolder<CardNoEventBinding> {

        public NoEventHolder(CardNoEventBinding binding) {
            super(binding);
        }
    }

    /**
     * A negative position is clamped to 0, so -1 with three cards returns the first card; a
     * position at or past the end, or an empty list, gives null.
     */
    FeedCard getCard(int position){
        FeedCard card = null;
        if(position<cards.size()&& cards.size()!=0) {
            position = (position<0)?0:position;
            card = cards.get(position);
        }
        return card;
    }

    /**
     * Looks the card up by id, replaces it in place with the given object and redraws only that
     * row; an unknown id is ignored.
     */
    void updateCard(FeedCard feedCard) {
        FeedCard card = findCard(feedCard.getId());
        if(card!=null) {
            int cardIndex = cards.indexOf(card);
            cards.set(cardIndex,feedCard);
            notifyItemChanged(cardIndex);
        }
    }

    /**
     * Grid adapter for one card's images; setResources copies the given list into its own.
     */
    public static class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.ResourceHolder> {
        private Context context;
        private List<Resource> resources;
        private ResourceClickListener imageListener;

        ResourceAdapter(Context context) {
            this.context = context;
            resources = new ArrayList<>();
        }

        class ResourceHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView image;
            /**
             * URI of the resource bound to this holder, passed back when the image is tapped.
             */
            String uri;

            ResourceHolder(SimpleDraweeView image) {
                super(image);
                this.image = image;
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition returns RecyclerView.NO_POSITION while the holder is
                        // being removed.
                        if(imageListener!=null) { imageListener.onImageClicked(resources, getAdapterPosition(), uri); }
                    }
                });
            }

            public void setUri(String uri) {
                this.uri = uri;
            }
        }

        @Override
        public int getItemCount() {
            return resources.size();
        }

        @Override
        public ResourceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createImageHolder(parent, viewType);
        }

        /**
         * Images fill the column width with a width-to-height ratio of 1.11, so a 300 px column is
         * about 270 px tall, cropped from the top.
         */
        public ResourceHolder createImageHolder(ViewGroup parent, int viewType) {
            SimpleDraweeView image = new SimpleDraweeView(parent.getContext());
            image.setLayoutParams(DisplayUtils.createMarginParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            image.getHierarchy().setActualImageScaleType(new TopCropScaleType());
            image.setAspectRatio(1.11F);
            return new ResourceHolder(image);
        }

        @Override
        public void onBindViewHolder(ResourceHolder holder, int position) {
            bindImage(holder, position);
        }

        public void bindImage(ResourceHolder holder, int position) {

            Resource resource = resources.get(position);

            if (resource != null) {
                DraweeController controller;
                if (resource.getSource() == Resource.Source.LOCAL) {
                    controller = DisplayUtils.loadSquareImage("file:///" + resource.getUri(), 3, holder.image.getController());
                    holder.image.setController(controller);
                    holder.setUri(resource.getUri());
                } else {
                    controller = DisplayUtils.loadSquareImage(resource.getUri(), UrlUtils.ImageStyle.IMG_256X144, 3, holder.image.getController());
                    holder.image.setController(controller);
                    holder.setUri(resource.getUri());
                }
            }
        }

        void setImageListener(ResourceClickListener listener) {
            this.imageListener = listener;
        }

        /**
         * Replaces the contents with a copy, so later changes to the caller's list do not reach
         * this adapter until it is called again.
         */
        public void setResources(List<Resource> resources) {
            this.resources.clear();
            this.resources.addAll(resources);
            notifyDataSetChanged();
        }
    }
    /**
     * Reports the tapped image's position within the grid and its resource URI.
     */
    interface ResourceClickListener {
        void onImageClicked(List<Resource> resources, int position, String uri);
    }
}
