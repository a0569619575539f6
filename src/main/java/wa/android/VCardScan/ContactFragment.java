/*
 * Fragment that renders a row-item VO into a WADetailView. The VO can arrive before or after the
 * view exists: onCreateView renders a VO that is already set, and setDetailRowItemVO re-renders at
 * once when the view is up and otherwise just stores it.
 */
package wa.android.VCardScan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.view.WADetailView;
import wa.u8.crm.mk.R;

public class ContactFragment extends Fragment {

    WARowItemManager waDetailRowItemManger;

    private static final String voKey = "contactadddetail";
    WADetailView mWADetailView;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_contact,container,false);
        mWADetailView = (WADetailView) view.findViewById(R.id.detail_detailview);
        // The host activity must be a WABaseActivity, or these casts throw.
        waDetailRowItemManger = new WARowItemManager((WABaseActivity) getActivity());
        if(detailRowItemVO!=null){
            waDetailRowItemManger.wafParseRowItem(detailRowItemVO, (WABaseActivity) getActivity(), mWADetailView);
            waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO, voKey);
        }
        return view;
    }

    WARowItemParseVO detailRowItemVO;
    public void setDetailRowItemVO(WARowItemParseVO parseVO){
        detailRowItemVO = parseVO;
        if(mWADetailView!=null){
            // Existing rows are removed first, so repeated calls replace the content instead of
            // appending to it.
            mWADetailView.removeAllViews();
            waDetailRowItemManger.wafParseRowItem(parseVO, (WABaseActivity) getActivity(), mWADetailView);
            waDetailRowItemManger.wafGetJsonFromVO(parseVO,voKey);
        }
    }
}
