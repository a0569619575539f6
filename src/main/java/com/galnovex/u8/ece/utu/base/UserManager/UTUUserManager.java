/*
 * Turns user, group, broadcast, U8 account and message-center operations into requests on the
 * shared UTUClient. A request is either a blocking Query that returns a contract, an asyncQuery
 * that returns the client's string and reports to a callback, or a one-way send. Several methods
 * supply their own callback, which stores the reply in a local database or in the userMappingU8ID
 * and maServer caches and then announces the outcome through broadcastResult as an app-wide
 * Intent. Screens therefore learn these results from a broadcast rather than from a return value.
 * The cached fields are read by getters that turn null into an empty string, and setCacheNull
 * resets them.
 */
package com.galnovex.u8.ece.utu.base.UserManager;

import android.content.Intent;

import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.UTUClient;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.db.MaMessageData;
import com.galnovex.u8.ece.utu.base.db.PhotoData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastContract;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastPackageContract;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.FileManagerMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.VoucherInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupManagerMessageType;
import com.galnovex.u8.ece.utu.common.Contracts.StringListContract;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple1;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple2;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple3;
import com.galnovex.u8.ece.utu.common.Contracts.UTUMessageCenter.MaMessageUpdateContractArgus;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.MobileLogContract;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.UTUSystemMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.EditorGroupInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonCustomInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserChatPermissionContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserConfigContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserManagerMessageType;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;
import com.galnovex.u8.ece.utu.common.UserIDInfo;
import com.galnovex.u8.ece.utu.common.Contracts.U8Helper.U8HelperMessageTypeEnum;

import java.util.List;

public class UTUUserManager {
    private UTUClient client;
    private UTUAppBase appBase;

    /**
     * Filled only by getUserIDByMappingID's callback; it stays null until a reply holding a u8
     * entry arrives or setCacheNull runs.
     */
    private String userMappingU8ID;
    /**
     * Filled only by getMaServerFromServer's callback, and only when the reply carries a non-empty
     * string.
     */
    private String maServer;

    public UTUUserManager(UTUClient CoreBase, UTUAppBase appBase) {
        this.client = CoreBase;
        this.appBase = appBase;
    }

    /**
     * 发送广播,通知结果给目标类
     *
     * @param contract
     * @param tranObjectType
     */
    private void broadcastResult(ContractBase contract, TranObjectType tranObjectType) {
        // Every broadcast uses the same action and extra key, so receivers tell results apart by
        // the TranObjectType inside the TranObject, not by the Intent.
        TranObject _tranObject = new TranObject(tranObjectType);
        _tranObject.setObject(contract);
        Intent intent = new Intent();
        intent.setAction("com.galnovex.u8.ece.utu.message");
        intent.putExtra("com.galnovex.u8.ece.utu.message.key", _tranObject);
        appBase.getContext().sendBroadcast(intent);
    }

    /**
     * 比较部门版本
     *
     * @param version
     */
    public void CompareDeptVersion(String version) {
        // Sent with no callback, so nothing here handles a reply.
        client.send(UserManagerMessageType.PublicGroupVersionCompare, new UTUTuple1<String>(version), null);
    }

    /**
     * 同步获取人员信息
     *
     * @param userid
     * @return
     */
    public PersonInfo getUserInfo(final String userid) {

        UTUTuple1<String> reqMsg = new UTUTuple1<String>(userid);
        // Blocks until Query returns, and yields whatever Query decodes as a PersonInfo.
        return client.<PersonInfo>Query(PersonInfo.class, UserManagerMessageType.QueryUserInfo, reqMsg);
    }

    /**
     * 异步获取用户信息
     *
     * @param userid
     * @param callback
     * @return
     */
    public String getUserInfo(final String userid, UTUCallback callback) {
        UTUTuple1<String> reqMsg = new UTUTuple1<String>(userid);
        // The returned string comes from asyncQuery; the actual user data reaches only the
        // callback.
        return client.asyncQuery(UserManagerMessageType.QueryUserInfo, reqMsg, callback);
    }

    /**
     * 更新用户信息
     *
     * @param userid
     * @return
     */
    public String updateUserInfo(final String userid) {
        UTUTuple1<String> reqMsg = new UTUTuple1<String>(userid);
        return client.asyncQuery(UserManagerMessageType.QueryUserInfo, reqMsg, new UTUCallback() {

            @Override
            public void onComplete(byte[] args) {
                // A decoded reply is written to ChatData, which is closed right away. Otherwise a
                // PersonInfo holding only the user ID is built, so the broadcast still names the
                // user that was asked for.
                PersonInfo person = ContractBase.getInstance(PersonInfo.class, args);
                if (person != null) {
                    ChatData chatData = new ChatData(appBase.getContext());
                    chatData.updateUserInfo(person);
                    chatData.close();
                } else {
                    person = new PersonInfo();
                    person.UserId = userid;
                }

                // Success, timeout and error all broadcast UPDATE_PERSONINFO, so a listener
                // waiting on this user always hears back.
                broadcastResult(person, TranObjectType.UPDATE_PERSONINFO);

            }

            @Override
            public void onTimeout() {
                PersonInfo person = new PersonInfo();
                person.UserId = userid;
                broadcastResult(person, TranObjectType.UPDATE_PERSONINFO);
            }

            @Override
            public void onError(CallbackErrorTypeEnum errorType, String message) {
                PersonInfo person = new PersonInfo();
                person.UserId = userid;
                broadcastResult(person, TranObjectType.UPDATE_PERSONINFO);
            }
        });
    }

    public void getCustomerSupplerData(String date, String deptVersion, String userVersion, UTUCallback callback) {

        // The tuple order is date, userVersion, deptVersion, which differs from the parameter
        // order; keep this order when changing the request.
        UTUTuple3<String, String, String> req = new UTUTuple3<String, String, String>(date, userVersion, deptVersion);

        client.asyncQuery(UserManagerMessageType.GetCustomerAndSupplierData, req, callback);

    }

    /**
     * 比较私有组版本
     *
     * @param groupVersion
     */
    public void comparePriavteGroupVersion(int groupVersion) {
        // The int is boxed into a one-item tuple and sent without a callback.
        client.send(UserManagerMessageType.PrivateGroupVersionCompare, new UTUTuple1<Integer>(groupVersion), null);

    }

    /**
     * 获取人员，群组详细信息
     *
     * @param contract
     * @param callback
     * @return
     */
    public String EditorGroupInfoQuery(EditorGroupInfoContract contract, UTUCallback callback) {
        return client.asyncQuery(UserManagerMessageType.EditorGroupInfo, contract, callback);
    }

    public String GetOnlineState(GetOnlineStateCallback callback) {

        // Sends no contract; the GetOnlineStateCallback separates mobile-only users from the rest
        // before its onCallback runs.
        return client.asyncQuery(UserManagerMessageType.GetOnlineUserState, null, callback);
    }

    /**
     * 获取群组现有的聊天文件
     *
     * @param request
     * @param callback
     */
    public void GetGroupFiles(ContractBase request, UTUCallback callback) {
        client.asyncQuery(FileManagerMessageTypeEnum.GetFileList, request, callback);
    }

    public String getOnlineState(GetOnlineStateCallback callback, ContractBase contract) {
        // Same message type as GetOnlineState, but the caller's contract is sent as the request
        // body.
        return client.asyncQuery(UserManagerMessageType.GetOnlineUserState, contract, callback);
    }

    /**
     * 更新头像信息
     *
     * @param photo
     */
    public String changePersonPhoto(PersonInfo photo, UTUCallback callback, int timeOut) {

        // The photo contract itself is the request, and timeOut is forwarded unchanged.
        return client.asyncQuery(UserManagerMessageType.ChangePersonPhoto, photo, callback, timeOut);
    }

    /**
     * 更新人员个性签名
     *
     * @param customInfo
     */
    public String changePersonSignature(PersonCustomInfo customInfo, UTUCallback callback, int timeOut) {

        return client.asyncQuery(UserManagerMessageType.PersonalSignatureChanged, customInfo, callback, timeOut);
    }

    /**
     * 获取广播
     *
     * @param messageID
     */

    public void getBroadcastFromServer(String messageID) {
        BroadcastContract contract = new BroadcastContract();
        // The source user is the user who is current at call time.
        contract.SourceUserID = client.getCurrentUserID();
        contract.MessageID = messageID;

        // value() gives the numeric message type that send expects; there is no callback.
        client.send(BroadcastMessageTypeEnum.GetBroadcastPackageUnsend.value(), contract, null);
    }

    /**
     * 更新已读状态
     *
     * @param broadcast
     */
    public void updateBroadcastReadState(BroadcastPackageContract broadcast) {

        client.send(BroadcastMessageTypeEnum.UpdateBroadcastPackageUserReadState.value(), broadcast, null);
    }

    /**
     * 建立群组
     *
     * @param groupInfo
     * @param users
     */
    public String createDiscussGroup(VoucherInfoContract groupInfo, List<String> users, UTUCallback callback,
                                     int timeOut) {

        // The group info and the member list travel as one two-item tuple, with the group info
        // first.
        UTUTuple2<VoucherInfoContract, List<String>> request = new UTUTuple2<VoucherInfoContract, List<String>>(
                groupInfo, users);

        return client.asyncQuery(GroupManagerMessageType.CreateVoucherGroup, request, callback, timeOut);
    }

    /**
     * 获取个性化信息
     *
     * @param customInfo
     * @param callback
     */
    public String getPersonCustomInfo(PersonCustomInfo customInfo, UTUCallback callback) {

        return client.asyncQuery(UserManagerMessageType.QueryPersonCustomInfo, customInfo, callback);
    }

    public String getPersonCustomInfo(PersonCustomInfo customInfo) {

        return client.asyncQuery(UserManagerMessageType.QueryPersonCustomInfo, customInfo, new UTUCallback() {

            @Override
            public void onComplete(byte[] args) {
                // Shadows the parameter. Only a reply that decodes is saved through the PhotoData
                // instance and broadcast; on a failed decode this callback saves and announces
                // nothing.
                PersonCustomInfo customInfo = ContractBase.getInstance(PersonCustomInfo.class, args);

                if (customInfo != null) {
                    PhotoData.getInstance(appBase.getContext()).saveUserPhoto(customInfo);
                    broadcastResult(customInfo, TranObjectType.UPDATE_PERSON_CUSTOMINFO);
                }

            }
        });
    }

    public String getU8RightServerInfo(UTUCallback callback) {
        return client.asyncQuery(U8HelperMessageTypeEnum.GetU8RightServerHead, null, callback);
    }

    /**
     * 获取U8账套信息
     *
     * @param callback
     * @return
     */
    public String getU8AccountList(String userId, String password, String languageId, UTUCallback callback) {
        UserIDInfo account = UserIDInfo.parse(userId);

        // Returns null without sending anything when the ID cannot be parsed or its system code is
        // not u8, compared case-insensitively.
        if (account != null && account.getSystemCode().equalsIgnoreCase("u8")) {
            // Each value is escaped before being inserted, so a quote or angle bracket cannot end
            // the attribute or the element. Example: a password a'b is sent as a&apos;b.
            String request = String.format("<logininfo userid='%1$s' password='%2$s' languageid='%3$s' />",
                    escapeXmlAttribute(account.getUserCode()), escapeXmlAttribute(password),
                    escapeXmlAttribute(languageId));
            // The XML string is the single tuple item sent to the server.
            return client.asyncQuery(U8HelperMessageTypeEnum.GetU8AccountList, new UTUTuple1(request), callback);
        } else {
            return null;
        }
    }

    /**
     * 转义XML属性值中的特殊字符
     */
    private static String escapeXmlAttribute(String value) {
        // A null value passes through unchanged instead of being escaped.
        if (value == null)
            return null;
        // The & replacement must run first. Otherwise the & in &lt; would be escaped again into
        // &amp;lt;.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }

    public String getUTUU8AllAccount(UTUCallback callback) {
        return client.asyncQuery(U8HelperMessageTypeEnum.GetUTUU8AllAccount, null, callback);
    }

    public String changeUserConfig(UserConfigContract contract, UTUCallback callback) {
        // Uses a fixed timeout of 10 * 1000 rather than one chosen by the caller.
        return client.asyncQuery(UserManagerMessageType.ChangeUserConfig, contract, callback, 10 * 1000);
    }

    public String getUserConfig() {
        UTUCallback callback = new UTUCallback() {
            @Override
            public void onComplete(byte[] args) {
                // A missing or empty reply is ignored, so no config message is processed.
                if (args == null || args.length == 0)
                    return;
                MsgArgus msg = new MsgArgus();

                msg.Info = args;

                // The reply bytes are handed to the client under the ChangeUserConfig type, so the
                // fetched config goes through the same processing as a config change.
                client.ProcessMessage(UserManagerMessageType.ChangeUserConfig, msg);
            }
        };

        // The request body is a one-item tuple holding 0.
        return client.asyncQuery(UserManagerMessageType.GetUserConfig, new UTUTuple1(0), callback);
    }

    /**
     * 获取对应的映射帐套号ID的人员ID
     *
     * @return
     */
    public String getU8UserIDByMappingID() {
        // Null is turned into an empty string, so callers never receive null from this getter.
        if (userMappingU8ID == null)
            return "";

        return userMappingU8ID;
    }

    /**
     * 清除缓存的数据，maServer/映射的帐套号user_id
     */
    public void setCacheNull() {
        // Sets empty strings rather than null; the getters return "" in both cases.
        userMappingU8ID = "";
        maServer = "";
    }

    /**
     * 从服务器端那对应的映射帐套的userId
     *
     * @param userId
     */
    public String getUserIDByMappingID(String userId) {
        // The request wraps the given userId, and the message type is passed as the literal 217.
        return client.asyncQuery(217, new UTUTuple1(userId), new UTUCallback() {

            @Override
            public void onComplete(byte[] args) {
                if (args != null) {
                    StringListContract rev = ContractBase.getInstance(StringListContract.class, args);
                    // The first entry whose system code is u8 wins, and the loop stops there. If
                    // no entry matches, the previously cached value is kept.
                    if (rev != null && rev.StringList != null && rev.StringList.size() > 0) {
                        for (String strUser : rev.StringList) {
                            UserIDInfo userInfo = UserIDInfo.parse(strUser);
                            if (userInfo != null && userInfo.getSystemCode().equalsIgnoreCase("u8")) {
                                userMappingU8ID = userInfo.getUserID();
                                break;
                            }
                        }
                    }
                }

                // The cached value is broadcast on success, timeout and error alike. It can
                // therefore be null, or a value left from an earlier call.
                broadcastResult(new UTUTuple1(userMappingU8ID), TranObjectType.UserMappingU8ID);
            }

            @Override
            public void onTimeout() {
                broadcastResult(new UTUTuple1(userMappingU8ID), TranObjectType.UserMappingU8ID);
            }

            @Override
            public void onError(CallbackErrorTypeEnum errorType, String message) {
                broadcastResult(new UTUTuple1(userMappingU8ID), TranObjectType.UserMappingU8ID);
            }
        });
    }

    /**
     * 获取缓存的maServer
     *
     * @return
     */
    public String getMaServer() {
        if (maServer == null)
            return "";
        return maServer;
    }

    /**
     * 从服务器端获取maServer地址
     */
    public String getMaServerFromServer() {
        return client.asyncQuery(U8HelperMessageTypeEnum.GetMaServer, new UTUTuple1(0), new UTUCallback() {
            @Override
            public void onComplete(byte[] result) {

                if (result != null) {
                    UTUTuple1<String> url = UTUTuple1.getInstance(result, String.class);
                    // Only a non-empty string replaces the cache; an empty or missing URL leaves
                    // the old value in place.
                    if (url != null && url.Item1 != null && url.Item1.length() > 0) {
                        maServer = url.Item1;
                    }
                }

                // Every outcome broadcasts the current cache, which on failure is the earlier
                // value or null.
                broadcastResult(new UTUTuple1<String>(maServer), TranObjectType.MaServer);
            }

            @Override
            public void onTimeout() {
                broadcastResult(new UTUTuple1<String>(maServer), TranObjectType.MaServer);
            }

            @Override
            public void onError(CallbackErrorTypeEnum errorType, String message) {
                broadcastResult(new UTUTuple1<String>(maServer), TranObjectType.MaServer);
            }
        });
    }

    /**
     * 获取多个人员人信息
     *
     * @param userIDs
     * @param callback
     * @return
     */
    public String getUserInfoList(List<String> userIDs, UTUCallback callback) {
        // The whole ID list is sent as the single item of the tuple.
        return client.asyncQuery(UserManagerMessageType.GetUserInfoList, new UTUTuple1(userIDs), callback);
    }

    /**
     * 提交修改密码的请求
     *
     * @param request
     * @param callback
     * @param timeOut
     * @return
     */
    public String changePassword(UTUTuple3<String, String, String> request, UTUCallback callback, final int timeOut) {
        // The three strings are forwarded as given; their meaning is fixed by the caller.
        return client.asyncQuery(UserManagerMessageType.ChangePassword, request, callback, timeOut);
    }

    /**
     * 向服务器请求系统消息
     */
    public void getOfflineSysMsg() {
        // The request body is a tuple holding 0; with no callback, any reply is not handled here.
        client.send(UTUSystemMessageTypeEnum.SystemMessageList.value(), new UTUTuple1<Integer>(0), null);
    }

    /**
     * 向服务器发送检测UTU消息中心离线消息请求
     */
    public void getMaMessageSumInfo() {
        MaMessageData maMessageData = new MaMessageData(appBase.getContext());
        // The latest update time recorded in the local MaMessageData is sent as the request.
        UTUTuple1 request = new UTUTuple1(maMessageData.getLatestUpdateTime());
        // Sent with no callback.
        client.send(721, request, null);
    }

    /**
     * 向服务器发送UTU消息中心已读请求
     *
     * @param request
     */
    public void updateReadState(MaMessageUpdateContractArgus request) {
        client.send(722, request, null);
    }

    public void sendLogInfo(MobileLogContract requestContract) {
        client.send(UTUSystemMessageTypeEnum.MobileLog.value(), requestContract, null);
    }

    public void getSelfBroadCast(int messageType, ContractBase request, UTUCallback callback) {
        // The caller chooses the message type, while the timeout is fixed at 30000.
        client.asyncQuery(messageType, request, callback, 30000);
    }

    /**
     * 获取用户权限
     *
     * @return
     */
    public UserChatPermissionContract getUserChatPermission() {
        UserChatPermissionContract req = new UserChatPermissionContract();
        // The request names the current user, and Query blocks until it returns the decoded
        // permission contract.
        req.UserId = client.getCurrentUserID();

        UserChatPermissionContract rev = client.<UserChatPermissionContract>Query(UserChatPermissionContract.class,
                UserManagerMessageType.GetUserChatPermission, req);

        return rev;
    }


}
