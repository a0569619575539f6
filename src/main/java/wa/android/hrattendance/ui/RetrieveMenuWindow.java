/*
 * Opens the menu as a full-screen, focusable popup at the top-left of the given view's window and
 * remembers the date to pass on. Picking a cell closes the popup, then hands the clicked cell and
 * the stored date to the adapter's onItemClick. The cancel button only closes the popup. Each call
 * to show builds a new popup, and close does nothing until show has run.
 */
package wa.android.hrattendance.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import java.util.Date;

import galnovex.u8.ma.hrattendance.R;

public class RetrieveMenuWindow {

	/**
	 * Set by show and read by the grid listener at click time, so a click uses the date from the
	 * latest show.
	 */
	private Date date;
	
	private PopupWindow popupWindow;
	private View view;
	
	public RetrieveMenuWindow(View view) {
		super();
		this.view = view;
	}

	public void show(Date date){
		this.date = date;
		
		LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.layout_retrieve_menu_hr,null, false);
		
		initMenuView(menuView);
		
		popupWindow = new PopupWindow(menuView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setFocusable(true);
		// A non-null background lets the popup be dismissed by an outside touch or the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(view, Gravity.LEFT|Gravity.TOP, 0, 0);

	}
	
	private void initMenuView(View view){
		GridView grid = (GridView)view.findViewById(R.id.grid_menu_retrieve);
		
		grid.setAdapter(new RetrieveMenuAdapter(this.view.getContext()));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				
				// Closing first is harmless because the adapter gets the entry from the clicked
				// view's tag, not from the popup.
				close();
				
				RetrieveMenuAdapter adapter = (RetrieveMenuAdapter)adapterView.getAdapter();
				adapter.onItemClick(view, date);
			}
		});
		
		Button btnClose = (Button)view.findViewById(R.id.btn_cancel);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) { close(); }
		});
	}
	
	public void close(){
		// The null check covers close before any show, and isShowing avoids dismissing twice.
		if(popupWindow!=null&&popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
}
