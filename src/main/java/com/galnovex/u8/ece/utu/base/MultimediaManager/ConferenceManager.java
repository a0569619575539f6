/*
 * Builds conference request contracts and sends each one through the client engine's asynchronous
 * query, passing the caller's callback along so the reply is delivered there. Starting a
 * conference sends the current user's ID together with the caller and called numbers. Ending a
 * conference and changing its members are keyed by the session ID. Adding and removing members
 * share one message type and differ only in the Action value. The config query forwards a
 * caller-chosen timeout, and GetConferenceStates returns a decoded list of state contracts or
 * null.
 */
package com.galnovex.u8.ece.utu.base.MultimediaManager;

import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.UTUClient;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.ConferenceEndContract;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.ConferenceMemberChangedContract;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.ConferenceStartContract;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.ConferenceStateContract;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.MultimediaManagerTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple1;

import java.util.List;

public class ConferenceManager {

    /**
     * Carries every request made here; the user ID for a new conference is also read from it.
     */
    private UTUClient ClientEngine;

    private UTUAppBase appBase;

    public ConferenceManager(UTUClient ClientEngine, UTUAppBase appBase) {
        this.ClientEngine = ClientEngine;

        this.appBase = appBase;
    }

    public void StartConference(String callerNum, List<String> calledNums, UTUCallback callback) {
        ConferenceStartContract contract = new ConferenceStartContract();
        // The user ID is read from the engine when the call is made, so it names whoever is logged
        // in at that moment.
        contract.UserId = ClientEngine.getCurrentUserID();
        contract.CallerNum = callerNum;
        contract.CalledNums = calledNums;

        ClientEngine.asyncQuery(MultimediaManagerTypeEnum.ConferenceStart, contract, callback);

    }

    public void EndConference(String sessionId, UTUCallback callback) {
        ConferenceEndContract contract = new ConferenceEndContract();
        contract.SessionId = sessionId;
        ClientEngine.asyncQuery(MultimediaManagerTypeEnum.ConferenceEnd, contract, callback);
    }

    public void AddConferenceMembers(String sessionId, List<String> phones, UTUCallback callback) {
        ConferenceMemberChangedContract contract = new ConferenceMemberChangedContract();
        contract.SessionId = sessionId;
        // Action 1 marks an addition; RemoveConferenceMembers sends the same message type with
        // Action 0, so this value alone tells the two apart.
        contract.Action = 1;
        contract.Phones = phones;
        ClientEngine.asyncQuery(MultimediaManagerTypeEnum.ConferenceMemberChanged, contract, callback);
    }

    public void RemoveConferenceMembers(String sessionId, List<String> phones, UTUCallback callback) {
        ConferenceMemberChangedContract contract = new ConferenceMemberChangedContract();
        contract.SessionId = sessionId;
        contract.Action = 0;
        contract.Phones = phones;
        ClientEngine.asyncQuery(MultimediaManagerTypeEnum.ConferenceMemberChanged, contract, callback);
    }

    public List<ConferenceStateContract> GetConferenceStates() {
        // Stays null when no tuple can be built, so callers must handle a null list as well as an
        // empty one.
        List<ConferenceStateContract> res = null;

        UTUTuple1<List<ConferenceStateContract>> result = UTUTuple1.getInstanceForList(null, ConferenceStateContract.class);
        if (result != null) {
            res = result.Item1;
        }
        return res;
    }

    /**
     * 获取电话会议配置信息 用于获取电话会议电话号码
     *
     * @param callback
     * @param timeOut
     */
    public void GetConferenceConfigInfo(UTUCallback callback, final int timeOut) {
        // No contract is sent, so the message type alone identifies the request; timeOut is
        // forwarded unchanged to the client.
        ClientEngine.asyncQuery(MultimediaManagerTypeEnum.ConferenceConfigInfo, null, callback, timeOut);
    }
}
