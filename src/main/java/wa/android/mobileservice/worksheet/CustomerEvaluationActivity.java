/*
 * A screen for a customer's evaluation of a service dispatch: free-text advice, a star rating and
 * a handwritten signature. An empty SignName extra opens it for editing. Otherwise it shows the
 * given advice and rating read-only and loads the signature attachment by that id. Saving makes
 * two chained server requests: the signature PNG is uploaded as an attachment first, and only when
 * that succeeds are the advice, rating and attachment reference sent. createSavaSignImageVO sets
 * cellid and filename, which createSavaEvaLuationVO reuses, so the upload must be built before the
 * evaluation.
 */
package wa.android.mobileservice.worksheet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import nc.vo.wa.component.common.AttachmentDetailListVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.utils.ImageUtils;
import wa.android.common.view.WritePadDialog;
import wa.android.constants.Servers;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.constants.ActionTypes;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class CustomerEvaluationActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mEditEvaluation;
	private TextView mTextEvaluation;
	private RatingBar mRatingBar;
	private ProgressDialog progressDlg;
	private ImageView mSignImg;
	private ImageView mSignClick;
	/**
	 * Set only by the write-pad callback, and saving refuses to go ahead while it is null.
	 */
	public Bitmap mSignBitmap;
	/**
	 * A timestamped name given to the uploaded signature and reused in the evaluation's SignName
	 * parameter.
	 */
	private String filename;
	/**
	 * The signature id, taken from the SignName extra in read-only mode, or a fresh UUID generated
	 * when the upload is built in edit mode.
	 */
	private String cellid;
	private boolean isEdit;// 是否是可编辑的
	private static final int maxTextLength = 200;// 设置最大评价字数
	private String mAdvice;
	private String mSatisfaction;
	private String mObjectId;
	private String mClassId;

	/**
	 * Starts this screen: an empty or null signName makes it editable, and any other value opens
	 * the read-only view.
	 */
	public static void show(Context context, String Advice, String Satisfaction,
			String signName, String ObjectId, String classId) {
		Intent intent = new Intent();

		intent.putExtra("Advice", Advice);
		intent.putExtra("Satisfaction", Satisfaction);
		intent.putExtra("SignName", signName);
		intent.putExtra("ObjectId", ObjectId);
		intent.putExtra("ClassId", classId);

		intent.setClass(context, CustomerEvaluationActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_customerevaluation);
		cellid = getIntent().getStringExtra("SignName");
		// Edit mode depends only on the signature id, not on the advice or the rating.
		isEdit = TextUtils.isEmpty(cellid);
		mAdvice = getIntent().getStringExtra("Advice");
		mSatisfaction = getIntent().getStringExtra("Satisfaction");
		mObjectId = getIntent().getStringExtra("ObjectId");
		mClassId = getIntent().getStringExtra("ClassId");
		initView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The save item, id 1, exists only in edit mode, which makes it the only route to
		// savaSignImage.
		if (isEdit) {
			MenuItem item1 = menu.add(0, 1, 1, "保存");
			item1.setIcon(R.drawable.action_icon_confirm);
			MenuItemCompat.setShowAsAction(item1,
					MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == 1) {
			savaSignImage();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void savaSignImage() {
		// Without a signature, nothing is sent.
		if (mSignBitmap == null) {
			showMsgDialog("签名不能为空", false);
			return;
		}
		// The dialog stays up through both requests and is dismissed by the evaluation callback or
		// by an error path here.
		progressDlg.show();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createSavaSignImageVO(), new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						WAComponentInstancesVO wavo = response
								.getmWAComponentInstancesVO();
						ResResultVO resResultVO = getResResultVOByComponentIdAndActionType(
								wavo, "WA00028", "addAttachment");
						// A missing result for the attachment action dismisses the dialog without
						// any message.
						if (resResultVO != null) {
							int flag = resResultVO.getFlag();
							String desc = resResultVO.getDesc();
							switch (flag) {
							case 0:
								// On flag 0 the evaluation request follows, and the dialog stays
								// shown until its callback.
								savaEvaLuation();
								break;
							case 1:
								progressDlg.dismiss();
								showMsgDialog(desc, false);
								break;
							default:
								progressDlg.dismiss();
								showMsgDialog(desc, false);
								break;
							}
						} else {
							progressDlg.dismiss();
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						toastMsg("保存失败");
						progressDlg.dismiss();
					}
				});
	}

	private void savaEvaLuation() {
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createSavaEvaLuationVO(), new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO wavo = response
								.getmWAComponentInstancesVO();
						ResResultVO resResultVO = getResResultVOByComponentIdAndActionType(
								wavo, "WACRMSERVICEEDIT",
								ActionTypes.editDispatchState);
						if (resResultVO != null) {
							int flag = resResultVO.getFlag();
							String desc = resResultVO.getDesc();
							switch (flag) {
							case 0:
								// Flag 0 shows the server description with true as the second
								// argument, and all other flags use false.
								showMsgDialog(desc, true);
								break;
							case 1:
								showMsgDialog(desc, false);
								break;
							default:
								showMsgDialog(desc, false);
								break;
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						toastMsg("保存失败");
						progressDlg.dismiss();
					}
				});
	}

	private WAComponentInstancesVO createSavaEvaLuationVO() {
		WAComponentInstancesVO params = new WAComponentInstancesVO();
		// The cast drops fractions, so a rating of 3.5 is sent as 3.
		int level = (int) mRatingBar.getRating();
		// SignName joins the upload's filename and cellid with {##}, the same value sent as the
		// attachment's cellid, so both requests refer to one signature.
		params.appendComponent("WACRMSERVICEEDIT")
				.appendAction(ActionTypes.editDispatchState)
				.appendParameter("Advice",
						mEditEvaluation.getText().toString())
				.appendParameter("Satisfaction", level + "")
				.appendParameter("SignName", filename + "{##}" + cellid)
				.appendParameter("objectid", mObjectId)
				.appendParameter("classid", mClassId);

		return params;
	}

	private WAComponentInstancesVO createSavaSignImageVO() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG ignores the quality value, and the whole bitmap is Base64-encoded into the request
		// content.
		mSignBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] byteArray = stream.toByteArray();
		String signImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
		try {
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// In edit mode each save attempt gets a new UUID, so a retry after a failure uploads under
		// a new id.
		if (isEdit) {
			cellid = UUID.randomUUID().toString();
		}
		// Formatted from the current time to the second, with hh giving the 12-hour field.
		filename = DateFormat.format("yyyyMMddhhmmss",
				System.currentTimeMillis()).toString()
				+ ".jpg";
		// 添加图片
		WAComponentInstancesVO params = new WAComponentInstancesVO();
		params.appendComponent("WA00028")
				.appendAction("addAttachment")
				.appendParameter("content", signImage)
				.appendParameter("cardnum", "CRM54")
				.appendParameter("filename", filename)
				.appendParameter("bzip", "false")
				.appendParameter("cellid", filename + "{##}" + cellid)
				.appendParameter("classid", "");

		return params;
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("客户评价");
		actionBar.showUpButton(true);
	}

	private void initView() {
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);

		mEditEvaluation = (EditText) this.findViewById(R.id.et_edit_evaluation);
		mTextEvaluation = (TextView) this.findViewById(R.id.tv_text_evaluation);
		mRatingBar = (RatingBar) this.findViewById(R.id.rb_select_evaluation);
		mSignImg = (ImageView) this.findViewById(R.id.iv_sign_img);
		mSignClick = (ImageView) this.findViewById(R.id.iv_signclick);

		// In read-only mode the text view replaces the edit field and the rating bar ignores
		// touches, and Float.valueOf needs Satisfaction to be a numeric string.
		if (!isEdit) {
			mTextEvaluation.setVisibility(View.VISIBLE);
			mEditEvaluation.setVisibility(View.GONE);
			mRatingBar.setIsIndicator(true);

			mTextEvaluation.setText(mAdvice);
			mTextEvaluation.setTextIsSelectable(true);
			mRatingBar.setRating(Float.valueOf(mSatisfaction));
			mSignClick.setVisibility(View.GONE);
			getSignImage();
		} else {
			mTextEvaluation.setVisibility(View.GONE);
			mEditEvaluation.setVisibility(View.VISIBLE);
			mEditEvaluation.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Cuts typed or pasted text back to 200 characters. setText re-enters this
					// watcher, which then sees a length within the limit and does nothing.
					if (s.length() > maxTextLength) {
						mEditEvaluation
								.setText(s.subSequence(0, maxTextLength));
						mEditEvaluation.setSelection(maxTextLength);// 一次性输入字符数多的时候，在超过指定字数时，将后来输入的删掉
						toastMsg("评价字数不可以超过" + maxTextLength + "字");
					}
				}
			});
			// Only edit mode makes the signature views clickable to open the write pad.
			mRatingBar.setIsIndicator(false);
			mSignImg.setOnClickListener(this);
			mSignClick.setOnClickListener(this);
		}
	}

	private void getSignImage() {
		progressDlg.show();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createGetSignImageVO(), new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO wavo = response
								.getmWAComponentInstancesVO();
						ResResultVO resResultVO = getResResultVOByComponentIdAndActionType(
								wavo, "WA00028", "getAllAttachments");
						if (resResultVO != null) {
							Object object = resResultVO.getResultObject();
							// instanceof is false for null, so a missing result object is skipped,
							// and only the first attachment is decoded and shown.
							if (object instanceof AttachmentDetailListVO) {
								AttachmentDetailListVO list = (AttachmentDetailListVO) object;
								if (list != null && list.attachmentlist != null
										&& list.attachmentlist.size() > 0) {
									Bitmap signbitmap = ImageUtils
											.decodeBase64(list.attachmentlist
													.get(0).attachmentcontent);
									if (signbitmap != null) {
										mSignImg.setImageBitmap(signbitmap);
									}
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						// A failure only closes the dialog and leaves the signature area empty.
						progressDlg.dismiss();
					}
				});
	}

	private WAComponentInstancesVO createGetSignImageVO() {
		WAComponentInstancesVO params = new WAComponentInstancesVO();
		// Uses the id from the SignName extra, so this request is made only in read-only mode.
		params.appendComponent("WA00028")
				.appendAction("getAllAttachments")
				.appendParameter("cellid", cellid);
		return params;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.iv_signclick == id || R.id.iv_sign_img == id) {
			WritePadDialog mWritePadDialog = new WritePadDialog(this,new WritePadDialog.DialogListener() {
				@Override
				public void refreshActivity(Bitmap bitmap) {
					// A null bitmap from the pad leaves any earlier signature in place.
					if (bitmap != null) {
						mSignBitmap = bitmap;
						mSignImg.setImageBitmap(mSignBitmap);
					}
				}
			});
			mWritePadDialog.show();
		}
	}

}
