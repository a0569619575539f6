/*
 * Loads one message's detail from the WA servlet and renders it as grouped detail rows. It can
 * also enable a button that opens the message's linked target. initialData sends one request built
 * by createMessageDetailAndParameterVO, holding a WA00003 detail action and, when the server has
 * the "messagehandle" ability, a WAMESSAGE parameter action. handleVOResponse routes each returned
 * component by id. Detail data goes to updateView, and parameter JSON goes to updateMenu, which
 * stores the parsed MessageParameter that the button's click handler later reads.
 */
package wa.android.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.MessageParameter;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.message.data.MessageDetailData;
import wa.android.message.data.MessageParameterData;
import wa.android.mtr.activity.BaseActivity;
import wa.android.mtr.constants.ActionTypes;
import wa.android.u8.mtr.R;
import wa.framework.component.network.VOHttpResponse;

public class MessageDetailActivity extends BaseActivity {
	private ScrollView detailContentscrollView;
	private TextView titleTextView;
	/**
	 * Threshold for style 2 bodies: up to this many body items are shown in full, and more are
	 * shown as a clickable index list.
	 */
	private final int ROW_MAX_COUNT = 3;
	/**
	 * 详情按钮
	 */
	private TextView btnDetail;
	private MessageParameter parameter;
	
	/**
	 * Set in onCreate before initialData runs, because createMessageDetailAndParameterVO reads it
	 * to decide whether to add the parameter request.
	 */
	private boolean hasMessageHandler = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail_mtr);
		hasMessageHandler = App.context().getServer().hasAbility("messagehandle");
		
		setProgressBarBase(null, null, false);
		initialViews();
		initialData();
	}
	
	private void initialViews(){
		detailContentscrollView = (ScrollView)findViewById(R.id.messagedetail_detailContentScrollView);
		titleTextView = (TextView)findViewById(R.id.messagedetail_titleTextView);
		btnDetail = (TextView)findViewById(R.id.detail);
        btnDetail.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// parameter stays null until updateMenu parses a response, so clicks before then,
				// or after a failed parse, do nothing.
				if(parameter!= null){
					Intent intent = App.productManager().getMessageParameterIntent(MessageDetailActivity.this, parameter);
					if(intent!= null)
					{
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}
			}
        });
	}
	
	private void initialData(){
		Intent intent = getIntent();
		// Declared final so the request listener can pass it on to handleVOResponse.
		final String priority = intent.getStringExtra("priority");
		String msgId = intent.getStringExtra("msgId"); 
		maProgressDialog.show();
		
		//建立详情VO和消息处理VO
		WAComponentInstancesVO instancesVOs = createMessageDetailAndParameterVO(msgId);
		
		requestVO(Servers.getServerAddress(this)+Servers.SERVER_SERVLET_WA, instancesVOs, new WABaseActivity.OnVORequestedListener() {
			
			@Override
			public void onVORequested(VOHttpResponse voHttpResponse) {
				// A null response and a response without component instances both show the no-data
				// toast. The progress dialog is dismissed on success, empty and failed outcomes
				// alike.
				if(voHttpResponse != null && voHttpResponse.getmWAComponentInstancesVO() != null){
					handleVOResponse(voHttpResponse.getmWAComponentInstancesVO(), priority);
				}else{
					toastMsg("没有数据");
				}
				maProgressDialog.dismiss();
			}
			
			@Override
			public void onVORequestFailed(VOHttpResponse voHttpResponse) {
				maProgressDialog.dismiss();
			}
		});
		
	}
	
	private void handleVOResponse(WAComponentInstancesVO responseVO, String priority)
	{
		// Components are matched by id, so the order the server returns them in does not matter,
		// and ids other than the two below are ignored.
		List<WAComponentInstanceVO> instanceList = responseVO.getWaci();
		for(WAComponentInstanceVO instanceVO :instanceList)
		{
			if("WA00003".equals(instanceVO.getComponentid()))
			{
				for(Action a : instanceVO.getActions().getActions())
				{
					if(ActionTypes.MESSAGE_GETMESSAGEDETAIL.equals(a.getActiontype()))
					{
						// Every action of the detail type in this component is parsed and
						// rendered, and each one adds its own detail view to the scroll view.
						MessageDetailData data = MessageDetailData.parseWAComponentInstancesVO(a);
						if(data != null){
							updateView(data,priority);
						}else{
							toastMsg("没有数据");
						}
					}
				}
			}
			else if("WAMESSAGE".equals(instanceVO.getComponentid()))
			{
				for(Action a : instanceVO.getActions().getActions())
				{
					if(ActionTypes.MESSAGE_GETMESSAGEPARAMETER.equals(a.getActiontype()))
					{
						String jsonStr = MessageParameterData.parseWAComponentInstancesVO(a);
						updateMenu(jsonStr);
					}
				}
			}
		}
	}
	
	private void updateMenu(String jsonStr)
	{
		// A null or empty string leaves parameter and the button as they were.
		if(TextUtils.isEmpty(jsonStr))
		{
			return;
		}
		Gson gson = new Gson();
		try{
			// A parse failure clears parameter, so a later click on the detail button does
			// nothing.
			parameter =	gson.fromJson(jsonStr, MessageParameter.class);
		}catch(Exception exp){
			parameter = null;
		}
		if(parameter!= null)
		{
			// The button is shown only when the target has an object id, a class id and a module.
			// The click handler itself checks only that parameter is non-null.
			if(!TextUtils.isEmpty(parameter.target.objectid) && 
					!TextUtils.isEmpty(parameter.target.classid) && !TextUtils.isEmpty(parameter.target.module))
			{
				btnDetail.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Builds a header group with rows in the order date, type, sender, then content groups chosen
	 * by the numeric style. Style 0 adds one text row of the content, style 1 adds one group of
	 * header name/value pairs, and style 2 adds the body items. Any other number adds only the
	 * header group.
	 */
	private void updateView(MessageDetailData data,String priority){
		if(data == null)
			return;
		titleTextView.setText(data.getTitle());
		
		WADetailView detailView = new WADetailView(this);
		//基本信息
		WADetailGroupView srcGroupView = new WADetailGroupView(this);
		
		WADetailRowView senderNameDetailRowView = new WADetailRowView(this, WADetailRowView.RowType.NAME_C_VALUE);
		senderNameDetailRowView.setName(getResources().getString(R.string.message_senderName));
		senderNameDetailRowView.setValue(data.getSenderName());
		
		WADetailRowView senderDateDetailRowView = new WADetailRowView(this, WADetailRowView.RowType.NAME_C_VALUE);
		senderDateDetailRowView.setName(getResources().getString(R.string.message_senderDate));
		senderDateDetailRowView.setValue(data.getDate());
		
		WADetailRowView typeDetailRowView = new WADetailRowView(this, WADetailRowView.RowType.NAME_C_VALUE);
		typeDetailRowView.setName(getResources().getString(R.string.message_type));
		typeDetailRowView.setValue(data.getType());
		
		srcGroupView.addRow(senderDateDetailRowView);
		srcGroupView.addRow(typeDetailRowView);
		srcGroupView.addRow(senderNameDetailRowView);
		detailView.addGroup(srcGroupView);
		
		int style = Integer.parseInt(data.getStyle());
		switch(style){
		case 0://style == 0，简单详情
		{
			
			WADetailGroupView ctGroupView = new WADetailGroupView(this);
			WADetailRowView textRowView = new WADetailRowView(this, WADetailRowView.RowType.TEXT);
			textRowView.setValue(data.getContent());
			ctGroupView.addRow(textRowView);
			detailView.addGroup(ctGroupView);
			break;
		}
		case 1://style == 1 ，head中自定义显示
		{
			WADetailGroupView ctGroupView = new WADetailGroupView(this);
			List<String[]> headTitleList = data.getHeaderItemList();
			for(String nameValue[] : headTitleList)
			{
				WADetailRowView headGroupDetailRowView = new WADetailRowView(this, WADetailRowView.RowType.NAME_C_VALUE);
				headGroupDetailRowView.setName(nameValue[0]);
				headGroupDetailRowView.setValue(nameValue[1]);
				ctGroupView.addRow(headGroupDetailRowView);
			}
			detailView.addGroup(ctGroupView);
			break;
		}
		case 2:
		{
			// With ROW_MAX_COUNT at 3, two body items give two groups, each showing its pairs
			// after the first. Five body items give one group of five clickable rows numbered 1 to
			// 5.
			int rowcount = data.getBodyItemList().size();
			//Body表格行数不超过ROW_MAX_COUNT行
			if(rowcount<= ROW_MAX_COUNT)
			{
				for(List<String[]> bodyItemList : data.getBodyItemList())
				{
					WADetailGroupView ctGroupView = new WADetailGroupView(this);
					int lineNumber = 0;
					for(String[] nameValue : bodyItemList) {
						
						if (lineNumber == 0) {
							// 忽略第一行标题行
						} else {
							WADetailRowView bodyGroupDetailRowView = new WADetailRowView(this, WADetailRowView.RowType.NAME_C_VALUE);
							bodyGroupDetailRowView.setName(nameValue[0]);
							bodyGroupDetailRowView.setValue(nameValue[1]);
							ctGroupView.addRow(bodyGroupDetailRowView);
						}
						lineNumber++;
					}
					detailView.addGroup(ctGroupView);
				}
			}else{//Body表格行数大于ROW_MAX_COUNT行
				WADetailGroupView detailRowView = new WADetailGroupView(this);
				// The title shows data.getRowCount(), which is read separately from the size of
				// the body item list.
				detailRowView.setTitle(getResources().getString(R.string.totalRowCount)+data.getRowCount());
				int lineNumber = 1;
				for(final List<String[]> bodyItemList : data.getBodyItemList())
				{
					WADetailRowView bodyGroupDetailRowView = new WADetailRowView(this, WADetailRowView.RowType.INDEX_NAME_CLICKABLE);
					bodyGroupDetailRowView.setIndex(String.valueOf(lineNumber));
					// Each index row is named by the value of the item's first pair, the same pair
					// that the full view skips as a title.
					bodyGroupDetailRowView.setName(bodyItemList.get(0)[1]);
					bodyGroupDetailRowView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Every pair is joined as "name:value", including the first one, which
							// MessageChildDetailActivity drops again as the title row.
							// bodyItemList is final so each listener keeps the item of its own
							// row.
							ArrayList<String> rows = new ArrayList<String>();
							for(String[] s : bodyItemList){
								rows.add(s[0]+":"+s[1]);
							}
							Intent intent = new Intent();
							intent.setClass(MessageDetailActivity.this, MessageChildDetailActivity.class);
							intent.putStringArrayListExtra("rows", rows);
							startActivity(intent);
						}
					});
					detailRowView.addRow(bodyGroupDetailRowView);
					lineNumber++;
				}
				detailView.addGroup(detailRowView);
			}
			break;
		}
		}
		detailContentscrollView.addView(detailView);
	}

	/**
	 * Requests only the detail action through requestVOex, using the same groupid, usrid and msgid
	 * parameters that createMessageDetailAndParameterVO puts into its detail action.
	 */
	private void getMessageDetail(String msgId,WABaseActivity.OnVORequestedListener l) {
		String groupId = readPreference("GROUP_ID");  
		String userId = readPreference("USER_ID");
		ParamTagVO[] params = new ParamTagVO[] {
				//用户参数groupid,usrid
				new ParamTagVO("groupid", groupId),
				new ParamTagVO("usrid", userId),
				new ParamTagVO("msgid", String.valueOf(msgId))
		};
		requestVOex(Servers.getServerAddress(this)+Servers.SERVER_SERVLET_WA, "WA00003", ActionTypes.MESSAGE_GETMESSAGEDETAIL,l, params);
	}
	
	/**
	 * Group and user ids come from preferences under GROUP_ID and USER_ID. The parameter action
	 * instead sends the message id as "id" with type "portal". Each component's action list holds
	 * exactly one action.
	 */
	private WAComponentInstancesVO createMessageDetailAndParameterVO(String msgId) {
		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> list = new ArrayList<WAComponentInstanceVO>();
		// 消息详情
		WAComponentInstanceVO detailComponentInstanceVO = new WAComponentInstanceVO();
		detailComponentInstanceVO.setComponentid("WA00003");
		Actions actions = new Actions();
		List<Action> actList = new ArrayList<Action>();
		Action act = new Action();
		
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		List<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
		String groupId = readPreference("GROUP_ID");  
		String userId = readPreference("USER_ID");
		ParamTagVO group = new ParamTagVO("groupid", groupId);
		ParamTagVO user = new ParamTagVO("usrid", userId);
		ParamTagVO messageid = new ParamTagVO("msgid", String.valueOf(msgId));
		paramList.add(group);
		paramList.add(user);
		paramList.add(messageid);
		
		act.setActiontype(ActionTypes.MESSAGE_GETMESSAGEDETAIL);
		reqParamsVO.setParamlist(paramList);
		act.setParamstags(reqParamsVO);
		actList.add(act);
		actions.setActions(actList);
		detailComponentInstanceVO.setActions(actions);
		list.add(detailComponentInstanceVO);
		
		if(hasMessageHandler)
		{
			// 消息处理
			WAComponentInstanceVO handlerComponentInstanceVO = new WAComponentInstanceVO();
			handlerComponentInstanceVO.setComponentid("WAMESSAGE");
			Actions handlerActions = new Actions();
			List<Action> handlerActList = new ArrayList<Action>();
			Action handlerAct = new Action();
			
			ReqParamsVO handlerReqParamsVO = new ReqParamsVO();
			List<ParamTagVO> handlerParamList = new ArrayList<ParamTagVO>();
			ParamTagVO handlerMessageid = new ParamTagVO("id", String.valueOf(msgId));
			ParamTagVO type = new ParamTagVO("type", "portal");
			handlerParamList.add(handlerMessageid);
			handlerParamList.add(type);
			
			handlerAct.setActiontype(ActionTypes.MESSAGE_GETMESSAGEPARAMETER);
			handlerReqParamsVO.setParamlist(handlerParamList);
			handlerAct.setParamstags(handlerReqParamsVO);
			handlerActList.add(handlerAct);
			handlerActions.setActions(handlerActList);
			handlerComponentInstanceVO.setActions(handlerActions);
			list.add(handlerComponentInstanceVO);
		}
		
		waComponentInstancesVO.setWaci(list);
		return waComponentInstancesVO;
	}
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		
		actionBar.setTitle("消息内容");
		actionBar.showUpButton(true);
	}
	
	
}
