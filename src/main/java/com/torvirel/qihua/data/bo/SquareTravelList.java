/*
 * Carries one page of square cards together with a map from user id to owner, so each card's user
 * can be looked up by its ownerId.
 */
package com.torvirel.qihua.data.bo;

import java.util.List;
import java.util.Map;

public class SquareTravelList {

    private List<SquareTravel> cards;

    /**
     * The card owners, keyed by user id.
     */
    private Map<Long, User> userMap;

    public List<SquareTravel> getCards() {
        return cards;
    }

    public Map<Long, User> getUserMap() {
        return userMap;
    }

    public void setCards(List<SquareTravel> cards) {
        this.cards = cards;
    }

    public void setUserMap(Map<Long, User> userMap) {
        this.userMap = userMap;
    }
}
