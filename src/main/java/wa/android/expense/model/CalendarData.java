/*
 * Holds one calendar day's entry built from text. getDate parses daytime into a Calendar and
 * stores it in date, and isBeforeToday compares today against that stored value, so getDate must
 * run first or date is still null and the comparison throws NullPointerException.
 */
package wa.android.expense.model;

import android.util.Log;

import java.util.Calendar;
import java.util.regex.Pattern;

public class CalendarData {
	public String daytime;// year, month and day joined by a single separator character
	public String count;
	public String cluescount;
	public String msgcount;
	public String actioncount;

	private Calendar date = null;

	public Calendar getDate() 
	{
		date = Calendar.getInstance();
		
		int[] is = new int[3];
		// The character at index 4 is used as the separator and quoted so that regex symbols split
		// literally; e.g. "2013.05.07" splits into "2013", "05" and "07".
		String[] temp = daytime.split(Pattern.quote("" +  daytime.charAt(4)));
		Log.i(""+  daytime.charAt(4), "" + temp.length);
		for(int i = 0; i < is.length; i++)
		{
			is[i] = Integer.parseInt(temp[i]);
			Log.i("date.set(Calendar.YEAR, is[0]);", "" + is[i]);
		}
		
		// Calendar months are zero-based, so text month 5 is stored as 4.
		date.set(Calendar.MONTH, is[1]-1);
		date.set(Calendar.DAY_OF_MONTH, is[2]);
		date.set(Calendar.YEAR, is[0]);
		
		return date;
	}
	
	public int getCount()
	{
		if(!actioncount.equals("") || !msgcount.equals("") || !cluescount.equals(""))
			return 1;
		else
			return 0;
	}
	
	
	/**
	 * Returns 1 when the stored date is after today, 2 when it is before and 0 on the same day,
	 * comparing year, then month, then day of month.
	 */
	public int isBeforeToday() 
	{
        Calendar a = Calendar.getInstance();
		
        int flag = -1;
        if (a.get(Calendar.YEAR) < date.get(Calendar.YEAR))
        {
        	flag = 1;
        }else if (a.get(Calendar.YEAR) > date.get(Calendar.YEAR))
        {
        	flag = 2;
        }else if (a.get(Calendar.YEAR) == date.get(Calendar.YEAR)) 
        {
            if (a.get(Calendar.MONTH) < date.get(Calendar.MONTH))
            {
            	flag = 1;
            }else if (a.get(Calendar.MONTH) > date.get(Calendar.MONTH)) 
            {
            	flag = 2;
            }else if (a.get(Calendar.MONTH) == date.get(Calendar.MONTH)) 
            {
                if (a.get(Calendar.DAY_OF_MONTH) < date.get(Calendar.DAY_OF_MONTH))
                	flag = 1;
                if (a.get(Calendar.DAY_OF_MONTH) == date.get(Calendar.DAY_OF_MONTH))
                	flag = 0;
                if (a.get(Calendar.DAY_OF_MONTH) > date.get(Calendar.DAY_OF_MONTH))
                	flag = 2;
            }
        }
        
        return flag;
	}

}
