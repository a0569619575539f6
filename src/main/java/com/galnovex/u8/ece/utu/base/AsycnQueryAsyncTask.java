/*
 * Loops in the background, passing the elapsed milliseconds to each param. It stops once one param
 * is null or its IsValid returns false; with no params, the loop never ends.
 */
package com.galnovex.u8.ece.utu.base;

import android.os.AsyncTask;

import java.util.Date;

class AsycnQueryAsyncTask extends AsyncTask<AsycnQueryTaskParam,Void,Void>
{

    @Override
    protected Void doInBackground(AsycnQueryTaskParam... params) {
        Date d1 = new Date();
        Date d2 = null;
        long startTime = d1.getTime();
        while (true)
        {
            d2 = new Date();
            long diff = d2.getTime() - startTime;

            for (AsycnQueryTaskParam p:params)
            {
                if (p == null|| !p.IsValid(diff)) return null;
            }
        }
    }
}
