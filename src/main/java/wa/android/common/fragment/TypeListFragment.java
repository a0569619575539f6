/*
 * Shows a list of TypeVO entries in a ListView. The data and the click listener are handed to the
 * adapter and the ListView only in onCreateView, so both setters must be called before the view is
 * created.
 */
package wa.android.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import nc.vo.wa.component.common.TypeVO;

import wa.android.common.R;
import wa.android.common.activity.TypeListAdapter;

public class TypeListFragment extends Fragment{
    private ArrayList<TypeVO> typeData;
    private AdapterView.OnItemClickListener onItemClickListener;
    private ListView typeList;
    private TypeListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_typelist,container,false);
        typeList = (ListView)view.findViewById(R.id.lv_type);
        adapter = new TypeListAdapter(getActivity());
        adapter.setDate(typeData);
        typeList.setAdapter(adapter);
        typeList.setOnItemClickListener(onItemClickListener);
        return view;
    }

    /**
     * The list is only passed to the adapter when the view is created. Calling this afterwards
     * does not change rows already shown.
     */
    public void setData(ArrayList<TypeVO> data){
        typeData = data;
    }
    /**
     * Applied to the ListView only during onCreateView. A listener set later takes effect only
     * when the view is created again.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        this.onItemClickListener = listener;
    }
}
