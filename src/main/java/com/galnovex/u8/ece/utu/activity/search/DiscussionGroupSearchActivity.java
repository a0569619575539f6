/*
 * Narrows the contact search to discussion groups of one chat type, read from the "chatType"
 * intent extra (default Discussion). It replaces the parent's person-and-chat query but keeps its
 * shared result list, adapter and tap routing.
 */
package com.galnovex.u8.ece.utu.activity.search;

import android.os.Bundle;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.base.db.DiscussionGroupData;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoType;
import com.galnovex.u8.ece.utu.common.Utils;

import java.util.List;

public class DiscussionGroupSearchActivity extends ContactsSearchActivity {

	private DiscussionGroupData data;
	private int chatType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Discussion gets the discussion hint; any other value gets the document-discussion hint.
		chatType = this.getIntent().getIntExtra("chatType", ChatInfoType.Discussion);
		this.setSearchHint(chatType == ChatInfoType.Discussion ? R.string.searchDiscussion : R.string.searchDocDis);
	}

	@Override
	public void startSearch(String keyword) {
		if (data == null) {
			data = new DiscussionGroupData(this.getApplicationContext());
		}
		// Cleared before the empty check so that an empty keyword shows no stale groups.
		result.clear();
		if (Utils.isNullOrEmpty(keyword)) {
			return;
		}

		List<ChatInfoContract> groupList = data.queryDiscussListByKeyword(chatType, keyword);
		if (groupList != null && groupList.size() > 0) {
			result.addAll(groupList);
		}
	}
}
