/*
 * Shows twenty strings, "test0" to "test19", in the GridView of the testgridview_crm layout
 * through an ArrayAdapter.
 */
package wa.android.common.crm.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import wa.u8.crm.mk.R;

public class TestGridViewAct extends BaseActivity
{
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		this.setContentView( R.layout.testgridview_crm );
		// ArrayAdapter needs this item layout to be a TextView, since no text view id is given.
		ArrayAdapter<String> adpter = new ArrayAdapter<String>( this, R.layout.layout_searchhistorylist_crm );
		for ( int i = 0; i < 20; i++ )
		{
			adpter.add( "test" + String.valueOf( i ) );
		}
		GridView gv = ( GridView ) findViewById( R.id.main_viewpage );
		gv.setAdapter( adpter );
		adpter.setNotifyOnChange( true );
		
	}
}
