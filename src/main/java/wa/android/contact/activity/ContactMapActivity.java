/*
 * Shows a contact's map image. It reads the contact id and name from the launching Intent, shows a
 * blocking progress dialog and sends one request for component WA00025 with a GETCONTACTMAP
 * action. The response callback dismisses the dialog and walks the returned components, actions
 * and service results. Each Base64 attachment is decoded into a bitmap for the image view;
 * otherwise the server's description or an error is toasted. The image is scaled to the view
 * through a shared Matrix, and a touch listener then pans with one finger and pinch-zooms with
 * two, keeping its state in the activity's fields.
 */
package wa.android.contact.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.common.AttachmentDetailVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import org.apache.commons.codec.binary.Base64;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class ContactMapActivity extends BaseActivity implements View.OnClickListener{
	private String contactid;
	private ProgressDialog loginProgressDialog;


	/**
	 * The extras are read first so contactid is set before getContactMap builds its request; the
	 * dialog is not cancelable and only the request callbacks dismiss it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_map_crm);
		Intent intent = getIntent();
		contactid = intent.getStringExtra("contactid");
		
		loginProgressDialog = new ProgressDialog(ContactMapActivity.this);
		loginProgressDialog.setMessage(getString(R.string.progressDlgMsg));
		loginProgressDialog.setIndeterminate(true);
		loginProgressDialog.setCancelable(false);
		loginProgressDialog.show();
		TextView contactname=(TextView) this.findViewById(R.id.contactMap_contactname);
		String name=intent.getStringExtra("contactname");
		contactname.setText(name);
		getContactMap();
	}

	private void getContactMap(){
		// The request goes to the configured server address plus the WA servlet path, and both the
		// success and failure callbacks dismiss the progress dialog.
		requestVO(Servers.getServerAddress(ContactMapActivity.this)+Servers.SERVER_SERVLET_WA, createContactMapRequestVO(), new WABaseActivity.OnVORequestedListener(){

			@Override
			public void onVORequested(VOHttpResponse result) {
				WAComponentInstancesVO cis =result.getmWAComponentInstancesVO();
				// Dismissing before any checks means an empty or malformed response still hides
				// the dialog.
				loginProgressDialog.dismiss();
				if(cis==null){
					toastMsg("error getcontactMap response");
					return;
				}
				List<WAComponentInstanceVO> cilist = cis.getWaci();
				for(WAComponentInstanceVO ci : cilist){
					// Only components with id WA00025, and inside them only actions of type
					// GETCONTACTMAP, are handled; other entries are skipped, and several matching
					// entries are each processed in turn.
					if(ci!=null && "WA00025".equalsIgnoreCase(ci.getComponentid())){
						Actions actions =ci.getActions();
						List<Action> actlist =actions.getActions();
						for(Action act:actlist){
							if(act!=null && ActionTypes.GETCONTACTMAP.equalsIgnoreCase(act.getActiontype())){
								//process the response
								ResResultVO resresult = act.getResresulttags();
								if(resresult==null){
									toastMsg("error getcontactMap response");
									continue;
								}
								// Flag 0 means data is present; -1, 1 and every other value are
								// treated alike, showing desc or a generic message, and a continue
								// inside the switch moves on to the next action.
								int resflag =resresult.getFlag();
								String desc = resresult.getDesc();
								switch(resflag){
								case 0:
									//get the data
									List<ServiceCodeRes> screslt = resresult.getServcieCodesRes().getScres();
									for(ServiceCodeRes res :screslt){
										if(res.getResdata()==null){
											toastMsg("error getcontactMap response");
											continue;
										}
										ResDataVO resdata =res.getResdata();
										// An empty data list toasts the no-data message and moves
										// on to the next service result.
										if(resdata.getList().size() == 0){
											toastMsg(getString(R.string.no_data));
											continue;
										}
										// Tracks whether any attachment in this service result
										// became an image, so the generic error is toasted only
										// when nothing was shown and desc is empty.
										boolean shown = false;
										for (Object obj : resdata.getList()) {
											if (obj == null || !(obj instanceof AttachmentDetailVO))
												continue;
											AttachmentDetailVO addto = (AttachmentDetailVO) obj;
											if(addto.getAttachmentcontent()==null){
												continue;
											}
											ImageView image =(ImageView) findViewById(R.id.contactMap_attach_image);
											// The attachment content is Base64 text; its bytes are
											// decoded to raw image bytes for BitmapFactory, and if
											// several attachments decode, each replaces the
											// previous bitmap, so the last one stays visible.
											byte[]data =Base64.decodeBase64(addto.getAttachmentcontent().getBytes());
											
		
											Bitmap bitmap=BitmapFactory.decodeByteArray(data, 0,data.length);
											image.setImageBitmap(bitmap);
											shown = true;
											
											 int bw = bitmap.getWidth();  
								                int bh = bitmap.getHeight();  
								                int iw = image.getWidth();  
								                int ih = image.getHeight();  
								                // 重要的部分，缩放至指定大小  
								               
								                matrix.setScale((float) iw / bw, (float) ih / bh);   
								                
								                
								                image.setImageMatrix(matrix); 
								                // The listener reads and writes the activity's mode,
								                // matrix, savedMatrix, start, mid, oldDist and
								                // values fields, so gesture state lives across
								                // events.
								                image.setOnTouchListener(new View.OnTouchListener() {  
									                @Override  
									                public boolean onTouch(View v, MotionEvent event) {  
									                    ImageView view = (ImageView) v;  
									                    // Masking drops the pointer index bits so a second
									                    // or later finger going down or up still matches
									                    // ACTION_POINTER_DOWN or ACTION_POINTER_UP.
									                    switch (event.getAction() & MotionEvent.ACTION_MASK) {  
									                        // 主点按下  
									                        case MotionEvent.ACTION_DOWN:  
									                            // Saving the matrix and touch point gives a
									                            // baseline, so each MOVE recomputes from the gesture
									                            // start instead of adding up small deltas.
									                            savedMatrix.set(matrix);  
									                            start.set(event.getX(), event.getY());  
									                            mode = DRAG;  
									                            break;  
									                        // 副点按下  
									                        case MotionEvent.ACTION_POINTER_DOWN:  
									                            // Zoom begins only when the fingers are over 10
									                            // pixels apart, e.g. points (0,0) and (30,40) give
									                            // 50 and enter ZOOM; closer fingers leave the mode
									                            // unchanged.
									                            oldDist = spacing(event);  
									                            // 如果连续两点距离大于10，则判定为多点模式  
									                            if (oldDist > 10f) {  
									                                savedMatrix.set(matrix);  
									                                midPoint(mid, event);  
									                                mode = ZOOM;  
									                            }  
									                            break;  
									                        case MotionEvent.ACTION_UP:  
									                        case MotionEvent.ACTION_POINTER_UP:  
									                            mode = NONE;  
									                            // values[0] is the matrix's X scale; below 0.2 the
									                            // matrix is replaced by a 0.2 scale around the last
									                            // pinch midpoint, which also drops any earlier
									                            // translation.
									                            matrix.getValues(values);    //获取数值
									                            Matrix temp=matrix;
									                         
									                            if(values[0]<0.2f){								//判断缩小倍率
									                            	matrix.setScale(0.2f, 0.2f, mid.x, mid.y);

									                            }
									                           
									                            break;  
									                        case MotionEvent.ACTION_MOVE:  
									                            if (mode == DRAG) {  
									                                // Drag restores the baseline and applies the whole
									                                // finger offset since DOWN, e.g. down at (100,100)
									                                // and moved to (130,90) shifts the image by 30 and
									                                // -10.
									                                matrix.set(savedMatrix);  
									                                matrix.postTranslate(event.getX() - start.x, event.getY() - start.y); // 平移  
									   
									                            } else if (mode == ZOOM) {  
									                                float newDist = spacing(event);  
									                                // 如果连续两点距离大于10，则判定为多点模式  
									                                if (newDist > 10f) {  
									                                    matrix.set(savedMatrix);  
									                                    // Scale is relative to the distance at POINTER_DOWN:
									                                    // oldDist 50 and newDist 100 doubles the saved
									                                    // matrix around the midpoint.
									                                    float scale = newDist / oldDist;  
									                                    matrix.postScale(scale, scale, mid.x, mid.y);  
									                                }  
									                            }  
									                            break;  
									                    }  
									   
									                    // The matrix is applied after every event, and
									                    // returning true consumes the event so the view
									                    // keeps receiving the rest of the gesture.
									                    view.setImageMatrix(matrix);   
									                    return true;  
									                }  
									   
									            
									            // Euclidean distance between the first two pointers,
									            // used only on POINTER_DOWN and on MOVE in ZOOM
									            // mode, which is entered only after a second pointer
									            // goes down.
									            private float spacing(MotionEvent event) {  
									                float x = event.getX(0) - event.getX(1);  
									                float y = event.getY(0) - event.getY(1);  
									                return (float) Math.sqrt(x * x + y * y);  
									            }  
									   
									           
									            // Writes the average of the first two pointer
									            // positions into the given point, which here is the
									            // reused mid field.
									            private void midPoint(PointF point, MotionEvent event) {  
									                float x = event.getX(0) + event.getX(1);  
									                float y = event.getY(0) + event.getY(1);  
									                point.set(x / 2, y / 2);  
									            }  
									        });  
								                
								      
											
										}//acturl data
										// A non-empty description is toasted after each service
										// result even when an image was shown.
										if(desc!=null && !"".equalsIgnoreCase(desc.trim())){
											toastMsg(desc);
											continue;
										}else if(!shown){
											toastMsg("unknown error happend when getcontactmap");
										}
									}//screslt
								
									break;
									
								case -1:
								case 1:
									if(!"".equalsIgnoreCase(desc.trim())){
										toastMsg(desc);
										continue;
									}else{
										toastMsg("unknown error happend when getcontactmap");
									}
									break;
									
								default:
									if(!"".equalsIgnoreCase(desc.trim())){
										toastMsg(desc);
										continue;
									}else{
										toastMsg("unknown error happend when getcontactmap");
									}
									break;
								}//switch
							}//ACTION
						}//actlist
					}//ci
				}//cilist
			}

			@Override
			public void onVORequestFailed(VOHttpResponse result) {
				loginProgressDialog.dismiss();
			}
		
		});
	}
	
	
	


	/**
	 * Builds the nested request of one WA00025 component holding one GETCONTACTMAP action; its
	 * params are groupid and usrid from stored preferences plus the contactid from the Intent,
	 * matching what the response handler looks for.
	 */
	private WAComponentInstancesVO createContactMapRequestVO(){
		WAComponentInstancesVO cis= new WAComponentInstancesVO();
		List<WAComponentInstanceVO> listci = new ArrayList<WAComponentInstanceVO>();
		
		WAComponentInstanceVO ci = new WAComponentInstanceVO();
		ci.setComponentid("WA00025");
		Actions actions = new Actions();
		List<Action> listact = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.GETCONTACTMAP);
		ReqParamsVO params =new ReqParamsVO();
		List<ParamTagVO> listpar = new ArrayList<ParamTagVO>();
		ParamTagVO param = new ParamTagVO("groupid", readPreference("GROUP_ID"));
		listpar.add(param);
		ParamTagVO param2 = new ParamTagVO("usrid", readPreference("USER_ID"));
		listpar.add(param2);
		
		ParamTagVO param3 = new ParamTagVO("contactid", contactid);
		listpar.add(param3);
		
		
		
		params.setParamlist(listpar);
		
		action.setParamstags(params);
		listact.add(action);
		actions.setActions(listact);
		ci.setActions(actions);
		listci.add(ci);
		cis.setWaci(listci);
		return cis;
	}
	
	 
    /**
     * Gesture state for the touch listener: mode picks what MOVE does, matrix is the live image
     * transform and savedMatrix the baseline taken at gesture start.
     */
    private static final int NONE = 0;  
    /** 拖拉照片模式 */  
    private static final int DRAG = 1;  
    /** 放大缩小照片模式 */  
    private static final int ZOOM = 2;  
 
    private int mode = NONE;  

    private Matrix matrix = new Matrix();  
   
    private Matrix savedMatrix = new Matrix();  
    // 两个手指的开始距离  
    private float oldDist;  
    // 两个手指的中间点  
    private PointF mid = new PointF();  
    // 第一个按下的手指的点  
    private PointF start = new PointF();  
    /**
     * Scratch buffer for Matrix.getValues; index 0 holds the X scale checked against the 0.2
     * minimum.
     */
    float[] values = new float[9]; 

	
	@Override
	public void onClick(View v) {
		// With no case for any view id, every click falls to default and does nothing.
		switch(v.getId()){
		default:
			break;
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen directly and consumes the key; all other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

}
