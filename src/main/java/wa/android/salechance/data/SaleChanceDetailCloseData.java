/*
 * Holds the form state for closing a sales opportunity, as an observable Data Binding model that
 * is also Serializable. Each bindable setter calls notifyPropertyChanged with its generated BR id
 * so that bound views refresh. closeFlag starts true, and setting it to true wipes any failure
 * cause together with its reference id.
 */
package wa.android.salechance.data;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;

import java.io.Serializable;

import wa.u8.crm.mk.BR;

public class SaleChanceDetailCloseData extends BaseObservable implements Serializable {
    private boolean closeFlag = true;
    private String finishDate;// 结束时间
    private String lostDocumentCause;// 功败原因
    private String closeDescription;// 结案说明
    /**
     * Not bindable: setReferItemId sends no change notice.
     */
    private String referItemId;

    public String getReferItemId() {
        return referItemId;
    }

    public void setReferItemId(String referItemId) {
        this.referItemId = referItemId;
    }
    @Bindable
    public boolean isCloseFlag() {
        return closeFlag;
    }

    public void setCloseFlag(boolean closeFlag) {
        this.closeFlag = closeFlag;
        notifyPropertyChanged(BR.closeFlag);
        // Clearing happens only when the cause is non-empty; with an empty or null cause,
        // referItemId keeps its value. Setting the flag to false clears nothing.
        if (closeFlag){
            if (!TextUtils.isEmpty(getLostDocumentCause())) {
                // 选成功，则清空 失败原因
                setLostDocumentCause("");
                setReferItemId("");
            }
        }
    }
    @Bindable
    public String getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(String finishDate) {
        this.finishDate = finishDate;
        notifyPropertyChanged(BR.finishDate);
    }
    @Bindable
    public String getLostDocumentCause() {
        return lostDocumentCause;
    }

    public void setLostDocumentCause(String lostDocumentCause) {
        this.lostDocumentCause = lostDocumentCause;
        notifyPropertyChanged(BR.lostDocumentCause);
    }
    @Bindable
    public String getCloseDescription() {
        return closeDescription;
    }

    public void setCloseDescription(String closeDescription) {
        this.closeDescription = closeDescription;
        notifyPropertyChanged(BR.closeDescription);
    }
}
