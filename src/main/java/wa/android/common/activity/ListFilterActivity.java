/*
 * Loads filter metadata for the list type passed in the launching intent, shows the visible filter
 * rows in a RecyclerView, and on Save or Clear stores them as JSON under the preference key
 * "filteritems" before finishing with RESULT_OK. The server reply is split into showList and
 * noShowList by each item's bshow flag, and only showList is handed to the adapter, so edits made
 * in the rows land in those same beans. Reference rows call back into onReferSelected, which
 * records the row in the field item and opens a picker; onActivityResult later writes the picked
 * ids and names into that recorded row, so this order must hold. The footer row calls editFilter,
 * which hands both lists to EditFilterListActivity and takes them back when it returns.
 */
package wa.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.brinemex.u8ma.utils.JsonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nc.vo.wa.component.common.DataValue;
import nc.vo.wa.component.common.FilterItemVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.R;
import wa.android.common.conponets.ReferenceSelect.FilterMultiSelectActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.multitype.ClassLinker;
import wa.android.common.multitype.ItemViewBinder;
import wa.android.common.multitype.MultiTypeAdapter;
import wa.android.common.viewbinder.DateTypeViewBinder;
import wa.android.common.viewbinder.FooterViewBinder;
import wa.android.common.viewbinder.NumTypeViewBinder;
import wa.android.common.viewbinder.ReferTypeViewBinder;
import wa.android.common.viewbinder.TextTypeViewBinder;
import wa.android.constants.Servers;
import wa.android.constants.WABaseActionTypes;
import wa.android.constants.WADynamicReferType;
import wa.android.uiframework.MAActionBar;
import wa.framework.component.network.VOHttpResponse;

/**
 * Acts as the callback target for the reference binder (row taps) and the footer binder (edit
 * action), which receive this activity in their constructors.
 */
public class ListFilterActivity extends WABaseActivity implements ReferTypeViewBinder.onReferListener, FooterViewBinder.onEditFilterListener {
    private RecyclerView mRvFilter;
    private Button mBtnSave;
    private Button mBtnClear;
    private MultiTypeAdapter mFilterAdapter;
    /**
     * List type read from the launching intent; it is sent as the "listtype" request parameter and
     * forwarded to the edit screen.
     */
    String actionTpye;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_list);
        // Must be read before getFilterData, which puts it into the request.
        actionTpye = getIntent().getStringExtra("actionTpye");
        initActionBar();
        // initView has to run first because the request callback fills mFilterAdapter, which
        // initView creates.
        initView();
        getFilterData();
    }

    private void initView() {
        mRvFilter = (RecyclerView) findViewById(R.id.rc_filter);
        mBtnSave = (Button) findViewById(R.id.btn_save);
        mBtnClear = (Button) findViewById(R.id.btn_clear);
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyBoard();
                // checkRule returns null when every row passes, and TextUtils.isEmpty treats null
                // as empty, so null means save.
                String valiResult = checkRule(showList);
                if (TextUtils.isEmpty(valiResult)) {
                    // Only the visible rows are stored; hidden items in noShowList are not
                    // written.
                    String filterString = JsonUtils.toJson(showList);
                    Intent easyFilter = new Intent();
                    writePreference("filteritems", filterString);
                    // The result intent has no extras, so the caller gets the filter from the
                    // "filteritems" preference, not from the intent.
                    ListFilterActivity.this.setResult(RESULT_OK, easyFilter);
                    ListFilterActivity.this.finish();
                } else {
                    toastMsg(valiResult);
                }
            }
        });
        mBtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyBoard();
                Intent easyFilter = new Intent();
                if (showList != null) {
                    for (FilterItemVO.ItemsBean item : showList) {
                        // Clearing gives each visible row a new empty default value, dropping
                        // typed text, ranges and reference picks, then stores the list as Save
                        // does but without validation.
                        item.setDefaultvalue(new FilterItemVO.ItemsBean.DefaultvalueBean());
                    }
                }
                String filterString = JsonUtils.toJson(showList);
                writePreference("filteritems", filterString);
                ListFilterActivity.this.setResult(RESULT_OK, easyFilter);
                ListFilterActivity.this.finish();
            }
        });
        mFilterAdapter = new MultiTypeAdapter();

        // All rows share one bean class, so the ClassLinker below picks one of the five binders
        // from each bean's type string.
        mFilterAdapter.register(FilterItemVO.ItemsBean.class)
                .to(new TextTypeViewBinder(this), new NumTypeViewBinder(this), new DateTypeViewBinder(this), new ReferTypeViewBinder(this), new FooterViewBinder(this))
                .withClassLinker(new ClassLinker<FilterItemVO.ItemsBean>() {
                    @NonNull
                    @Override
                    public Class<? extends ItemViewBinder<FilterItemVO.ItemsBean, ?>> index(@NonNull FilterItemVO.ItemsBean fileFilterVO) {

                        // Comparing from the literal side keeps a null type safe; null or any
                        // unlisted type falls through to the text binder at the end.
                        if ("text".equals(fileFilterVO.getType()) || "textarea".equals(fileFilterVO.getType())) {
                            return TextTypeViewBinder.class;
                        } else if ("refer".equals(fileFilterVO.getType()) || "multirefer".equals(fileFilterVO.getType())) {
                            return ReferTypeViewBinder.class;
                        } else if ("datetime".equals(fileFilterVO.getType()) || "date".equals(fileFilterVO.getType()))
                            return DateTypeViewBinder.class;
                        else if ("num".equals(fileFilterVO.getType()))
                            return NumTypeViewBinder.class;
                        else if ("footer".equals(fileFilterVO.getType()))
                            return FooterViewBinder.class;

                        return TextTypeViewBinder.class;
                    }
                });

        // Synthetic row whose type "footer" routes it to FooterViewBinder, the source of the
        // editFilter callback.
        FilterItemVO.ItemsBean footerBean = new FilterItemVO.ItemsBean();
        footerBean.setType("footer");
        footerBean.setBshow("2");

        mFilterAdapter.setFooterLayout(true, footerBean);
        LinearLayoutManager mLlManager = new LinearLayoutManager(this);
        mRvFilter.setLayoutManager(mLlManager);
        mRvFilter.setAdapter(mFilterAdapter);
    }

    /**
     * 检查规则是否符合要求
     */
    private String checkRule(ArrayList<FilterItemVO.ItemsBean> showList) {

        // Dates are parsed as yyyy-MM-dd; DateFormat.parse need not consume the whole text, so a
        // "datetime" value with a trailing time part is compared by its date alone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        Date date2 = null;
        // Returns the message for the first failing row and stops there; a null list counts as
        // valid.
        if (showList != null) {
            for (FilterItemVO.ItemsBean item : showList) {
                // The range is checked only when both bounds are filled; a row with one bound
                // passes unchecked.
                if (("datetime".equals(item.getType()) || "date".equals(item.getType()))
                        && item.getDefaultvalue().getBetweendate() != null &&
                        !TextUtils.isEmpty(item.getDefaultvalue().getBetweendate().getMin()) &&
                        !TextUtils.isEmpty(item.getDefaultvalue().getBetweendate().getMax())) {
                    try {
                        date = dateFormat.parse(item.getDefaultvalue().getBetweendate().getMin());
                        date2 = dateFormat.parse(item.getDefaultvalue().getBetweendate().getMax());
                        // Strict comparison, so equal dates pass. With min "2021-03-05" and max
                        // "2021-03-04", max is earlier and the row's name is returned with the
                        // order message.
                        if (date2.getTime() < date.getTime())
                            return item.getName() + "：" + "最大时间不能小于最小时间";
                    } catch (ParseException e) {
                        e.printStackTrace();
                        return item.getName() + "：" + "填写时间格式不正确";
                    }
                }

                // Number rows follow the same rule as dates: both bounds must be non-empty before
                // they are compared.
                if ("num".equals(item.getType()) && item.getDefaultvalue().getBetweennum() != null) {

                    if (!TextUtils.isEmpty(item.getDefaultvalue().getBetweennum().getMin()) && !TextUtils.isEmpty(item.getDefaultvalue().getBetweennum().getMax())) {
                        // Both bounds are numbers, decimals too, as the field lets the user type
                        // them; text that is no number, such as "-" alone, is returned as a format
                        // message. With min "10" and max "5", the max-less-than-min message is
                        // returned.
                        try {
                            double numMin = Double.parseDouble(item.getDefaultvalue().getBetweennum().getMin());
                            double numMax = Double.parseDouble(item.getDefaultvalue().getBetweennum().getMax());
                            // Equal bounds pass; only a max below the min fails.
                            if (numMax < numMin) {
                                return item.getName() + "：" + "最大值不能小于最小值";
                            }
                        } catch (NumberFormatException e) {
                            return item.getName() + "：" + "填写数值格式不正确";
                        }
                    }
                }
            }
        }
        // null signals that every row passed.
        return null;
    }

    /**
     * Shows the progress dialog, then posts a WACOMMON request for TASK_GETFILTERMETA with this
     * list type and an empty filter to the server address followed by the servlet path.
     */
    private void getFilterData() {
        progressDlg.show();
        WAComponentInstancesVO vo = new WAComponentInstancesVO();
        String address = Servers.getServerAddress(this);

        vo.appendComponent("WACOMMON")
                .appendAction(WABaseActionTypes.TASK_GETFILTERMETA)
                .appendParameter("listtype", actionTpye)
                .appendParameter("filter", "");
        requestVO(address + Servers.SERVER_SERVLET_WA,
                vo, new OnVORequestedListener() {
                    @Override
                    public void onVORequested(VOHttpResponse aVOHttpResponse) {
                        // The dialog is dismissed on both the success and the failure path, so it
                        // never stays up after a reply.
                        progressDlg.dismiss();
                        WAComponentInstancesVO waComponentInstancesVO = aVOHttpResponse.getmWAComponentInstancesVO();
                        // Picks the result for the same component and action; if none is found,
                        // nothing changes and the list stays empty.
                        ResResultVO resVO = getResResultVOByComponentIdAndActionType(waComponentInstancesVO, "WACOMMON", WABaseActionTypes.TASK_GETFILTERMETA);
                        if (resVO != null) {
                            // Flag 0 carries the filter JSON, flag 1 shows the server's
                            // description, and any other flag is ignored.
                            switch (resVO.getFlag()) {
                                case 0:
                                    // The result object is cast to DataValue, and its string value
                                    // is FilterItemVO JSON parsed with Gson.
                                    String json = ((DataValue) resVO.getResultObject()).getValue();
                                    FilterItemVO easyFilter = new Gson().fromJson(json, FilterItemVO.class);
                                    if (easyFilter != null) {
                                        // Both lists are rebuilt on each successful load; being
                                        // non-null afterwards is what lets editFilter open the
                                        // edit screen.
                                        showList = new ArrayList<FilterItemVO.ItemsBean>();
                                        noShowList = new ArrayList<FilterItemVO.ItemsBean>();

                                        for (FilterItemVO.ItemsBean bean : easyFilter.getItems()) {
                                            // bshow "1" makes a row visible with contentType 1;
                                            // any other value, null included, hides it with
                                            // contentType 3. Items with bshow "1", "0" and null
                                            // give one visible and two hidden.
                                            if ("1".equals(bean.getBshow())) {
                                                bean.contentType = 1;
                                                showList.add(bean);
                                            } else {
                                                bean.contentType = 3;
                                                noShowList.add(bean);
                                            }
                                        }
                                        // The adapter holds showList itself, not a copy, so Save
                                        // serializes whatever the rows changed in these beans.
                                        mFilterAdapter.setItems(showList);
                                        mFilterAdapter.notifyDataSetChanged();
                                    }
                                    break;
                                case 1:
                                    toastMsg(resVO.getDesc());
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onVORequestFailed(VOHttpResponse aVOHttpResponse) {
                        progressDlg.dismiss();
                    }
                });
    }

    /**
     * Both stay null until the metadata request succeeds or the edit screen returns its lists.
     */
    private ArrayList<FilterItemVO.ItemsBean> showList;
    private ArrayList<FilterItemVO.ItemsBean> noShowList;

    @Override
    protected void initActionBar() {
        actionBar = MAActionBar.attach(this);
        actionBar.setTitle("设置过滤");
        actionBar.showUpButton(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch depends on the result code set by the child activity, because every launch
        // here uses request code 0.
        switch (resultCode) {
            case 34:// 引用返回值
                // Expects the selection under "reference.result"; data must be non-null for this
                // branch.
                ReferenceSelResultVO vo = (ReferenceSelResultVO) data
                        .getSerializableExtra("reference.result");
                setReferItemValue(vo);
                break;
            case 37:// 客户引用返回值

                ReferenceSelResultVO cusvo = (ReferenceSelResultVO) data
                        .getSerializableExtra("cusrefer.result");

                // The customer picker returns one id and one name, stored as a single reference.
                setReferCustomerItemValue(cusvo.getWaiSelItemIdStr(),
                        cusvo.getWaiSelItemValueStr());

                break;
            case 66://设置过滤回来
                // Replaces both lists with the ones returned by the edit screen and rebinds the
                // adapter to the new visible list.
                showList = (ArrayList<FilterItemVO.ItemsBean>) data.getSerializableExtra("showList");
                noShowList = (ArrayList<FilterItemVO.ItemsBean>) data.getSerializableExtra("noShowList");
                mFilterAdapter.setItems(showList);
                mFilterAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Wraps one customer id and name into a one-element reference list on the recorded row,
     * replacing any earlier selection.
     */
    private void setReferCustomerItemValue(String selectedId, String selectedValue) {
        ArrayList<FilterItemVO.ItemsBean.DefaultvalueBean.ReferBean> selectedIds = new ArrayList<>();
        FilterItemVO.ItemsBean.DefaultvalueBean.ReferBean referBean = new FilterItemVO.ItemsBean.DefaultvalueBean.ReferBean();
        referBean.setValue(selectedValue);
        referBean.setId(selectedId);
        selectedIds.add(referBean);
        item.getDefaultvalue().setRefer(selectedIds);
        mFilterAdapter.notifyDataSetChanged();
    }


    /**
     * Pairs ids with names by index, so selectedValue must be at least as long as selectedId. Ids
     * [a, b] with names [A, B] give two references, a/A and b/B; a null id list leaves an empty
     * list, which clears the row's selection.
     */
    private void setReferItemValue(ReferenceSelResultVO selres) {
        ArrayList<String> selectedId = selres.selectedId;
        ArrayList<String> selectedValue = selres.selectedValue;

        ArrayList<FilterItemVO.ItemsBean.DefaultvalueBean.ReferBean> selectedIds = new ArrayList<>();
        if (selectedId != null) {
            for (int i = 0; i < selectedId.size(); i++) {
                FilterItemVO.ItemsBean.DefaultvalueBean.ReferBean referBean = new FilterItemVO.ItemsBean.DefaultvalueBean.ReferBean();
                referBean.setValue(selectedValue.get(i));
                referBean.setId(selectedId.get(i));
                selectedIds.add(referBean);
            }
        }

        // Writes into the row recorded by onReferSelected, not into the bean the binder passed in.
        item.getDefaultvalue().setRefer(selectedIds);
        mFilterAdapter.notifyDataSetChanged();
    }

    /**
     * Row whose reference picker is open; set in onReferSelected and read when the picker returns.
     */
    private FilterItemVO.ItemsBean item;

    @Override
    public void onReferSelected(FilterItemVO.ItemsBean itemss, int currentIndex) {
        // The row is taken from showList by index and recorded, while the picker's title and
        // parameters come from the bean passed in.
        item = showList.get(currentIndex);
        ArrayList<String> selRefId = new ArrayList<>();
        ArrayList<String> selRefName = new ArrayList<>();

        StringBuffer ids = new StringBuffer();
        StringBuffer values = new StringBuffer();
        // Gathers the row's current selection, ids and names in matching order, so the
        // multi-select picker can open with them preselected.
        if (itemss.getDefaultvalue().getRefer() != null && itemss.getDefaultvalue().getRefer().size() > 0) {
            List<FilterItemVO.ItemsBean.DefaultvalueBean.ReferBean> referBeanList = itemss.getDefaultvalue().getRefer();
            for (int i = 0; i < referBeanList.size(); i++) {
                selRefId.add(referBeanList.get(i).getId());
                selRefName.add(referBeanList.get(i).getValue());

                if (i == 0) {
                    ids.append(referBeanList.get(i).getId());
                    values.append(referBeanList.get(i).getValue());
                } else {
                    ids.append("#@#" + referBeanList.get(i).getId());
                    values.append("#@#" + referBeanList.get(i).getValue());
                }

            }
        }

        try {
            ReferenceSelVO params = new ReferenceSelVO();
            Intent it = new Intent();
            // 标题
            params.waiReferTitleStr = itemss.getName();
            // 请求参数
            params.waiReferActionTypeStr = itemss.getRefertype();
            params.waiReferMarkStr = itemss.getRefermark();
            params.waiReferIdStr = itemss.getReferid();

            // Customer references (type compared ignoring case) open a picker loaded by class name
            // with a fixed component id and a search bar, without preselection; if that class
            // cannot be loaded, the exception is printed and nothing opens.
            if (WABaseActionTypes.WA_CREATEEDIT_SELECTCUSTOMER_AT.equalsIgnoreCase(itemss.getRefertype())) {
                params.waiReferTitleStr = itemss.getName();
                params.waiReferConponetIdStr = "WA00013";
                params.waiReferIsHaveSearchBarB = true;
                it.setClass(ListFilterActivity.this, Class.forName("wa.android.customer.customerRefer.CustomerMainReferSelActivity"));

                it.putExtra("cusrefer.paramkey", params);
                startActivityForResult(it, 0);
            } else {
                // Other reference types take their search-bar flag and component id from
                // WADynamicReferType; an empty component id means the type has no picker, so a
                // toast is shown and nothing is launched.
                params.waiReferActionTypeStr = itemss.getRefertype();
                params.waiReferIsHaveSearchBarB = WADynamicReferType.getIsHaveSearchBar(itemss.getRefertype());
                params.waiReferConponetIdStr = WADynamicReferType.getReferComponetId(itemss.getRefertype());
                if (TextUtils.isEmpty(params.waiReferConponetIdStr)) {
                    toastMsg("未实现的参照类型");
                    return;
                }

                it.putStringArrayListExtra("selectedIds", selRefId);
                it.putStringArrayListExtra("selectedValues", selRefName);

                it.setClass(this, FilterMultiSelectActivity.class);

                it.putExtra("reference.paramkey", params);
                startActivityForResult(it, 0);

            }
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void editFilter() {
        // Both lists are non-null only after a successful load or a return from the edit screen;
        // otherwise a toast is shown.
        if (showList != null && noShowList != null) {
            Intent intent = new Intent();
            intent.setClass(this, EditFilterListActivity.class);
            intent.putExtra("showList", showList);
            intent.putExtra("noShowList", noShowList);
            intent.putExtra("actionTpye", actionTpye);//列表类型
            startActivityForResult(intent, 0);
        } else {
            toastMsg("无法使用高级过滤，请更新服务端补丁。");
        }
    }
}
