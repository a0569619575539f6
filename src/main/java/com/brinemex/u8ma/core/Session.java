/*
 * Holds the current user, the session ID and a lazily built SessionInfo. setSessionId copies the
 * ID into SessionInfo once that object exists, and getInfo seeds it with the current ID when it
 * first creates it, so both always agree.
 */
package com.brinemex.u8ma.core;

import com.brinemex.u8ma.entity.User;

import nc.vo.wa.component.struct.SessionInfo;

public class Session {

    private User user;
    private String sessionId;
    private SessionInfo info;

    /**
     * Package-private, so sessions are created only from this package, and each one starts with an
     * empty User.
     */
    Session() {
        user = new User();
    }

    /**
     * 获取用户信息
     *
     * @return 用户信息
     */
    public User getUser() {
        return user;
    }

    /**
     * 获取会话ID
     *
     * @return 会话ID
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * 设置会话ID
     *
     * @param sessionId 会话ID
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        if (info != null) {
            info.setSessionid(sessionId);
        }
    }

    public SessionInfo getInfo() {
        if (info == null) {
            info = new SessionInfo();
            info.setSessionid(sessionId);
        }
        return info;
    }
}
