/*
 * Builds the main contacts screen: the layout's binding receives this fragment as its
 * ContactsMainPresenter, so the layout's click handlers reach employee_click and the other two
 * callbacks. The search bar is set up with a history key made from the stored user and group
 * preferences, each passed through strfilter so the key holds only letters, digits and
 * underscores.
 */
package wa.android.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brinemex.u8ma.core.App;

import java.util.ArrayList;

import wa.android.common.view.SearchBarView;
import wa.android.u8.contacts.R;
import wa.android.u8.contacts.databinding.FragmentMainContactsBinding;

public class ContactsMainFragment extends Fragment implements ContactsMainPresenter {

    private FragmentMainContactsBinding mBinding;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_contacts, null);
        mBinding = DataBindingUtil.bind(view);
        mBinding.setPresenter(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initSearchBar();
    }

    /**
     * 初始化搜索栏及其搜索历史
     */
    private void initSearchBar() {
        // Each preference is filtered before joining, so an empty or missing value contributes ""
        // while a present one starts with "_".
        String groupId = App.readPreference("GROUP_ID");
        groupId = strfilter(groupId);
        String userId = App.readPreference("USER_ID");
        userId = strfilter(userId);
        String groupcode = App.readPreference("GROUP_CODE");
        groupcode = strfilter(groupcode);
        String UserName = App.readPreference("USER_NAME");
        UserName = strfilter(UserName);
        String contactssearchhistory = "contacts_searchhistory";
        // For example userId "u1", groupId "g", empty groupcode and UserName "n" give
        // "_u1__g___ncontacts_searchhistory".
        String table = userId + "_" + groupId + "_" + groupcode + "_" + UserName + contactssearchhistory;
        mBinding.contactsSearchbar.init(table, "联系人", new SearchBarView.OnMyCancelClick() {
            @Override
            public void onCancelEditState(int index, ArrayList<String> searchContentList, String editText) {
            }
        });
    }

    private String strfilter(String s) {
        // Null or empty input yields "" with no leading underscore, unlike any non-empty input.
        if (s == null || s.isEmpty()) {
            return "";
        }
        StringBuilder sqlString = new StringBuilder();
        char c;
        int size = s.length();
        sqlString.append("_");
        for (int i = 0; i < size; i++) {
            c = s.charAt(i);
            // ASCII letters and digits are kept, characters ':' through '@' become '_', and all
            // others are dropped; for example "ab:c-1" becomes "_ab_c1".
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                sqlString.append(String.valueOf(c));
            } else if ((c >= ':' && c <= '@')) {
                sqlString.append('_');
            }
        }
        return sqlString.toString();
    }

    @Override
    public void employee_click(View v) {
        Toast.makeText(getContext(),"跳转到员工",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void client_click(View v) {

    }

    @Override
    public void supplier_click(View v) {

    }
}
