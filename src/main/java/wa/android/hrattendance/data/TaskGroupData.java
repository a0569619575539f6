package wa.android.hrattendance.data;

/**
 * 考勤任务分组(列表的查询条件提示解析结果的类型)：即报销的任务分组
 */
public class TaskGroupData extends wa.android.expenses.data.TaskGroupData {
}
