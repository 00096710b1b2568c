/*
 * Backs the home card strip: keeps an ordered list of HomeTravel entries, binds each to a
 * CardHolder whose TravelCardViewModel chooses between content and empty state, and reports taps
 * to one OnItemClickListener. The list is filled by setTravels, appendTravel and addTravel, which
 * all prepare images with initImageForTravel and redraw the whole strip; addTravel and setTravels
 * together keep a session-on card at index 0. An empty list still shows one card, bound to null.
 */
package com.torvirel.qihua.pages.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.HomeTravel;
import com.torvirel.qihua.databinding.CardHomeBinding;
import com.torvirel.qihua.pages.base.BaseViewHolder;
import com.torvirel.qihua.pages.base.OnItemClickListener;
import com.torvirel.qihua.utils.CollectionUtils;
import com.torvirel.qihua.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class TravelCardAdapter extends RecyclerView.Adapter {
  private List<HomeTravel> travels;
  private Context          context;
  /**
   * Passed to every card's view model, where it picks the empty-state text.
   */
  private boolean          isSelf;
  private OnItemClickListener listener;

  TravelCardAdapter(Context context, boolean self) {
    this.context = context;
    this.isSelf = self;
    travels = new ArrayList<>();
  }

  private int getDataCount(){
    // An empty list counts as 1, so getItemCount shows a single placeholder card that
    // bindCardHolder binds to null.
    return CollectionUtils.isNotEmpty(travels) ? travels.size():1;
  }
  @Override
  public int getItemCount() {
    return getDataCount() != 0 ? getDataCount() : 1;
  }

  public int getPositionOfTravel(long travelId) {
    if (!CollectionUtils.isEmpty(travels)) {
      // Linear scan returning the first index whose travel has the id; entries without a travel
      // are skipped, and an empty list or no match gives -1.
      for (int i = 0; i < travels.size(); i++) {
        if (travels.get(i).getTravel() != null && travels.get(i)
            .getTravel()
            .getId() == travelId)
          return i;
      }
      return -1;
    } else {
      return -1;
    }
  }

  public CardHolder createCardHolder(ViewGroup parent, int viewType) {
    CardHomeBinding binding = CardHomeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
    return new CardHolder(binding);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindCardHolder((CardHolder) holder, position);
  }

  /**
   * Keeps at most one session-on card, always at index 0. A new travel replaces an existing
   * on-card or is pushed in front of the others, without a second card of its own. Null removes
   * the on-card, if there is one.
   */
  void addTravel(HomeTravel travel) {
    // Example: with [A (session off), B, C], adding B' for B's travel removes B at index 1 and
    // gives [B', A, C]; with A's session on, B' replaces A instead and B stays, giving [B', B, C].
    if (travel != null) {
      travel.initImageForTravel();
      if (CollectionUtils.isEmpty(travels)) {
        travels.add(travel);
      } else if (travels.get(0).getSession().isOn()) {
        travels.set(0, travel);
      } else {
        // the list may hold this travel's card already: it moves to the front
        int shown = getPositionOfTravel(travel.getTravelId());
        if (shown >= 0) travels.remove(shown);
        travels.add(0, travel);
      }
    } else {
      if (CollectionUtils.isNotEmpty(travels) && travels.get(0).getSession().isOn())
        travels.remove(0);
    }
    notifyDataSetChanged();
  }

  void setOnItemClickListener(OnItemClickListener listener) {
    this.listener = listener;
  }

  public void bindCardHolder(CardHolder holder, int position) {
    // With no data only position 0 exists, and it is bound to null.
    if (CollectionUtils.isNotEmpty(travels)) {
      holder.bind(travels.get(position));
    } else {
      holder.bind(null);
    }
  }

  /**
   * A new list replaces everything except a leading session-on card, whose travel it does not
   * repeat. Entries with a null travel are dropped and never reach bind().
   */
  void setTravels(List<HomeTravel> data) {
    if (CollectionUtils.isNotEmpty(travels)) {
      // keep the first card only while its session is on
      HomeTravel home = travels.get(0);
      travels.clear();
      if (home.getSession().isOn())
        travels.add(home);
    }
    // Example: a kept session card for travel 7 and data [7, 9, an entry with null travel] give
    // [kept 7, 9]. With no kept card shownId is 0, so an entry whose travel id is 0 is skipped
    // too.
    long shownId = travels.isEmpty() ? 0 : travels.get(0).getTravelId();
    for (HomeTravel home : data) {
      if (home.getTravel() != null && home.getTravelId() != shownId) {
        home.initImageForTravel();
        travels.add(home);
      }
    }
    notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createCardHolder(parent, viewType);
  }

  void appendTravel(HomeTravel travel) {
    // No duplicate or session check: the travel goes to the end of the list.
    travel.initImageForTravel();
    travels.add(travel);
    notifyDataSetChanged();
  }

  HomeTravel getTravel(int position) {
    // Null for a negative position or an empty list.
    return position >= 0 && CollectionUtils.isNotEmpty(travels) ? travels.get(position) : null;
  }

  class CardHolder extends BaseViewHolder<CardHomeBinding> {

    SquareBannerAdapter pagerAdapter;

    /**
     * Each holder owns its view model and image pager; the card action and a tap on an image page
     * both report the holder's current adapter position, and are dropped while the list is empty
     * so the placeholder card leads nowhere.
     */
    CardHolder(CardHomeBinding binding) {
      super(binding);
      binding.setViewModel(TravelCardViewModel.create(isSelf));
      binding.getViewModel()
          .attachView(new TravelCardViewModel.CardListener() {

            @Override
            public void onAction() {
              if (listener != null && CollectionUtils.isNotEmpty(travels)) {
                listener.onItemClick(CardHolder.this.binding.getRoot(), CardHolder.this.getAdapterPosition());
              }
            }
          });
      binding.cardViewPage.setClickable(true);
      binding.viewPager.setPageMargin(10);
      pagerAdapter = new SquareBannerAdapter(context);
      pagerAdapter.setOnItemClickListener(new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
          if (listener != null && CollectionUtils.isNotEmpty(travels)) {
            listener.onItemClick(view, CardHolder.this.getAdapterPosition());
          }
        }
      });
      binding.viewPager.setAdapter(pagerAdapter);
    }

    void bind(HomeTravel t) {
      if (binding.getViewModel() != null) {
        binding.getViewModel().setTravel(t);
      } else {
        binding.setViewModel(TravelCardViewModel.create(isSelf));
        binding.getViewModel().setTravel(t);
      }
      if (t != null) {
        // An empty image list switches the pager to header mode; a null travel turns header mode
        // off.
        pagerAdapter.setImageUrls(t.getTravel().getImageUrl());
        if (CollectionUtils.isEmpty(t.getTravel().getImageUrl())) {
          pagerAdapter.setHeaderMode(true);
        } else {
          pagerAdapter.setHeaderMode(false);
        }
        // setCompoundDrawables uses the drawable's bounds as set, so each dot is first sized to a
        // margin_large square; a session that is on gets circle_bg, anything else circle_bg_gray.
        int rb = DisplayUtils.getDimensionPixelSize(R.dimen.margin_large);
        if (t.getSession() != null && t.getSession().isOn()) {
          Drawable drawable = DisplayUtils.getDrawable(R.drawable.circle_bg);
          drawable.setBounds(0, 0, rb, rb);
          binding.cardTravelTitle.setCompoundDrawables(drawable, null, null, null);
        } else {
          Drawable drawable = DisplayUtils.getDrawable(R.drawable.circle_bg_gray);
          drawable.setBounds(0, 0, rb, rb);
          binding.cardTravelTitle.setCompoundDrawables(drawable, null, null, null);
        }
      } else {
        pagerAdapter.setHeaderMode(false);
      }
      // Setting the limit to the page count keeps every image page alive.
      binding.viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
    }
  }

}
