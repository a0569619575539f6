/*
 * Decodes an online-state reply into a map from user ID to state and hands that map to the
 * subclass's onCallback. Each entry's ID is parsed with UserIDInfo. Mobile logins are set aside in
 * mobileUser with their client type, and other logins go straight into the result. A user seen
 * only on mobile is then reported as online, while a user who also has a non-mobile state keeps
 * that state and is dropped from mobileUser, so after the callback getMobileUser holds only
 * mobile-only users.
 */
package com.galnovex.u8.ece.utu.base.UserManager;

import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.common.Contracts.OnlineStateEnum;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple1;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserOnlineStateContract;
import com.galnovex.u8.ece.utu.common.UserIDInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class GetOnlineStateCallback extends UTUCallback {

    private HashMap<String, String> mobileUser = new HashMap<String, String>();

    @Override
    public void onComplete(byte[] args) {
        final HashMap<String, OnlineStateEnum> result = new HashMap<String, OnlineStateEnum>();
        UTUTuple1<List<UserOnlineStateContract>> resTuple = UTUTuple1.<UserOnlineStateContract>getInstanceForList(args,
                UserOnlineStateContract.class);

        // Emptied on every reply so entries from an earlier reply do not carry over; if
        // setMobileUser supplied a map, that same map is the one emptied.
        mobileUser.clear();

        // With no tuple or no list, onCallback still runs, with an empty map, and mobileUser stays
        // empty.
        if (resTuple == null || resTuple.Item1 == null) {

        } else {
            for (UserOnlineStateContract state : resTuple.Item1) {

                UserIDInfo userInfo = UserIDInfo.parse(state.UserID);

                if (userInfo.getIsMobile()) {
                    mobileUser.put(userInfo.getUserID(), userInfo.getClientType());
                } else {
                    // If the same non-mobile user appears twice, the later entry's state
                    // overwrites the earlier one.
                    result.put(userInfo.getUserID(), state.OnlineState);
                }
            }

            // Copies are taken because removing from mobileUser while looping over its own key set
            // would throw ConcurrentModificationException.
            Set<String> mobileUsers = new HashSet<String>(mobileUser.keySet());
            Set<String> states = new HashSet<String>(result.keySet());

            // 仅在移动端登录的用户视为在线；同时有其他端状态的用户不再记作移动用户
            for (String user : mobileUsers) {
                // Example: entries "A mobile", "A non-mobile with state S" and "B mobile" give the
                // result A=S, B=online, with mobileUser left as {B}.
                if (!states.contains(user)) {
                    result.put(user, OnlineStateEnum.online);
                } else {
                    mobileUser.remove(user);
                }
            }
        }

        onCallback(result);

    }

    public abstract void onCallback(HashMap<String, OnlineStateEnum> result);

    public HashMap<String, String> getMobileUser() {
        return mobileUser;
    }

    public void setMobileUser(HashMap<String, String> mobileUser) {
        this.mobileUser = mobileUser;
    }
}
