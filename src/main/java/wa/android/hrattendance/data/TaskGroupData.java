package wa.android.hrattendance.data;

/**
 * 考勤任务分组(列表的查询条件提示解析结果的类型)
 */
public class TaskGroupData {
}
