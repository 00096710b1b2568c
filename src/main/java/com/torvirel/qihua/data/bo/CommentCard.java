/*
 * Pairs one feed card with a map from user id to User, with plain getters and setters.
 */
package com.torvirel.qihua.data.bo;

import java.util.Map;

public class CommentCard {
	private FeedCard card;
	private Map<Long, User> userMap;
	public FeedCard getCard() {
		return card;
	}
	public Map<Long, User> getUserMap() {
		return userMap;
	}
	public void setCard(FeedCard card) {
		this.card = card;
	}
	public void setUserMap(Map<Long, User> userMap) {
		this.userMap = userMap;
	}

	
}
