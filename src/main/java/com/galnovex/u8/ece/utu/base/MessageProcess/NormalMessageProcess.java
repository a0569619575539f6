/*
 * Processes ordinary and discussion chat messages as they arrive. Each payload is parsed, system
 * messages get their text from ChatData, and MessageProcessHelper checks and stores the message
 * and returns the contacts to publish. Each returned contact is broadcast inside the app, and the
 * last one becomes a phone notification whose title, avatar, summary and tap intent are built from
 * local person and chat data. chatIDList is shared with the helper across calls and is cleared by
 * a receiver for connection-interrupted local broadcasts, which getProcessTypes registers.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.galnovex.u8.ece.utu.base.MessageProcessHelper;
import com.galnovex.u8.ece.utu.base.MsgProcessBase;
import com.galnovex.u8.ece.utu.base.R;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.NotificationInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.ChatMsgContact;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.MsgActionTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.ChatMsgConstants;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonCustomInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;
import com.galnovex.u8.ece.utu.common.UserIDInfo;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.common.Contracts.ChatManager.ChatMessageType;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 正常通信数据处理类!
 * <p/>
 * Description: 处理101、105 消息类型,广播消息并做本地通知！
 */
public class NormalMessageProcess extends MsgProcessBase
{
    /**
     * 消息处理类！
     */
    MessageProcessHelper helper;
    /**
     * 本地广播！
     */
    LocalBroadcastManager localBroad;
    /**
     * 缓存中的聊天id!
     */
    List<String> chatIDList = new ArrayList<String>();

    //构造函数!
    public NormalMessageProcess()
    {
    }

    //该处理类能够处理的消息类型!
    public int[] getProcessTypes()
    {
        // The receiver is registered as a side effect of querying the handled types, so chatIDList
        // is only cleared on disconnect once this method has run.
        localBroad = LocalBroadcastManager.getInstance(UTUAppBase.getUTUAppBase().getContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galnovex.u8.ece.utu.base.ClientEngineBase.ConnectionInterruptedListener");
        localBroad.registerReceiver(LocalMsgReceiver, filter);

        return new int[]{ChatMessageType.OrdinaryMessage,ChatMessageType.DiscussMessage};
    }

    //接收消息，并且处理!
    public void Process(MsgArgus argus)
    {
        // The helper is built on the first message and reused for every later one.
        if(helper == null)
            helper = new MessageProcessHelper(getApplication());

        ChatMsgContact cmContact = ContractBase.getInstance(ChatMsgContact.class, argus.Info);
        if(cmContact == null)
        {
            return;
        }
        //如果是系统消息!
        if(cmContact.MsgActionType != MsgActionTypeEnum.None)
        {
            // Any action type other than None marks a system message, whose received text is
            // replaced by the text ChatData builds from the contract.
            cmContact.Text = new ChatData(UTUAppBase.getUTUAppBase().getContext()).getSysMsg(cmContact);
        }
        //正常消息　处理验证等
        List<ChatMsgContact> contacts = helper.dealMessage(argus.MessageType, argus.getSourceID(),cmContact, chatIDList);
        // dealMessage gets chatIDList and returns a list of contacts; a null or empty result means
        // nothing is broadcast or notified.
        if(contacts != null && contacts.size() > 0)
        {
            //广播消息！　具体主界面会处理该消息
            for (ChatMsgContact contact : contacts)
            {
                broadcastContact(argus.getSourceID(), contact);
            }
            //做手机本地通知
            ChatMsgContact contact = contacts.get(contacts.size() - 1);
            // Only the last returned contact is notified, and a null text skips the notification
            // after all broadcasts have already been sent.
            if(contact.Text == null)
                return;
            List<ChatMsgContact> contactList=new ArrayList<ChatMsgContact>();
            // MsgType is set to the incoming message type, which sendNotification then uses to
            // pick the single-chat or group display.
            contact.MsgType = argus.MessageType;
            contactList.add(contact);
            sendNotification(contactList);
        }
    }

    /**
     * 消息本地通知！
     *
     * @param contacts
     */
    public void sendNotification(List<ChatMsgContact> contacts)
    {
        // Only the first element is used, and msgCount is the list size, which is 1 when called
        // from Process.
        ChatMsgContact contact = contacts.get(0);
        // HTML tags are stripped first. Location and file styles, and text starting with the image
        // or audio prefix, are then replaced by localized labels; for example, text beginning
        // "UTUImage:" shows the picture string.
        contact.Text = MessageProcessHelper.delHTMLTag(contact.Text);
        if(contact.MsgStyle == ChatMsgConstants.LOCATION)
        {
            contact.Text = UTUAppBase.getUTUAppBase().getContext()
                    .getString(R.string.locations);
        } else if(contact.MsgStyle == ChatMsgConstants.UTUFile)
        {
            contact.Text = UTUAppBase.getUTUAppBase().getContext()
                    .getString(R.string.utufile);
        } else if(contact.Text.startsWith("UTUImage:"))
            contact.Text = UTUAppBase.getUTUAppBase().getContext()
                    .getString(R.string.picture);
        else if(contact.Text.startsWith("UTUAudio:"))
            contact.Text = UTUAppBase.getUTUAppBase().getContext()
                    .getString(R.string.audio);
        NotificationInfoContract info = new NotificationInfoContract();
        info.msgType = contact.MsgType;
        info.sourceID = contact.ChatID;
        info.msgCount = contacts.size();
        ChatData chatData = new ChatData(UTUAppBase.getUTUAppBase().getContext());
        PersonInfo person = chatData.getPersonInfo(contact.FromUserID);
        //如果本地没有该人员信息!
        if(person == null)
        {
            //请求服务器数据!
            getApplication().getUserInfo(contact.FromUserID);
            // The user info request is followed by a one-second sleep on the calling thread, after
            // which the local store is read again.
            try
            {
                //等待一秒钟后再从本地读取
                Thread.sleep(1000);
                person=chatData.getPersonInfo(contact.FromUserID);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            // Fallback person: the ID as given, the user code parsed from that ID as the name, and
            // an empty custom info so the photo fields read defaults.
            if(person == null)
            {
                person = new PersonInfo();
                person.UserId = contact.FromUserID;
                person.UserName = UserIDInfo.parse(contact.FromUserID).getUserCode();
                person.CustomInfo = new PersonCustomInfo();
            }

        }
        String sourceName = null;
        // Single chats show the sender's name and avatar; every other type takes the group branch
        // with the group name and a fixed icon.
        if(contact.MsgType == ChatMessageType.OrdinaryMessage)
        {
            sourceName = person.UserName;
            if(person.CustomInfo == null)
                person.CustomInfo = new PersonCustomInfo();
            info.photoType = person.CustomInfo.PhotoType;//头像类型
            info.photoName = person.CustomInfo.PhotoName;//头像
        } else
        {
            // The stored chat name is preferred and the name carried in the message's GroupID is
            // the fallback.
            ChatInfoContract chatInfoContract = chatData.getChatInfo(contact.GroupID.UID);
            if(chatInfoContract != null && !Utils.isNullOrEmpty(chatInfoContract.ChatName))
            {
                sourceName = chatInfoContract.ChatName;
            } else
            {
                sourceName = contact.GroupID.Name;
            }
            // Icons are chosen by comparing the GroupType enum name case-insensitively with
            // "normal" or "voucher"; any other type leaves photoName unset.
            info.photoType = 0;
            //是不是普通的讨论组!==normal
            if(contact.GroupID.GroupType.name().equalsIgnoreCase("normal"))
            {
                info.photoName = "portrait_original_groupchat";
                //单据讨论组!==voucher
            } else if(contact.GroupID.GroupType.name().equalsIgnoreCase("voucher"))
            {
                info.photoName = "portrait_original_order";
            }
        }
        info.sourceName = sourceName;//群名
        info.summaryMsg = contact.Text;//消息具体内容!
        if(contact.MsgType != ChatMessageType.OrdinaryMessage) //是群的通知
        {
            // For group messages a sender name "X" and text "hi" give the summary "X:hi".
            info.summaryMsg = person.UserName + ":" + contact.Text; //前面:群里面的具体那个人名称,后边：具体的消息!
        }
        // A missing send time is replaced with the current time, so the timestamp read next is
        // never null.
        if(contact.TimeSended == null)
            contact.TimeSended = new Date();
        info.time = contact.TimeSended.getTime();//获取时间戳!
        //跳转到对应的聊天页面的intent!聊天界面类通过类名反射获取
        Class classByName = getClassByName("com.galnovex.u8.ece.utu.activity.ChatFormActivity");
        if(classByName != null)
        {
            info.intent = new Intent(UTUAppBase.getUTUAppBase().getContext(), classByName);
            Class t = null;
            // Each view-info class needs a public (String, String) constructor, given the chat ID
            // and display name; its instance becomes the Serializable "chatview" extra.
            Class[] Params = new Class[]{String.class,String.class};
            if(contact.MsgType == ChatMessageType.OrdinaryMessage)
            {
                t = getClassByName("com.galnovex.u8.ece.utu.ChatViewHandler.ChatViewHandlerInfo");
            } else if(contact.MsgType == ChatMessageType.DiscussMessage)
            {
                if(contact.GroupID.GroupType.name().equalsIgnoreCase("normal"))
                    t = getClassByName("com.galnovex.u8.ece.utu.ChatViewHandler.ChatDiscussHandlerInfo");
                    //是不是单据讨论组??
                else if(contact.GroupID.GroupType.name().equalsIgnoreCase("voucher"))
                    t = getClassByName("com.galnovex.u8.ece.utu.ChatViewHandler.ChatDocDiscussHandlerInfo");
            }
            // t is still null for other message or group types, which leaves the intent without
            // the extra.
            if(t != null)
            {
                Constructor constructor = null;
                try
                {
                    constructor = t.getConstructor(Params);


                    Object obj = null;
                    try
                    {
                        obj = constructor.newInstance(contact.ChatID,sourceName);
                        info.intent.putExtra("chatview", (Serializable) obj);
                    } catch (Exception e)
                    {
                        // Construction or cast failures are only logged, and the notification is
                        // still added without the extra.
                        e.printStackTrace();
                    }
                } catch (NoSuchMethodException e)
                {
                    e.printStackTrace();
                }

            }
        }
        // The notification is added whether or not an intent or extra could be built.
        addMessageToNotification(info);
    }

    /**
     * 本地广播接收者！
     */
    private BroadcastReceiver LocalMsgReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // Intents with no action are ignored, and only the connection-interrupted action
            // clears the list, so dealMessage next receives an empty list.
            if(com.galnovex.u8.ece.utu.common.Utils.isNullOrEmpty(action))
                return;
            //如果是连接断开的广播
            if("com.galnovex.u8.ece.utu.base.ClientEngineBase.ConnectionInterruptedListener".equals(action))
                //清除聊天框的id
                chatIDList.clear();
        }
    };

    /**
     * 广播收到的聊天消息!
     */
    private void broadcastContact(String sourceID, ChatMsgContact contact)
    {
        // Each contact is sent as a MESSAGE TranObject carrying the sender ID, in a broadcast
        // limited to this app's package.
        TranObject<ChatMsgContact> tranobj = new TranObject<ChatMsgContact>(TranObjectType.MESSAGE);

        tranobj.setObject(contact);
        tranobj.setFromUser(sourceID);
        Intent intent = new Intent();
        intent.setAction("com.galnovex.u8.ece.utu.message");
        intent.setPackage(UTUAppBase.getUTUAppBase().getContext().getPackageName());
        intent.putExtra("com.galnovex.u8.ece.utu.message.key", tranobj);
        UTUAppBase.getUTUAppBase().getContext().sendBroadcast(intent);
    }

}
