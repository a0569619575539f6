/*
 * Contract for querying a user's friends and reacting to friends going online or offline.
 */
package com.mivetec.es.communicate.framework;

import java.util.List;

public interface IFriendsOutter {
	public List<String> getFriends(String userID);

	public void friendOffline(String friendID);

	public void friendConnected(String friendID);

	public List<String> getAllOnlineFriends();
}
