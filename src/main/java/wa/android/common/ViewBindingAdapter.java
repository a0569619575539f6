/*
 * Supplies a binding adapter that, when a layout sets both msgtype and personinfo on a TextView,
 * shows the propvalue of the person's contact entry whose msgtype string equals the given number.
 */
package wa.android.common;

import android.databinding.BindingAdapter;
import android.widget.TextView;

import java.util.List;

import nc.vo.wa.component.common.ContactInfoVO;
import nc.vo.wa.component.u8contacts.PersonDetailVO;

public class ViewBindingAdapter {

    @BindingAdapter(value = {"msgtype", "personinfo"},requireAll = true)
    public static void setPersonInfo(TextView view, int msgtype,PersonDetailVO personDetailVO) {
        if (view == null || personDetailVO == null){
            return;
        }

        List<ContactInfoVO> contactinfolist = personDetailVO.getContactinfolist();
        // Each matching entry sets the text, so with several matches the last one wins; with none,
        // the view keeps its current text.
        for (ContactInfoVO contactInfoVO : contactinfolist) {
            if (contactInfoVO.getMsgtype().equals(String.valueOf(msgtype))){

                String propvalue = contactInfoVO.getPropvalue();
                view.setText(propvalue);
            }
        }

    }
}
