/*
 * Lists the summary fields of a document chat. It reads the chat id from the launching intent,
 * loads that chat's SummaryInfo XML, and adds one name/value row for each Field element it finds.
 * A detail button opens the detail screen with the same chat id. The back button and the title
 * both close the screen.
 */
package com.galnovex.u8.ece.utu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.common.Utils;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChatDocInfoActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Inflates one row layout for each Field element.
	 */
	private LayoutInflater mInflater;// 布局扩充器
	private LinearLayout layDocitem;
	private Button btnDetial;
	private Context context;
	private ImageButton ibBack;
	private TextView tvTitle;
	private String chatID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_doc_info);
		mInflater = LayoutInflater.from(this);
		context = this;
		initView();
		initData();
	}

	private void initView() {
		layDocitem = (LinearLayout) findViewById(R.id.lay_docitem);
		btnDetial = (Button) findViewById(R.id.btn_detial);
		// chatID is read when the button is clicked, not when the listener is set, so it holds the
		// value that initData assigns later.
		btnDetial.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ChatDocDetialInfoActivity.class);
				intent.putExtra(ChatActivityContans.ChatDocDetialInfoParamter,
						chatID);
				startActivity(intent);
			}
		});
		ibBack = (ImageButton) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setOnClickListener(this);
	}

	private void initData() {
		try {
			// The id comes from the ChatDocInfoParamter extra and is passed unchanged to the
			// detail screen.
			chatID = (String) getIntent().getSerializableExtra(
					ChatActivityContans.ChatDocInfoParamter);
			ChatData chatData = new ChatData(this);
			// A parse error is printed and stops the loop; rows already added before the error
			// stay on screen.
			setSummeray(chatData.getDocChatInfo(chatID).SummaryInfo);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setSummeray(String xmlString) throws XmlPullParserException,
			IOException {
		// A null or empty summary leaves the list empty.
		if (Utils.isNullOrEmpty(xmlString)) {
			return;
		}
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(new StringReader(xmlString));
		int event = pullParser.getEventType();
		// Events are read one at a time until the end of the document, and every event except a
		// start tag is skipped.
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_DOCUMENT) {
				event = pullParser.next();
				continue;
			}
			switch (event) {
			case XmlPullParser.START_TAG:
				String tagName = pullParser.getName();
				// Any element named Field, at any nesting depth, becomes a row; all other tags are
				// ignored.
				if ("Field".equals(tagName)) {
					// The row is inflated without a parent, so its size comes from the params
					// given to addView.
					View view = mInflater.inflate(R.layout.chat_docinfoitme,
							null);
					TextView tvName = (TextView) view.findViewById(R.id.tv_Name);
					TextView tvValue = (TextView) view
							.findViewById(R.id.tv_Value);
					int count = pullParser.getAttributeCount();
					// For <Field DisplayName="Amount" Value="10"/> the row shows "Amount: " and
					// "10"; if an attribute is absent, that text view keeps its layout default.
					for (int i = 0; i < count; i++) {
						String attrName = pullParser.getAttributeName(i);
						if ("DisplayName".equals(attrName)) {
							tvName.setText(pullParser.getAttributeValue(i)
									+ ": ");
						}
						if ("Value".equals(attrName)) {
							tvValue.setText(pullParser.getAttributeValue(i));
						}

					}
					// Each row fills the width and takes its height from the set_item_height
					// dimension.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							getResources()
									.getDimensionPixelSize(
											R.dimen.set_item_height));
					layDocitem.addView(view, params);
				}
				break;
			default:

				break;
			}

			event = pullParser.next();
		}
	}

	@Override
	public void onClick(View v) {
		// The back button and the title both just close the screen.
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.tv_title:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void getMessage(TranObject obj) {
	}
}
