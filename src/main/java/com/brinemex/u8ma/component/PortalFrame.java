package com.brinemex.u8ma.component;

import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 主框架动态加载模块定义接口
 * <p>该接口定义外部模块菜单信息、fragment实例和对于导航按钮点击响应处理事件等内容
 *
 */
public abstract class PortalFrame {
	
	
	/**
	 * <p>获取外部Fragment模块<br>
	 * <p>外部模块Activity请继承Framgent
	 * <p>例1:<br>
	 * <pre>
	 * public class PortalFragmentView extends Fragment {
	 *   &#064;Override
	 *   public View onCreateView(LayoutInflater inflater, ViewGroup container,
	 *   		Bundle savedInstanceState) {
	 *       return inflater.inflate(R.layout.activity_fragment_view, null);
	 *   }
	 * }
	 * </pre>
	 * 例2:<br>
	 * <pre>
	 * public class ContactsEmployeeFragment extends ListFragment {
	 *   &#064;Override
	 *   public View onCreateView(LayoutInflater inflater, ViewGroup container,
	 *   		Bundle savedInstanceState) {
	 *       View view = inflater.inflate(
	 *       	R.layout.activity_contacts_employee, null);
	 *       return view;
	 *   }
	 *   &#064;Override
	 *   public void onViewCreated(View view, Bundle savedInstanceState) {
	 *       super.onViewCreated(view, savedInstanceState);
     *     setListAdapter(ListAdapter adapter);
     *   }
	 * }
	 * </pre>
	 * @return fragment
	 */
	public abstract Fragment getFrameView();
	
	
	/**
	 * 返回外部模块菜单文字
	 * @return 菜单名称字符串
	 */
	public abstract String getName();
	
	/**
	 * 返回外部模块Key（唯一标识用）
	 * @return key
	 */
	public abstract String getKey();
	
	/**
	 * 返回外部模块菜单图标
	 * @return
	 */
	public abstract Drawable getImage();
	public abstract Drawable getActiviteImage();
	public abstract Drawable getforbiddenImage();

	/**
	 * 
	 * 活动碎片监听回调接口
	 *
	 */
   public interface  OnFragmentActivityListener {

		public abstract void OnFragmentActivityListener(PreferenceManager.OnActivityResultListener listener);
		public abstract void OnFragmentOnClickListener(View.OnClickListener listener);
		public abstract void OnFragmentOnTouchListener(View.OnTouchListener listener);

	}
	
	/**
	 * 
	 * fragment 监听回调接口
	 *
	 */
	public static interface OnFragmentInteractionListener {
		
		public abstract void onFragmentInteraction(String tag);
		
		public abstract void repalceFragment(Fragment fragment,int account);
	}
}
