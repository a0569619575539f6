package wa.android.mobileservice.worksheet.dispatchperson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import wa.android.mobileservice.worksheet.planperson.PlanpersoninfoDetailActivity;

/**
 * 派工人员（EmpDispatch，派给一个人的任务单）的详情，即派工计划人员信息界面
 */
public class DispatchpersonDetailActivity extends PlanpersoninfoDetailActivity {

	/**
	 * 打开一条派工的详情；派工人员列表在它返回 RESULT_OK 时重新加载。
	 * state 是派工的状态码（1001 至 1005），canEdit 是列表可否编辑，详情按派工自身的数据显示，不用这两项。
	 */
	public static void show(Context context, String objectId, String state, boolean canEdit) {
		Intent intent = new Intent(context, DispatchpersonDetailActivity.class);
		intent.putExtra(PLANPERSON_OBJECTKEY, objectId);
		intent.putExtra(PLANPERSON_CLASSIDKEY, "EmpDispatch");
		((Activity) context).startActivityForResult(intent, 101);
	}
}
