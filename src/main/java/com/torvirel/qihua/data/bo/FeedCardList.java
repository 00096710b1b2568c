/*
 * One list of feed cards plus a map from user id to User, both stored and returned exactly as set.
 */
package com.torvirel.qihua.data.bo;

import java.util.List;
import java.util.Map;

public class FeedCardList {

    private List<FeedCard> cards;

    private Map<Long,User> userMap;


    public List<FeedCard> getCards() {
        return cards;
    }

    public Map<Long, User> getUserMap() {
        return userMap;
    }

    public void setCards(List<FeedCard> cards) {
        this.cards = cards;
    }

    public void setUserMap(Map<Long, User> userMap) {
        this.userMap = userMap;
    }

}
