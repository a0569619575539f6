/*
 * Handles conference-state-changed messages. Process turns the message Info into a
 * ConferenceStateContract and records its session id and callee states in static fields. It then
 * passes the contract's UserId and callee states to the listener registered for that session.
 * Listeners are registered per session id through setConferenceState. Every field is static, so
 * this state is shared by all instances.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess.MultimediaManager;

import com.galnovex.u8.ece.utu.base.MsgProcessBase;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.ConferenceCalleeStateContract;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.ConferenceMemberContract;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.ConferenceStateContract;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.MultimediaManagerTypeEnum;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConferenceStateChangedHandler extends MsgProcessBase {

	@Override
	public int[] getProcessTypes() {
		return new int[] {MultimediaManagerTypeEnum.ConferenceStateChanged };
	}
	public static String conferenceSession;
	public static List<ConferenceCalleeStateContract> storeCalleeStates;
	public static long conferenceTime;

	@Override
	public void Process(MsgArgus msMsgArgus) {
		ConferenceStateContract conferenceStateContract=ContractBase.getInstance(
				ConferenceStateContract.class, msMsgArgus.Info);
		// When getInstance yields null, nothing is recorded and no listener is called.
		if(conferenceStateContract!=null){
		this.conferenceSession=conferenceStateContract.SessionId;
		this.storeCalleeStates=conferenceStateContract.CalleeStates;
		// A session with no registered listener still updates the static session and callee fields
		// above.
		ConferenceStateListeners listener=this.stateHashMap.get(conferenceStateContract.SessionId);
		if(listener!=null){
		listener.getConferenceState(conferenceStateContract.UserId, conferenceStateContract.CalleeStates);
		}
		}

	}
	public static HashMap<String, ConferenceStateListeners> stateHashMap=new HashMap<String, ConferenceStateListeners>();
	/**
	 * A second registration for the same session id replaces the earlier listener, because
	 * HashMap.put overwrites the value.
	 */
	public static void setConferenceState(String sessionId,ConferenceStateListeners conferenceState) {
		stateHashMap.put(sessionId, conferenceState);
	}
	public static  List<ConferenceMemberContract> storeConferencemembers=new ArrayList<ConferenceMemberContract>();
	/**
	 * Callback given the contract's UserId as SourceId together with the current callee state
	 * list.
	 */
	public interface ConferenceStateListeners {
		public void getConferenceState(String SourceId,List<ConferenceCalleeStateContract> calleeStates);

	}

}
