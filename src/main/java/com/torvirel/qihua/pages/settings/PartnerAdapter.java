/*
 * Shows a travel setting's partners as avatar cards in a RecyclerView, optionally followed by an
 * add card. The host fills the adapter through setUsers and setSession. setSession has to come
 * before the first layout, because getItemCount and onBindViewHolder both call session.isOn(). The
 * two methods use the same rule for the trailing add card: it exists only while the session is on
 * and fewer than 8 users are listed. Taps on either kind of card go to the one
 * PartnerClickListener given to setListener.
 */
package com.torvirel.qihua.pages.settings;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.Session;
import com.torvirel.qihua.data.bo.TravelSettingInfo;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.databinding.CardSettingPartnerBinding;
import com.torvirel.qihua.pages.base.BaseViewHolder;
import com.torvirel.qihua.utils.CollectionUtils;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人的Adapter
 */

public class PartnerAdapter extends RecyclerView.Adapter<PartnerAdapter.PartnerViewHolder> {

    private PartnerClickListener listener;
    private boolean editable = false;
    private Session session;

    /**
     * Owned by the adapter; setUsers copies into this list rather than keeping the caller's list.
     */
    private List<TravelSettingInfo.SettingUser> users = new ArrayList<>();

    @Override
    public int getItemCount() {
        // The first branch applies when users + 1 exceeds maxCount and the adapter is not
        // editable, because && binds tighter than ?:. Example with maxCount 12: 12 users, not
        // editable gives 13 > 12, so the count is 12. With 5 users and the session on, the cap
        // does not apply and 5 < 8, so the count is 6 (the last slot is the add card). With 5
        // users and the session off, the count is 5.
        return users.size() + 1 > maxCount && !editable ? maxCount
                : session.isOn() && users.size() < 8 ? users.size() + 1 : users.size();
    }

    /**
     * Caps the item count only while the adapter is not editable.
     */
    private int maxCount;

    public PartnerAdapter(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public PartnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardSettingPartnerBinding binding = CardSettingPartnerBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new PartnerViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(PartnerViewHolder holder, int position) {
        // Repeats the add-card condition from getItemCount, so the extra last slot is drawn as the
        // add button and every other position indexes into users.
        if (position == getItemCount() - 1 && session.isOn() && users.size() < 8) {
            holder.bindAddButton();
        } else {
            holder.bindUser(users.get(position));
        }
    }

    public void setListener(PartnerClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clears first, so a null or empty argument leaves the grid with no user cards. It then
     * redraws the whole list.
     */
    public void setUsers(List<TravelSettingInfo.SettingUser> users) {
        this.users.clear();
        if (CollectionUtils.isNotEmpty(users)) {
            this.users.addAll(users);
        }
        notifyDataSetChanged();
    }

    /**
     * Switching to editable lifts the maxCount cap in getItemCount, so the full redraw can change
     * the number of cards.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    boolean isEditable() {
        return editable;
    }

    /**
     * Does not redraw by itself; the caller must notify the adapter after changing the session.
     */
    public void setSession(Session session) {
        this.session = session;
    }

    public interface PartnerClickListener {
        void onAddClick();

        void onPartnerClick(User user);

    }

    class PartnerViewHolder extends BaseViewHolder<CardSettingPartnerBinding> {

        public PartnerViewHolder(CardSettingPartnerBinding binding) {
            super(binding);
        }

        /**
         * Loads the portrait from its 256x256 CDN URL, reusing the view's current controller, or
         * falls back to the placeholder when the portrait is blank. It then draws a border in the
         * user's color, 3dp wide, wires the tap to the user, and dims the card when that user has
         * completed the session.
         */
        public void bindUser(final TravelSettingInfo.SettingUser settingUser) {
            DraweeController draweeController = StringUtils.isNotBlank(settingUser.getPortrait()) ? DisplayUtils.loadImage(UrlUtils.buildCdnImageUrl(UrlUtils.ImageStyle.IMG_256X256, settingUser.getPortrait()), binding.partnerAvatar.getController())
                    : DisplayUtils.getPlaceholderImage();
            binding.partnerAvatar.setController(draweeController);
            RoundingParams roundingParams = binding.partnerAvatar.getHierarchy().getRoundingParams();
            // The drawee hierarchy may have no rounding parameters yet; a fresh set is created so
            // the colored border can still be applied.
            if (roundingParams == null) {
                roundingParams = new RoundingParams();
            }
            roundingParams.setBorder(settingUser.getColor(), DisplayUtils.getDimensionPixelSize(R.dimen.margin_3dp));
            binding.partnerAvatar.getHierarchy().setRoundingParams(roundingParams);
            binding.partnerAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onPartnerClick(settingUser.getUser());
                }
            });
            // Alpha is set in both branches because holders are recycled; a card dimmed for one
            // user would otherwise stay dimmed when rebound to another.
            if (session.isOn() && settingUser.getSessionState() == Session.State.COMPLETED) {
                binding.partnerAvatar.setAlpha(0.4f);
            } else {
                binding.partnerAvatar.setAlpha(1);
            }
            binding.partnerName.setText(settingUser.getNick());
        }

        /**
         * Turns a possibly recycled user card into the add card: bundled image, no border, full
         * opacity, empty name, and a tap that reports onAddClick.
         */
        public void bindAddButton() {
            DraweeController draweeController = DisplayUtils.loadImage("res:///2130837669", binding.partnerAvatar.getController());
            binding.partnerAvatar.setController(draweeController);
            RoundingParams roundingParams = binding.partnerAvatar.getHierarchy().getRoundingParams();
            // The border is cleared only when rounding parameters exist; a hierarchy without them
            // has no border left over from a user card.
            if (roundingParams != null) {
                roundingParams.setBorder(0, 0);
                binding.partnerAvatar.getHierarchy().setRoundingParams(roundingParams);
            }
            binding.partnerAvatar.setAlpha(1);
            binding.partnerName.setText("");
            binding.partnerAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAddClick();
                }
            });
        }
    }

}
