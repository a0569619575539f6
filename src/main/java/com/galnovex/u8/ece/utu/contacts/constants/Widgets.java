/*
 * Names widget kinds as string constants, and interface fields are implicitly public static final.
 * Some values end in ".Widget" and others do not, so compare against these constants rather than
 * by suffix.
 */
package com.galnovex.u8.ece.utu.contacts.constants;

public interface Widgets {
    /**
     * 消息widget
     */
    String MessageWidget = "Message";
    /**
     * 待办事项Widget
     */
    String ActionWidget = "Action.Widget";
    /**
     * 审批任务widget
     */
    String AuditTaskWidget = "AuditTask.Widget";
    /**
     * 派工任务widget
     */
    String DispatchTaskWidget = "DispatchTask.Widget";
    /**
     * 检验任务widget
     */
    String CheckTaskWidget = "CheckTask";

    String EasyEarnings = "EasyEarnings";
    /**
     *审批widget
     */
    String AuditWorkFlowWidget="AuditWorkFlow";
}
